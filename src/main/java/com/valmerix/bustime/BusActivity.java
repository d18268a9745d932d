/*
 * Shows one bus service's route, with the service code taken from the "bus_code" extra, as two
 * tabbed pages: a stop list and a map. onCreate fills the header from the service record and shows
 * the direction button only when direction 2 has stops. It then sets up the pager and the ad, and
 * calls updateViews. updateViews reloads the route stops for the current direction, stores them in
 * routeStops and pushes them to whichever of the two fragments already exist. The direction toggle
 * switches between 1 and 2 and reruns updateViews.
 */
package com.valmerix.bustime;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valmerix.bustime.c.AppHelper;
import com.valmerix.bustime.datamodel.BusService;
import com.valmerix.bustime.datamodel.RouteStop;
import com.valmerix.bustime.london.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BusActivity extends AppCompatActivity
        implements RouteListFragment.OnRouteSelectedListener {
    private BusPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private ImageButton directionButton;
    private TextView originView;
    private TextView destinationView;

    // route direction: 1 or 2
    private int direction = 1;
    private String busCode;
    private BusService busInfo;
    /**
     * Stops of the current direction from the last updateViews; null until the first call at the
     * end of onCreate.
     */
    ArrayList<RouteStop> routeStops;

    AdView adView;

    /**
     * Origin and destination come from the first and last stop, so stops A, B, C show A to C. When
     * a direction has no stops, the service record's origin and destination are used instead,
     * swapped for direction 2.
     */
    private void updateViews() {
        ArrayList<RouteStop> routeStops = new ArrayList<RouteStop>(
                AppHelper.database.busRouteDao().getRouteStops(this.busCode, this.direction));
        this.routeStops = routeStops;
        if (routeStops.size() != 0) {
            this.originView.setText(routeStops.get(0).description);
            this.destinationView.setText(routeStops.get(routeStops.size() - 1).description);
        } else {
            this.originView.setText((this.direction == 1)? this.busInfo.origin : this.busInfo.destination);
            this.destinationView.setText((this.direction == 1)? this.busInfo.destination : this.busInfo.origin);
        }
        // On the first call the fragments may not exist yet. They are skipped here and can read
        // the stops later through getRouteStops.
        RouteListFragment routeListFragment = this.findRouteListFragment();
        if (routeListFragment != null) {
            routeListFragment.setRoutes(routeStops);
        }
        RouteMapFragment routeMapFragment = this.findRouteMapFragment();
        if (routeMapFragment != null) {
            routeMapFragment.setRoutes(routeStops);
        }
    }

    /**
     * Tapping a stop in the list has no effect here.
     */
    @Override
    public void onRouteSelected(RouteStop route) {

    }

    public ArrayList<RouteStop> getRouteStops() {
        return this.routeStops;
    }

    /**
     * Returns the first RouteListFragment held by the support fragment manager, or null when none
     * is attached yet.
     */
    public RouteListFragment findRouteListFragment() {
        FragmentManager fm = this.getSupportFragmentManager();
        List<Fragment> fs = fm.getFragments();
        if (fs != null) {
            Iterator<Fragment> it = fs.iterator();
            while (it.hasNext()) {
                Fragment fragment = it.next();
                if (fragment instanceof RouteListFragment) {
                    return (RouteListFragment)fragment;
                }
            }
        }
        return null;
    }

    /**
     * Same search as findRouteListFragment, but for the map fragment.
     */
    public RouteMapFragment findRouteMapFragment() {
        FragmentManager fm = this.getSupportFragmentManager();
        List<Fragment> fs = fm.getFragments();
        if (fs != null) {
            Iterator<Fragment> it = fs.iterator();
            while (it.hasNext()) {
                Fragment fragment = it.next();
                if (fragment instanceof RouteMapFragment) {
                    return (RouteMapFragment)fragment;
                }
            }
        }
        return null;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get arguments of this activity
        Bundle extras = getIntent().getExtras();
        // Key for every database lookup in this activity.
        this.busCode = extras.getString("bus_code");

        this.setContentView(R.layout.activity_bus);

        // Initialize value of views
        this.busInfo = AppHelper.database.busServiceDao().getService(this.busCode);
        ((TextView)this.findViewById(R.id.txtServiceNo)).setText(this.busInfo.serviceNo);
        ((TextView)this.findViewById(R.id.txtOperator)).setText(this.busInfo.operator);
        this.originView = this.findViewById(R.id.txtOrigin);
        this.destinationView = this.findViewById(R.id.txtDestination);

        // Initialize direction button
        this.directionButton = this.findViewById(R.id.btnDirection);
        // The service counts as two-way only if direction 2 has at least one stop; otherwise the
        // toggle is hidden and direction stays 1.
        boolean hasSecondDirection = AppHelper.database.busRouteDao().countStops(this.busCode, 2) != 0;
        if (!hasSecondDirection) {
            this.directionButton.setVisibility(View.GONE);
        } else {
            this.directionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 1 becomes 2 and 2 becomes 1, then the header and both fragments are
                    // refreshed.
                    BusActivity.this.direction = (BusActivity.this.direction == 1)? 2 : 1;
                    BusActivity.this.updateViews();
                }
            });
        }

        // Initialize pager adapter
        this.pagerAdapter = new BusPagerAdapter(this.getSupportFragmentManager());

        // Initialize view pager
        this.viewPager = this.findViewById(R.id.container);
        this.viewPager.setAdapter(this.pagerAdapter);

        // Initialize tab layout
        TabLayout tabLayout = findViewById(R.id.tabs);
        // The two listeners keep tabs and pages in step both ways: a swipe selects the tab, and a
        // tab tap changes the page.
        this.viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(this.viewPager));
        this.adView = this.findViewById(R.id.adView3);
        AdRequest adRequest = new AdRequest.Builder().build();

        this.adView.loadAd(adRequest);
        // Runs last so that the views it fills are already found; fragments that are not attached
        // yet are skipped.
        this.updateViews();
    }

    /**
     * FragmentPagerAdapter keeps each created fragment in the manager, which is where the find
     * methods look for it.
     */
    public class BusPagerAdapter extends FragmentPagerAdapter {

        public BusPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        // page 0 lists the route stops, page 1 shows them on a map
        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                RouteListFragment fragment = new RouteListFragment();
                Bundle args = new Bundle();
                // The bundle is empty. Route data reaches the fragments through setRoutes or
                // getRouteStops.
                fragment.setArguments(args);
                return fragment;
            } else if (position == 1) {
                RouteMapFragment fragment = new RouteMapFragment();
                Bundle args = new Bundle();
                fragment.setArguments(args);
                return fragment;
            }
            // Not reached while getCount returns 2.
            return null;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
