/*
 * Runs the home screen. On creation it asks for location permissions, installs the toolbar, and
 * puts this activity and a Room database into AppHelper's static fields; ScheduleActivity and
 * StreetActivity read the database from there. It then starts loading stop data, through Volley
 * fetches outside London or through StopLoader in London. It also wires the home buttons to the
 * stops, map, routes and about screens, hiding the routes entry in London. The static
 * openArrivals, openArrivalMap and openStreet helpers let any activity launch a detail screen with
 * a "stop_code" extra. A refused or cancelled permission request ends the process.
 */
package com.valmerix.bustime;

import android.app.Activity;
import android.arch.persistence.room.Room;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.valmerix.bustime.datamodel.AppDatabase;
import com.valmerix.bustime.datamodel.BusStop;
import com.valmerix.bustime.datamodel.DataSync;
import com.valmerix.bustime.c.AppHelper;
import com.valmerix.bustime.tfl.StopLoader;
import com.valmerix.bustime.london.R;
import com.valmerix.bustime.lta.ArrivalSync;
import com.valmerix.bustime.lta.NetworkClient;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.List;

public class MainActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The answer arrives in onRequestPermissionsResult. Fine location is listed first, and
        // only the first result is examined there.
        ActivityCompat.requestPermissions(this,
                new String[]{
                        android.Manifest.permission.ACCESS_FINE_LOCATION,
                        android.Manifest.permission.ACCESS_COARSE_LOCATION,
                },
                0);

        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);

        AppHelper.currentActivity = this;

        // Must be set before any screen uses AppHelper.database. Main-thread queries are allowed,
        // which ScheduleActivity and StreetActivity depend on when they query in onCreate. A
        // schema version change with no migration drops and recreates the tables instead of
        // failing.
        AppHelper.database = Room.databaseBuilder(getApplicationContext(), AppDatabase.class, "database-name").allowMainThreadQueries().fallbackToDestructiveMigration().build();

        // Outside London the three Volley fetches share one request queue and run asynchronously,
        // so onCreate carries on before any data arrives.
        if (AppHelper.isNotLondon()) {
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            DataSync.fetchBusStops(requestQueue);
            NetworkClient.fetchServices(requestQueue);
            ArrivalSync.fetchRoutes(requestQueue);
        } else {
            // In London, stops come from StopLoader instead of the network fetches above.
            StopLoader.loadStopsIfEmpty(this);

            final Handler handler = new Handler(getMainLooper());

            StopLoader.loadStops(new StopLoader.StopLoadListener() {
                @Override
                public void onStopsLoaded(final List<BusStop> stops) {

                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                        }
                    });
                }
            });

        }

        ImageButton b = findViewById(R.id.btnMainNearby);
        b.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                stops(view);
            }
        });


        b = findViewById(R.id.btnMainMap);
        b.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                maps(view);
            }
        });

        b = findViewById(R.id.btnMainRoutes);
        // Only outside London does the routes button get a click handler; in London its whole
        // layout is hidden instead.
        if (AppHelper.isNotLondon()) {
            b.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    buses(view);
                }
            });
        } else {
            findViewById(R.id.layoutMainRoutes).setVisibility(View.GONE);
        }

        b = findViewById(R.id.btnMainInfo);
        b.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                about(view);
            }
        });

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }


    /**
     * Recomputed on every resume, not just at creation, so a change to Play services made while
     * the user was away is picked up.
     */
    protected void onResume() {
        super.onResume();
        // remember whether Google Play services can be used
        AppHelper.playServicesAvailable = GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS;
    }

    /**
     * Starts from the given activity rather than this one, so other screens such as StopsActivity
     * and MapsActivity can open arrivals for a stop code.
     */
    public static void openArrivals(Activity source, String stopCode) {
        Intent intent = new Intent(source, ArrivalActivity.class);
        intent.putExtra("stop_code", stopCode);

        source.startActivity(intent);
    }

    public static void openArrivalMap(Activity source, String stopCode, String busNumber, String destinationCode) {
        Intent intent = new Intent(source, ArrivalMapActivity.class);
        intent.putExtra("stop_code", stopCode);
        intent.putExtra("bus_number", busNumber);
        // A null destination is stored as an empty string, so the extra is always present as a
        // String.
        intent.putExtra("destination_code", destinationCode == null ? "" : destinationCode);

        source.startActivity(intent);
    }

    /**
     * StreetActivity reads this "stop_code" extra in its onCreate to look the stop up.
     */
    public static void openStreet(Activity source, String stopCode) {
        Intent intent = new Intent(source, StreetActivity.class);
        intent.putExtra("stop_code", stopCode);

        source.startActivity(intent);
    }

    public void stops(View v) {
        Intent intent = new Intent(this, StopsActivity.class);
        startActivity(intent);
    }

    public void about(View v) {
        Intent intent = new Intent(this, AboutActivity.class);
        startActivity(intent);
    }

    public void buses(View v) {
        Intent intent = new Intent(this, BusesActivity.class);
        startActivity(intent);
    }

    public void maps(View v) {
        Intent intent = new Intent(this, MapsActivity.class);
        startActivity(intent);
    }

    /**
     * Runs after the request made in onCreate. grantResults[0] is the fine location answer because
     * that permission is listed first there. For example, granting fine location but refusing
     * coarse keeps the app running.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // If request is cancelled, the result arrays are empty.
        if (grantResults.length == 0
                || grantResults[0] == PackageManager.PERMISSION_DENIED) {
            // quit when the location permission is refused
            System.exit(1);
        }
    }
}
