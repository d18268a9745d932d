/*
 * Shows a map of bus stops with a list of the same nearby stops. Once the map is ready it centres
 * on the device location, or on a fixed point when a London build finds the device far away. It
 * also registers a camera-idle listener that does most of the work. Each time the camera settles,
 * that listener queries stops within 1000 m of the camera target, then creates or updates one
 * marker per stop code. It removes markers now out of range and hands the query result to the list
 * adapter. Tapping a marker's info window or a list entry opens that stop's arrivals through
 * MainActivity.openArrivals.
 */
package com.valmerix.bustime;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;

import com.valmerix.bustime.datamodel.BusStop;
import com.valmerix.bustime.datamodel.FavouriteManager;
import com.valmerix.bustime.datamodel.StopQuery;
import com.valmerix.bustime.c.AppHelper;
import com.valmerix.bustime.c.LocationHelper;
import com.valmerix.bustime.c.MarkerIcons;
import com.valmerix.bustime.london.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MapsActivity extends FragmentActivity implements OnMapReadyCallback {

    private GoogleMap map;

    /**
     * Keyed by stop code, so a stop already on the map reuses its marker instead of getting a
     * duplicate. Each marker's tag holds its BusStop, which the cleanup loop and the info window
     * handler read.
     */
    private Map<String, com.google.android.gms.maps.model.Marker> markers = new HashMap<String, com.google.android.gms.maps.model.Marker>();

    Marker selectedMarker = null;
    RecyclerView stopList;
    StopAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        // Obtain the MapFragment and get notified when the map is ready to be used.
        MapFragment mapFragment = (MapFragment) getFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        stopList = findViewById(R.id.stop_list);
        stopList.setHasFixedSize(false);
        stopList.setLayoutManager(new LinearLayoutManager(this));

        // List rows and info windows both lead to the same arrivals screen.
        adapter = new StopAdapter(new StopListFragment.OnStopSelectedListener() {
            @Override
            public void onStopSelected(BusStop item) {
                MainActivity.openArrivals(MapsActivity.this, item.stopCode);
            }
        });
        stopList.setAdapter(adapter);
        stopList.addItemDecoration(new DividerItemDecoration(stopList.getContext(), DividerItemDecoration.VERTICAL));
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onMapReady(final GoogleMap map) {

        this.map = map;

        Location location = LocationHelper.requestLocation(this, null);

        LatLng initialPosition = new LatLng(location.getLatitude(), location.getLongitude());

        //if in London but not near, view London
        if (AppHelper.isLondon()) {

            // A bounding box of latitudes 40 to 60 and longitudes -10 to 10. A device at latitude
            // 1.3 falls outside it, so the camera starts at the fixed point below instead.
            if (initialPosition.latitude < 40 || initialPosition.latitude > 60 || initialPosition.longitude < -10 || initialPosition.longitude > 10) {
                initialPosition = new LatLng(51.4952, -0.1429);
            }
        }

        this.map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                return false;
            }
        });
        this.map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {

                BusStop stop = (BusStop) marker.getTag();
                MainActivity.openArrivals(MapsActivity.this, stop.stopCode);
            }

        });

        final BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.mipmap.marker_busstop_green);
        final BitmapDescriptor goldenIcon = BitmapDescriptorFactory.fromResource(R.mipmap.marker_busstop_golden);


        this.map.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {

                Location mapLocation = LocationHelper.createLocation(map.getCameraPosition().target.latitude, map.getCameraPosition().target.longitude);

                // If no location can be built from the camera target, the device location from
                // LocationHelper is used instead.
                if (mapLocation == null)
                    mapLocation = LocationHelper.requestLocation(MapsActivity.this, null);

                final float radius = 1000;
                Pair<List<BusStop>, HashMap<String, Integer>> stopQueryResults =
                        StopQuery.searchStopsByDistance(mapLocation, "", false, (long) radius);

                List<BusStop> nearStops = stopQueryResults.first;


                Set<String> faves = FavouriteManager.getCachedStopCodes();

                for (BusStop oneStop : nearStops) {

                    com.google.android.gms.maps.model.Marker existing =
                            markers.containsKey(oneStop.stopCode) ? markers.get(oneStop.stopCode) : null;


                    if (existing == null) {
                        MarkerOptions m = new MarkerOptions().position(new LatLng(oneStop.latitude, oneStop.longitude)).title(oneStop.stopCode + " " + oneStop.description);
                        existing = MapsActivity.this.map.addMarker(m);
                        markers.put(oneStop.stopCode, existing);
                    }

                    // The tag is refreshed on every idle pass, so it holds the latest BusStop
                    // object for that code.
                    existing.setTag(oneStop);


                    String label = oneStop.indicator;
                    BitmapDescriptor thisMarkerIcon;

                    // Outside London the icon only marks favourites, golden for a cached favourite
                    // stop code. In London each marker gets a bitmap built from the stop's
                    // indicator label.
                    if (AppHelper.isNotLondon()) {
                        thisMarkerIcon = (faves.contains(oneStop.stopCode) ? goldenIcon : icon);
                    } else {

                        // A null, empty or literal "null" indicator becomes two spaces, so
                        // MarkerIcons.create is always handed a non-empty label.
                        if (label != null && !label.isEmpty() && !label.equals("null")) {
                            //nothing to do, just apply
                        } else {
                            label = "  ";
                        }

                        Bitmap labelledIcon = MarkerIcons.create(MapsActivity.this, label);

                        thisMarkerIcon = BitmapDescriptorFactory.fromBitmap(labelledIcon);
                    }

                    existing.setIcon(thisMarkerIcon);

                }

                //cleanup: drop markers that are out of range
                Iterator<Map.Entry<String, com.google.android.gms.maps.model.Marker>> iterator = markers.entrySet().iterator();
                // Removing through the iterator keeps the HashMap iteration valid, and each marker
                // is also removed from the map view. With the 1000 m radius, a stop 1200 m from
                // the new camera target is dropped, while one 800 m away stays.
                while (iterator.hasNext()) {

                    com.google.android.gms.maps.model.Marker m = iterator.next().getValue();
                    BusStop oneStop = (BusStop) m.getTag();

                    Location stopLocation = LocationHelper.createLocation(oneStop.latitude, oneStop.longitude);

                    if (radius < mapLocation.distanceTo(stopLocation)) {
                        m.remove();
                        iterator.remove();
                    }

                }


                // The list shows the whole query result, which is the same set of stops that now
                // have markers.
                adapter.setStops(stopQueryResults.first, stopQueryResults.second);

            }
        });


        // The idle listener is registered before this first camera move, so settling at zoom 15 on
        // the start position loads the first stops and markers.
        final CameraPosition position = CameraPosition.builder().target(initialPosition).zoom(15.0F).build();
        this.map.setMinZoomPreference(2.0F);
        this.map.setMyLocationEnabled(true);
        this.map.moveCamera(CameraUpdateFactory.newCameraPosition(position));


    }


}
