/*
 * Lists bus stops found by distance from the device location, narrowed by a text filter or limited
 * to favourites. Typing, the star button, a pull-to-refresh and the initial load all end in
 * refreshStops. refreshStops reads the current filter text and favouritesOnly flag, queries
 * StopQuery with the device location, and pushes the stops and their companion map into the
 * adapter. Choosing a stop opens its arrivals.
 */
package com.valmerix.bustime;

import android.location.Location;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valmerix.bustime.datamodel.BusStop;
import com.valmerix.bustime.datamodel.StopQuery;
import com.valmerix.bustime.c.LocationHelper;
import com.valmerix.bustime.london.R;

import java.util.HashMap;
import java.util.List;

public class StopsActivity extends AppCompatActivity {

    private View layout;
    private TextView filterInput;
    private ImageButton favouriteButton;
    /**
     * Only the star button sets this, and any typing clears it, so a non-empty filter text and the
     * favourites view never apply together.
     */
    private boolean favouritesOnly = false;
    /**
     * Turned off around the star button's own text reset, so clearing the field there neither
     * turns favourites off nor triggers an extra refresh.
     */
    private boolean filterEnabled = true;
    private RecyclerView stopList;
    private RecyclerView.LayoutManager layoutManager;
    private StopAdapter adapter;
    private SwipeRefreshLayout swipeRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stops);

        stopList = findViewById(R.id.stop_list);
        stopList.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        stopList.setLayoutManager(layoutManager);

        adapter = new StopAdapter(new StopListFragment.OnStopSelectedListener() {
            @Override
            public void onStopSelected(BusStop item) {
                MainActivity.openArrivals(StopsActivity.this, item.stopCode);
            }
        });
        stopList.setAdapter(adapter);
        stopList.addItemDecoration(new DividerItemDecoration(stopList.getContext(), DividerItemDecoration.VERTICAL));


        //stop filter event listener
        filterInput = findViewById(R.id.txtFilter);
        filterInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit drops favourites-only mode. For example, typing while the star is on
                // shows filtered results from all stops.
                if (StopsActivity.this.filterEnabled) {
                    StopsActivity.this.favouritesOnly = false;
                    refreshStops();
                }
            }
        });

        //favourites only button event handler
        favouriteButton = findViewById(R.id.btnFavourite);
        favouriteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                favouritesOnly = !favouritesOnly;
                // setText fires onTextChanged straight away, hence the guard around it.
                filterEnabled = false;
                filterInput.setText("");
                filterEnabled = true;
                refreshStops();
            }
        });

        //pull down to refresh view handler
        swipeRefresh = findViewById(R.id.swiperefresh);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {

                // The pull gesture waits for a location fix before refreshing, and refreshStops
                // then reads the location again itself.
                LocationHelper.requestLocation(StopsActivity.this, new LocationHelper.LocationCallback() {
                    @Override
                    public void onLocationFound(Location location) {
                        StopsActivity.this.refreshStops();
                    }
                });

            }
        });
        // Runs after the adapter, favourite button and swipe layout are assigned, since
        // refreshStops uses all three.
        refreshStops();

        //gps warning and activation button
        layout = findViewById(R.id.stopsMainLayout);
        if (!LocationHelper.isLocationEnabled(this)) {
            // The snackbar stays until it is dismissed or acted on. Its Enable action asks
            // LocationHelper to turn location on.
            Snackbar
                    .make(layout, "Your GPS/Location is disabled. Results may not be accurate.", Snackbar.LENGTH_INDEFINITE)
                    .setAction("Enable", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            LocationHelper.ensureLocationEnabled(StopsActivity.this, true);
                        }
                    }).show();
        }
    }

    private void refreshStops() {
        favouriteButton.setImageResource(favouritesOnly ?
                android.R.drawable.btn_star_big_on :
                android.R.drawable.btn_star_big_off);

        String filter = filterInput.getText().toString();
        Location location = LocationHelper.requestLocation(this, null);
        Pair<List<BusStop>, HashMap<String, Integer>> stopQueryResults =
                StopQuery.searchStopsByDistance(location, filter, favouritesOnly, 0L);

        adapter.setStops(stopQueryResults.first, stopQueryResults.second);

        // Clears the refresh spinner after every refresh, including ones not started by a pull,
        // where the spinner is already off.
        swipeRefresh.setRefreshing(false);
    }


}
