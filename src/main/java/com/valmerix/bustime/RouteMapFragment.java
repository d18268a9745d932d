/*
 * Shows a route's stops as labelled markers on a Google MapView. onViewCreated starts the MapView
 * and requests the map. onMapReady then sets the click and camera listeners and moves the camera,
 * and the camera-idle listener draws the markers. Markers are rebuilt only when setRoutes has
 * flagged new stops or the zoom crosses level 14, where labels switch between stop numbers and
 * descriptions. Tapping a marker's info window opens arrivals for its stop.
 */
package com.valmerix.bustime;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valmerix.bustime.datamodel.RouteStop;
import com.valmerix.bustime.london.R;
import com.valmerix.bustime.c.AppHelper;
import com.valmerix.bustime.c.LocationHelper;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RouteMapFragment extends android.support.v4.app.Fragment implements OnMapReadyCallback {
    private MapView mapView;
    private GoogleMap map;

    /**
     * Stops to draw; setRoutes replaces this list.
     */
    private ArrayList<RouteStop> routes = new ArrayList<>();
    /**
     * Current markers keyed by stop code, kept so the next redraw can remove them from the map.
     */
    private Map<String, Marker> markers = new HashMap<>();
    /**
     * Set by setRoutes and cleared by the next redraw; it starts true so the first camera idle
     * draws the markers.
     */
    private boolean needsMarkerRedraw = true;
    /**
     * Zoom band used for the last redraw, compared on each idle to detect a crossing of level 14.
     */
    private boolean zoomedIn = false;

    public RouteMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_route_map, container, false);

        // Takes the stops the hosting BusActivity already holds; mapView is still null here, so
        // setRoutes only stores them and flags a redraw.
        BusActivity activity = (BusActivity)getActivity();
        setRoutes(activity.getRouteStops());

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mapView = view.findViewById(R.id.map);
        // MapView needs the host's lifecycle calls forwarded to it; onResume is called at once so
        // the map renders without waiting for the fragment's own resume.
        mapView.onCreate(savedInstanceState);
        mapView.onResume();
        mapView.getMapAsync(this);
    }

    @Override
    public void onDestroyView() {
        mapView.onDestroy();
        super.onDestroyView();
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;

        // The device location centres the camera when the route has fewer than two stops.
        Location location = LocationHelper.requestLocation(getActivity(), null);
        LatLng latlng = new LatLng(location.getLatitude(), location.getLongitude());
        map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Returning false keeps the map's default tap handling, which shows the info
                // window that the next listener reacts to.
                return false;
            }
        });

        map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                // The tag set during the redraw holds the RouteStop, which supplies the stop code
                // to open arrivals for.
                RouteStop route = (RouteStop) marker.getTag();
                MainActivity.openArrivals(getActivity(), route.stopCode);
            }
        });

        map.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                if (LocationHelper.createLocation(map.getCameraPosition().target.latitude, map.getCameraPosition().target.longitude) == null)
                    LocationHelper.requestLocation(getActivity(), null);
                // Zoom 14.5 counts as zoomed in, but exactly 14 does not.
                boolean isZoomedIn = map.getCameraPosition().zoom > 14;

                // A pan within the same zoom band leaves the markers alone. Going from zoom 13 to
                // 15 flips the band and rebuilds every marker with a description label.
                if (needsMarkerRedraw || zoomedIn != isZoomedIn) {
                    needsMarkerRedraw = false;
                    zoomedIn = isZoomedIn;

                    for (Marker marker : markers.values()) marker.remove();
                    markers = new HashMap<>();

                    // Numbers follow list order starting at 1, so when zoomed out the third stop
                    // is labelled "3".
                    int number = 1;
                    for(RouteStop route: routes) {
                        MarkerOptions markerOptions = new MarkerOptions()
                                .position(new LatLng(route.latitude, route.longitude))
                                .title(route.stopCode + " " + route.description);
                        Marker marker = map.addMarker(markerOptions);
                        markers.put(route.stopCode, marker);
                        marker.setTag(route);
                        String label = zoomedIn ? String.valueOf(route.description) : Integer.toString(number);
                        marker.setIcon(BitmapDescriptorFactory.fromBitmap(createLabelBitmap(label)));
                        number += 1;
                    }
                }
            }
        });

        // With zero or one stop there is no area to fit, so the camera centres on the device
        // location at zoom 15. That is past 14, so the first labels are descriptions.
        if (routes == null || routes.size() < 2) {
            CameraPosition position = CameraPosition.builder().target(latlng).zoom(15).build();
            map.moveCamera(CameraUpdateFactory.newCameraPosition(position));
        } else {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (RouteStop route : routes)
                builder.include(new LatLng(route.latitude, route.longitude));
            LatLngBounds bounds = builder.build();
            // Fits every stop into view with 50 px of padding on each side.
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 50);
            map.moveCamera(cu);
        }

        map.setMinZoomPreference(2.0f);
        map.setMyLocationEnabled(true);
    }

    /**
     * Stores the stops and flags a redraw. If the map view exists, getMapAsync runs onMapReady
     * again, which moves the camera and re-registers the listeners, and the following idle redraws
     * the markers.
     */
    void setRoutes(ArrayList<RouteStop> routes) {
        this.routes = routes;
        needsMarkerRedraw = true;
        if (null != mapView)
            mapView.getMapAsync(this);
    }

    /**
     * Draws white text on a dark green box sized to the text. An empty label measures 0 wide, and
     * Bitmap.createBitmap rejects a zero width, so the box is at least 1 px wide.
     */
    Bitmap createLabelBitmap(String text) {
        // Get the text as bitmap
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(AppHelper.dpToPx(12, getContext()));
        paint.setTextAlign(Paint.Align.LEFT);
        float baseline = -paint.ascent();
        // Rounds to the nearest pixel, so a measured text width of 23.6 becomes 24.
        int width = Math.max(1, (int) (paint.measureText(text) + 0.5f));
        // The height covers the ascent above and the descent below the baseline, rounded the same
        // way.
        int height = (int) (baseline + paint.descent() + 0.5f);
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        paint.setColor(Color.WHITE);
        canvas.drawColor(0xff006600);
        canvas.drawText(text, 0, baseline, paint);

        Bitmap src = BitmapFactory.decodeResource(getResources(), R.mipmap.marker_busstop_green);
        // The stop icon is scaled into a 20 x 20 px square at the top left, drawn over the start
        // of the text.
        canvas.drawBitmap(src, new Rect(0, 0, src.getWidth(), src.getHeight()), new Rect(0, 0, 20, 20), null);

        return image;
    }
}
