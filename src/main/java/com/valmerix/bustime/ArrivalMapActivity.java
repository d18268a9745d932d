/*
 * Shows a half-height map of where the buses of one service are, relative to one stop. onCreate
 * reads the stop code, the bus number and an optional destination code from the intent, and looks
 * the stops up in the local database. It fills the header texts and starts both the map setup and
 * a first ArrivalRequest. onMapReady stores the map and draws the stop marker. Each arrivals
 * response asks for the map again through getMapAsync, then replaces the bus markers and fits the
 * camera to them. When loop is true, a response also schedules refreshTask, which requests again
 * with loop true.
 */
package com.valmerix.bustime;

import android.annotation.SuppressLint;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valmerix.bustime.lta.ArrivalRequest;
import com.valmerix.bustime.c.AppHelper;
import com.valmerix.bustime.c.LocationHelper;
import com.valmerix.bustime.datamodel.ArrivalInfo;
import com.valmerix.bustime.datamodel.BusStop;
import com.valmerix.bustime.london.R;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class ArrivalMapActivity extends AppCompatActivity
    implements OnMapReadyCallback {

    /**
     * Latest groups from ArrivalRequest; each response replaces the whole list.
     */
    List<ArrivalInfo.ArrivalGroup> arrivals = new ArrayList<>();
    /**
     * Created during construction on the main thread, so delayed refreshes run there.
     */
    Handler handler = new Handler();

    private String stopCode;
    private BusStop stop;
    private String busNumber;
    /**
     * Null when the destination code is empty; buses to every destination are then drawn.
     */
    private BusStop destination;
    MapFragment mapFragment;
    TextView arrivalText;
    TextView directionText;
    TextView errorText;
    ImageButton refreshButton;
    ImageButton closeButton;
    private GoogleMap googleMap;
    /**
     * Bus markers from the last response, kept so the next response can remove them; the stop
     * marker is not in this list.
     */
    List<Marker> markers = new ArrayList<Marker>();
    boolean started = false;

    /**
     * Each run requests arrivals with loop set, so a successful response posts this same task
     * again after 10000 ms.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            loadArrivals(true);
        }
    };

    /**
     * Requests arrivals for this stop and bus number. An error is only logged, so the map keeps
     * its old markers, and rescheduling happens only in onArrivals.
     */
    private void loadArrivals(final boolean loop) {
        new ArrivalRequest(this, this.stopCode, this.busNumber, new ArrivalRequest.ArrivalListener() {
            @Override
            public void onError() {
                Log.d("ArrivalMapActivity", "onErrorResponse");
            }

            @Override
            public void onArrivals(List<ArrivalInfo.ArrivalGroup> arrivals) {
                ArrivalMapActivity.this.arrivals = arrivals;
                ArrivalMapActivity.this.mapFragment.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        // Old markers leave the map before the list is cleared; clearing alone
                        // would leave them drawn.
                        for (Marker marker : ArrivalMapActivity.this.markers) {
                            marker.remove();
                        }
                        ArrayList<String> busNumbers = new ArrayList<String>();
                        ArrivalMapActivity.this.markers.clear();
                        // The bounds cover the stop and every bus drawn, with 100 px padding.
                        LatLngBounds.Builder builder = new LatLngBounds.Builder();
                        // The stop is always in the bounds, so the fitted view keeps it on screen
                        // together with the buses.
                        builder.include(new LatLng(ArrivalMapActivity.this.stop.latitude, ArrivalMapActivity.this.stop.longitude));
                        for (ArrivalInfo.ArrivalGroup group : ArrivalMapActivity.this.arrivals) {

                            // Only the first arrival of each group is drawn, and only when its
                            // destination code equals the chosen destination's stop code. With no
                            // destination, every non-empty group qualifies.
                            if (group != null && group.first != null) {
                                if (ArrivalMapActivity.this.destination == null || group.first.destinationCode.equals(destination.stopCode)) {
                                    ArrivalInfo.Arrival arrival = group.first;
                                    busNumbers.add(arrival.busNumber);
                                    LatLng position;
                                    // fall back to the stop's position when the bus reports no location
                                    if (arrival.latitude.equals("0") || arrival.longitude.equals("0")) {
                                        BusStop stop = AppHelper.database.busStopDao().getStop(ArrivalMapActivity.this.stopCode);
                                        position = new LatLng(stop.latitude, stop.longitude);
                                    } else {
                                        // Coordinates arrive as strings, and "0" in either one
                                        // falls back to the stop. For example, "1.3" and "103.8"
                                        // give a marker at 1.3, 103.8.
                                        position = new LatLng(Float.parseFloat(arrival.latitude), Float.parseFloat(
                                            arrival.longitude));
                                    }
                                    BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.bus);
                                    MarkerOptions markerOptions = new MarkerOptions()
                                        .position(position)
                                        .title(arrival.busNumber);

                                    // Bus markers use z-index 1, so they sit below the stop
                                    // marker, which uses z-index 2.
                                    Marker marker = ArrivalMapActivity.this.googleMap.addMarker(markerOptions);
                                    marker.setTitle(arrival.busNumber);
                                    marker.setIcon(bitmapDescriptor);
                                    marker.setZIndex(1.0F);
                                    ArrivalMapActivity.this.markers.add(marker);
                                    builder.include(position);
                                }
                            }
                        }
                        // With no bus drawn, the error text shows and the camera stays where it
                        // was; otherwise the camera fits the collected bounds.
                        if (ArrivalMapActivity.this.markers.size() == 0) {
                            ArrivalMapActivity.this.errorText.setVisibility(View.VISIBLE);
                        } else {
                            ArrivalMapActivity.this.errorText.setVisibility(View.GONE);
                            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), 100);
                            ArrivalMapActivity.this.googleMap.moveCamera(cu);
                        }
                        // The caption passes the drawn bus numbers to AppHelper.join with a comma
                        // argument and is empty when no bus was drawn.
                        String text = (busNumbers.size() > 0) ? String.format("Arrival: %s", AppHelper.join(busNumbers, ",")) : "";
                        ArrivalMapActivity.this.arrivalText.setText(text);
                    }
                });

                // This is scheduled once the map update has been requested, not once it has run.
                if (loop) {
                    ArrivalMapActivity.this.handler.postDelayed(ArrivalMapActivity.this.refreshTask, 10000);
                }

            }
        });
    }

    /**
     * Keeps the map for later marker work and centres it on the stop at zoom 15. Returning false
     * from the marker listener leaves the map's default tap handling in place.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;

        Location l = LocationHelper.requestLocation(this, null);
        LatLng loc = new LatLng(l.getLatitude(), l.getLongitude());

        this.googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                return false;
            }
        });
        this.googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
            }
        });
        this.googleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
            }
        });

        BitmapDescriptor descriptor = BitmapDescriptorFactory.fromResource(R.mipmap.marker_busstop_green);
        LatLng position = new LatLng(this.stop.latitude, this.stop.longitude);
        MarkerOptions markerOptions = new MarkerOptions()
            .position(position)
            .title(this.stop.stopCode + " " + this.stop.description);
        Marker marker = this.googleMap.addMarker(markerOptions);
        marker.setTitle(this.stop.description);
        marker.setIcon(descriptor);
        marker.setZIndex(2.0F);

        CameraPosition cameraPosition = CameraPosition.builder()
            .target(position)
            .zoom(15.0F)
            .build();
        this.googleMap.setMinZoomPreference(2.0F);
        // The location layer is switched off again in onDestroy.
        this.googleMap.setMyLocationEnabled(true);
        this.googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);

        int height = dm.heightPixels;
        int width = dm.widthPixels;
        this.setContentView(R.layout.activity_arrival_map);
        // The window takes the full screen width and half of its height, so the map shows as a
        // half-height panel.
        this.getWindow().setLayout(width, height / 2);

        // Get argument of this activity
        Bundle extras = this.getIntent().getExtras();
        this.stopCode = extras.getString("stop_code");
        this.stop = AppHelper.database.busStopDao().getStop(this.stopCode);
        this.setTitle(stop.description);
        // The bus number feeds both the request and the header. destination_code must not be null,
        // though it may be empty.
        this.busNumber = this.getIntent().getExtras().getString("bus_number");
        String destCode = this.getIntent().getExtras().getString("destination_code");
        // An empty code leaves destination null, which turns off the direction filter.
        if (destCode.length() > 0) {
            this.destination = AppHelper.database.busStopDao().getStop(destCode);
        }

        this.mapFragment = (MapFragment) this.getFragmentManager().findFragmentById(R.id.map);
        this.mapFragment.getMapAsync(this);

        TextView busText = this.findViewById(R.id.txtArrivalMapBus);
        busText.setText(String.format("Bus %s", this.busNumber));

        this.arrivalText = this.findViewById(R.id.txtArrivalMapArrival);
        this.arrivalText.setText("");

        this.directionText = this.findViewById(R.id.txtArrivalMapDirection);
        if (this.destination != null) {
            this.directionText.setVisibility(View.VISIBLE);
            this.directionText.setText(String.format("To %s", this.destination.description));
        } else {
            this.directionText.setVisibility(View.GONE);
        }

        this.refreshButton = this.findViewById(R.id.btnRefresh);
        this.refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrivalMapActivity.this.loadArrivals(false);
            }
        });

        this.closeButton = this.findViewById(R.id.btnClose);
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrivalMapActivity.this.finish();
            }
        });

        this.errorText = this.findViewById(R.id.txtArrivalMapError);
        // Hidden by default; a response makes it visible only when it draws no bus markers.
        this.errorText.setText(String.format("No information from LTA on bus %s location", this.busNumber));

        // The first load passes false, so it schedules no repeat.
        this.loadArrivals(false);
    }

    /**
     * Clears the marker list and turns off the location layer; googleMap is still null if
     * onMapReady never ran, hence the check.
     */
    @SuppressLint("MissingPermission")
    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.markers.clear();
        if (this.googleMap != null) {
            this.googleMap.setMyLocationEnabled(false);
        }
    }


}
