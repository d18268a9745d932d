/*
 * Shows live bus arrivals for one stop, whose code comes from the "stop_code" intent extra.
 * onCreate picks a layout and a list adapter by city mode, wires the refresh button, the swipe
 * gesture and the street-view button, and then loads once. loadArrivals reads the stop from the
 * local database for the header. It then asks either the Singapore ArrivalRequest or the London
 * ArrivalLoader for arrivals, and every result or error ends the swipe spinner. Only one of
 * arrivalAdapter and londonArrivalAdapter is created per mode, and loadArrivals uses the one
 * chosen by the same AppHelper check.
 */
package com.valmerix.bustime;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valmerix.bustime.lta.ArrivalRequest;
import com.valmerix.bustime.tfl.ArrivalLoader;
import com.valmerix.bustime.c.AppHelper;
import com.valmerix.bustime.datamodel.ArrivalInfo;
import com.valmerix.bustime.datamodel.BusStop;
import com.valmerix.bustime.datamodel.FavouriteManager;
import com.valmerix.bustime.london.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.List;

public class ArrivalActivity extends AppCompatActivity {
    private String stopCode;
    private TextView descriptionView;
    private TextView stopCodeView;
    private ImageButton favouriteButton;
    /**
     * Current favourite state of the stop; the star button flips it and FavouriteManager stores
     * it.
     */
    private boolean isFavourite;
    private RecyclerView servicesList;
    private RecyclerView.LayoutManager layoutManager;
    private ArrivalAdapter arrivalAdapter;
    private ArrivalAdapter2 londonArrivalAdapter;
    private SwipeRefreshLayout refreshLayout;
    private AdView adView;
    /**
     * Gates the favourite feature: while false, onCreate hides the star and neither reads nor
     * writes FavouriteManager.
     */
    private boolean favouriteEnabled = false;

    /**
     * Draws the star from isFavourite and, when updateList is true, also stores the state.
     * onCreate passes false because it has just read the state from FavouriteManager; the click
     * handler passes true after flipping it.
     */
    private void updateFavouriteIcon(boolean updateList) {
        int resId = (this.isFavourite) ? android.R.drawable.star_on : android.R.drawable.star_off;
        this.favouriteButton.setImageResource(resId);
        if (updateList) {
            FavouriteManager.setFavourite(this.stopCode, this.isFavourite);
        }
    }

    private void loadArrivals() {
        final String code = this.stopCode;
        // Bound to the main looper so the London callbacks, which arrive off the main thread, can
        // post their view updates back to it.
        final Handler handler = new Handler(this.getMainLooper());
        // update title and subtitle
        BusStop busStop = AppHelper.database.busStopDao().getStop(code);
        // The stop is read from the local database on every refresh, so the header is refilled
        // each time arrivals are requested.
        this.descriptionView.setText(busStop.getDescriptionWithIndicator());
        this.stopCodeView.setText(busStop.getCodeWithRoad());

        // Singapore results arrive as ArrivalGroup entries grouped per service; London results
        // arrive as a flat list of Arrival.
        if (AppHelper.isNotLondon()) {
            new ArrivalRequest(this, code, null, new ArrivalRequest.ArrivalListener() {
                @Override
                public void onError() {
                    // An error only stops the spinner; the list keeps the rows it showed before.
                    refreshLayout.setRefreshing(false);
                }

                @Override
                public void onArrivals(List<ArrivalInfo.ArrivalGroup> arrivals) {
                    arrivalAdapter.setArrivals(arrivals);
                    refreshLayout.setRefreshing(false);
                }
            });

        } else {
            // London arrivals are delivered off the main thread
            ArrivalLoader.loadArrivals(code, null, new ArrivalLoader.ArrivalLoadListener() {
                @Override
                public void onError() {
                    // Posted so the view change runs on the main thread, where views must be
                    // touched.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.setRefreshing(false);
                        }
                    });
                }

                @Override
                public void onArrivalsLoaded(List<ArrivalInfo.Arrival> arrivals) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // londonArrivalAdapter exists only in London mode.
                            londonArrivalAdapter.setArrivals(arrivals);
                            refreshLayout.setRefreshing(false);
                        }

                    });
                }
            });

        }
    }

    private void openStreetView() {
        MainActivity.openStreet(this, this.stopCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The two modes use separate layouts, and both must hold the ids looked up below.
        setContentView( AppHelper.isNotLondon() ? R.layout.activity_arrival :R.layout.activity_arrival_london);

        // Get argument of this activity
        Bundle extras = getIntent().getExtras();
        // Every later lookup and callback keys on this code.
        this.stopCode = extras.getString("stop_code");

        // Initialize favourite button
        this.favouriteButton = findViewById(R.id.favourite);
        if (this.favouriteEnabled) {
            this.favouriteButton.setVisibility(View.VISIBLE);
            this.isFavourite = FavouriteManager.isFavourite(this.stopCode);
            this.updateFavouriteIcon(false);

            this.favouriteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The state is flipped first so that updateFavouriteIcon both draws and stores
                    // the new value.
                    ArrivalActivity.this.isFavourite = !ArrivalActivity.this.isFavourite;
                    ArrivalActivity.this.updateFavouriteIcon(true);
                }
            });
        } else {
            this.favouriteButton.setVisibility(View.GONE);
        }

        // Initialize stop description and code
        this.descriptionView = this.findViewById(R.id.description);
        // Both header texts stay empty until loadArrivals fills them from the database.
        this.descriptionView.setText(null);

        this.stopCodeView = this.findViewById(R.id.stopCode);
        this.stopCodeView.setText(null);

        // Initialize arrivals adapter
        this.servicesList = this.findViewById(R.id.stop_services_list);
        this.servicesList.setHasFixedSize(true);

        this.layoutManager = new LinearLayoutManager(this);
        this.servicesList.setLayoutManager(this.layoutManager);
        if (AppHelper.isNotLondon()) {

            this.arrivalAdapter = new ArrivalAdapter(new SingaporeArrivalFragment.OnRouteInteractionListener() {
                @Override
                public void onRouteSelected(ArrivalInfo.ArrivalGroup arrivalGroup) {
                    // Opens the map for the tapped service. A group with no destination passes an
                    // empty code, which ArrivalMapActivity treats as no direction filter.
                    MainActivity.openArrivalMap(ArrivalActivity.this, ArrivalActivity.this.stopCode, arrivalGroup.busNumber, arrivalGroup.destination == null ? "" : arrivalGroup.destination.code);
                }
            });
            this.servicesList.setAdapter(this.arrivalAdapter);
        }else {
            // In London mode, tapping an arrival row does nothing.
            this.londonArrivalAdapter = new ArrivalAdapter2(new LondonArrivalFragment.OnArrivalInteractionListener() {
                @Override
                public void onArrivalSelected(ArrivalInfo.Arrival arrival) {
                }
            });
            this.servicesList.setAdapter(this.londonArrivalAdapter);
        }
        this.servicesList.addItemDecoration(new DividerItemDecoration(this.servicesList.getContext(), DividerItemDecoration.VERTICAL));

        // Initialize refresh button
        ImageButton refreshButton = this.findViewById(R.id.btnRefresh);
        // The button and the swipe gesture both rerun the same load.
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrivalActivity.this.loadArrivals();
            }
        });

        // Initialize street view button
        ImageButton streetViewButton = findViewById(R.id.btnStreetView);
        streetViewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrivalActivity.this.openStreetView();
            }
        });

        this.refreshLayout = findViewById(R.id.swiperefresh);
        this.refreshLayout.setOnRefreshListener(
            new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    ArrivalActivity.this.loadArrivals();
                }
            }
        );
        // Ads are requested only outside London mode.
        if (AppHelper.isNotLondon()){
        this.adView = this.findViewById(R.id.adView3);
        AdRequest adRequest = new AdRequest.Builder().build();
        this.adView.loadAd(adRequest);
    }
        // Load the arrivals
        this.loadArrivals();
    }
}
