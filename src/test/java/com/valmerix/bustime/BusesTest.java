/*
 * Robolectric tests of the service list, one service's route and the schedule screen, on data that
 * SingaporeTest.sync loads into the database before each test. Each screen is reached by a click
 * and then Screens.follow, which builds the activity from the intent the previous screen started,
 * so a click must come before its follow. Rows are compared as the "|"-joined texts of visible
 * views, so an expected string lists only shown TextViews, in layout order.
 */
package com.valmerix.bustime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.valmerix.bustime.c.AppHelper;
import com.valmerix.bustime.datamodel.BusStop;
import com.valmerix.bustime.london.R;
import com.valmerix.bustime.stubs.AppStart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

/**
 * Native graphics make bitmaps and text measuring real, so a marker icon's width changes with its
 * label, as the map test needs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BusesTest {
    private MainActivity main;

    @Before
    public void start() throws Exception {
        main = AppStart.launch();
        // The list, route and map screens read the database, so the sync must finish first.
        SingaporeTest.sync(main);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Types the service number into the filter and opens row 0, so the filter must leave the
     * wanted service first.
     */
    private BusActivity openService(String serviceNo) {
        main.buses(null);
        BusesActivity buses = Screens.follow(main, BusesActivity.class);
        ((TextView) buses.findViewById(R.id.txtFilter)).setText(serviceNo);
        Screens.row(buses.findViewById(R.id.services_list), 0).performClick();
        return Screens.follow(buses, BusActivity.class);
    }

    @Test
    public void servicesSortFilterAndOpenOneWithItsDirections() {
        main.buses(null);
        BusesActivity buses = Screens.follow(main, BusesActivity.class);
        RecyclerView list = buses.findViewById(R.id.services_list);
        // Services are ordered by number, giving 2, 7, 12 rather than the text order 12, 2, 7;
        // each row reads number, operator, origin and destination.
        assertEquals(Arrays.asList("2|SBST|Bras Basah Cplx|Plaza Parkroyal", "7|SBST|St Joseph Ch|St Joseph Ch",
                "12|GAS|Hotel Grand Pacific|Bugis Cube"), Screens.rows(list));
        ((TextView) buses.findViewById(R.id.txtFilter)).setText("1");
        assertEquals(1, list.getAdapter().getItemCount());
        Screens.row(list, 0).performClick();

        BusActivity bus = Screens.follow(buses, BusActivity.class);
        assertEquals("12", text(bus, R.id.txtServiceNo));
        assertEquals("GAS", text(bus, R.id.txtOperator));
        assertEquals("Hotel Grand Pacific", text(bus, R.id.txtOrigin));
        assertEquals("Bugis Cube", text(bus, R.id.txtDestination));
        RecyclerView stops = bus.findRouteListFragment().getView().findViewById(R.id.route_list);
        assertEquals("Victoria St|0.0km|01012|Hotel Grand Pacific", Screens.rows(stops).get(0));

        // The stops list was looked up before the switch and still shows the other direction's
        // rows, so the direction button refills the same list in place.
        bus.findViewById(R.id.btnDirection).performClick();
        assertEquals("Bugis Cube", text(bus, R.id.txtOrigin));
        assertEquals("Hotel Grand Pacific", text(bus, R.id.txtDestination));
        assertEquals(Arrays.asList("Nth Bridge Rd|0.0km|01039|Bugis Cube", "Victoria St|0.9km|01012|Hotel Grand Pacific"),
                Screens.rows(stops));
        Screens.row(stops, 1).performClick();
        // Row 1 is the 01012 stop, and its click starts the arrivals screen for that code.
        assertEquals("01012", Screens.follow(main, ArrivalActivity.class).getIntent().getStringExtra("stop_code"));
    }

    @Test
    public void oneWayServiceListsRoadsOnceARunAndMapsItsStops() throws Exception {
        BusActivity bus = openService("7");
        assertEquals(View.GONE, bus.findViewById(R.id.btnDirection).getVisibility());
        RecyclerView stops = bus.findRouteListFragment().getView().findViewById(R.id.route_list);
        // A road heading starts each run of stops on one road, and starts again when the road comes back.
        assertEquals(Arrays.asList("Victoria St|0.0km|01013|St Joseph Ch", "0.3km|01012|Hotel Grand Pacific",
                "Nth Bridge Rd|1.2km|01029|Plaza Parkroyal", "Victoria St|2.4km|01012|Hotel Grand Pacific",
                "2.8km|01013|St Joseph Ch"), Screens.rows(stops));

        MapView mapView = bus.findRouteMapFragment().getView().findViewById(R.id.map);
        GoogleMap[] found = new GoogleMap[1];
        mapView.getMapAsync(m -> found[0] = m);
        // Map setup is asynchronous, so the test waits for five markers, one for each row of the
        // route list.
        AppStart.waitFor(() -> found[0] != null && found[0].getMarkers().size() == 5);
        GoogleMap map = found[0];
        // One marker a route stop; this short route opens zoomed in past 14, so labels are descriptions.
        assertTrue(map.getCameraPosition().zoom > 14);
        // MarkerIcons makes a bitmap as wide as the stop symbol plus the measured label, so a
        // shorter label gives a narrower bitmap.
        int described = width(map, "01029 Plaza Parkroyal");
        map.moveCamera(CameraUpdateFactory.newCameraPosition(
                CameraPosition.builder().target(map.getCameraPosition().target).zoom(14).build()));
        // At 14 and below each label is the stop's running number.
        assertTrue(width(map, "01029 Plaza Parkroyal") < described);
    }

    @Test
    public void stopWithoutDescriptionStillGetsItsMarker() throws Exception {
        // Stores 01029 again with an empty description before the route opens, so one marker gets
        // an empty label and only the stop symbol sets its bitmap's size.
        AppHelper.database.busStopDao().insertAll(Arrays.asList(new BusStop("01029", "Nth Bridge Rd", "", 1.3004, 103.85604, null)));
        MapView mapView = openService("7").findRouteMapFragment().getView().findViewById(R.id.map);
        GoogleMap[] found = new GoogleMap[1];
        mapView.getMapAsync(m -> found[0] = m);
        // Zoomed in past 14, the empty description is the label.
        AppStart.waitFor(() -> found[0] != null && found[0].getMarkers().size() == 5);
    }

    /**
     * Finds the marker by title and fails, naming the title, when none matches.
     */
    private static int width(GoogleMap map, String title) {
        for (Marker marker : map.getMarkers()) {
            if (marker.getTitle().equals(title)) return marker.getIcon().bitmap.getWidth();
        }
        throw new AssertionError(title);
    }

    @Test
    public void scheduleShowsTheRowsFirstAndLastBuses() {
        // The six texts are read from the parent of the first time view, so all six must sit in
        // that layout and be visible.
        Intent intent = new Intent(main, ScheduleActivity.class).putExtra("bus_code", "12").putExtra("stop_code", "01013");
        ScheduleActivity schedule = Robolectric.buildActivity(ScheduleActivity.class, intent).setup().get();
        assertEquals("0602|2332|0607|2332|0612|2302", Screens.texts((View) schedule.findViewById(R.id.WD_FirstBus).getParent()));
    }
}
