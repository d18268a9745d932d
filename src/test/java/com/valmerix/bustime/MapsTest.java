/*
 * Robolectric tests of the London stops map, the street view screen and the about screen. Before
 * each test the app launches, and the test waits until stop 52008 is stored, since the map test
 * ends on that stop. Maps and panoramas arrive through callbacks, so each is caught in a
 * one-element array that the lambda can write and waitFor then polls.
 */
package com.valmerix.bustime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.StreetViewPanoramaFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.valmerix.bustime.c.AppHelper;
import com.valmerix.bustime.datamodel.BusStop;
import com.valmerix.bustime.london.R;
import com.valmerix.bustime.stubs.AppStart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapsTest {
    private MainActivity main;

    @Before
    public void start() throws Exception {
        main = AppStart.launch();
        AppStart.waitFor(() -> AppHelper.database.busStopDao().getStop("52008") != null);
    }

    /**
     * Sorting makes the titles comparable whatever order the markers were added in; sort(null)
     * uses the strings' natural order.
     */
    private static List<String> titles(GoogleMap map) {
        List<String> out = new ArrayList<>();
        for (Marker marker : map.getMarkers()) out.add(marker.getTitle());
        out.sort(null);
        return out;
    }

    @Test
    public void stopsMapShowsNearbyStopsWithLabelsAndOpensArrivals() throws Exception {
        main.findViewById(R.id.btnMainMap).performClick();
        MapsActivity maps = Screens.follow(main, MapsActivity.class);
        GoogleMap[] found = new GoogleMap[1];
        ((MapFragment) maps.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> found[0] = m);
        AppStart.waitFor(() -> found[0] != null && !found[0].getMarkers().isEmpty());
        GoogleMap map = found[0];
        // The device fix is outside London, so the map opens on the London start point.
        assertEquals(51.4952, map.getCameraPosition().target.latitude, 1e-6);
        assertEquals(7, map.getMarkers().size());
        // Titles are code then description, and 52001 sorts first among the seven.
        assertEquals("52001 Victoria Station", titles(map).get(0));
        for (Marker marker : map.getMarkers()) {
            // The stop icon (32 px) with the stop's indicator drawn beside it.
            assertTrue(marker.getIcon().bitmap.getWidth() > 32);
        }
        RecyclerView list = maps.findViewById(R.id.stop_list);
        assertEquals(7, list.getAdapter().getItemCount());
        // Each row reads description with indicator, code with road, and a distance in whole
        // metres; the distance depends on the device fix, so it is matched only as digits.
        assertTrue(Screens.rows(list).get(0).matches("Victoria Station \\(A\\)\\|52001 Pimlico\\|\\d+m"));

        Screens.row(list, 1).performClick();
        String listed = Screens.follow(maps, ArrivalActivity.class).getIntent().getStringExtra("stop_code");
        // The expected code is the first word of the row's second text, such as 52001 from "52001
        // Pimlico".
        assertEquals(Screens.rows(list).get(1).split("\\|")[1].split(" ")[0], listed);
        Marker marker = map.getMarkers().get(0);
        map.clickInfoWindow(marker);
        // Each marker's tag holds its BusStop, so the info window opens arrivals for that stop's
        // code.
        assertEquals(((BusStop) marker.getTag()).stopCode,
                Screens.follow(maps, ArrivalActivity.class).getIntent().getStringExtra("stop_code"));

        // Moving away drops the markers that are now out of range and adds the new ones.
        map.moveCamera(CameraUpdateFactory.newCameraPosition(
                CameraPosition.builder().target(new LatLng(51.5136, -0.1586)).zoom(15).build()));
        // At 51.5136, -0.1586 and zoom 15, only 52008 is left in range.
        assertEquals(1, map.getMarkers().size());
        assertEquals("52008 Marble Arch", titles(map).get(0));
    }

    @Test
    public void streetViewShowsTheStopAndCloses() throws Exception {
        MainActivity.openArrivals(main, "52002");
        ArrivalActivity arrivals = Screens.follow(main, ArrivalActivity.class);
        arrivals.findViewById(R.id.btnStreetView).performClick();
        StreetActivity street = Screens.follow(arrivals, StreetActivity.class);
        assertEquals("Buckingham Palace Road", ((TextView) street.findViewById(R.id.txtStreetName)).getText().toString());
        StreetViewPanorama[] panorama = new StreetViewPanorama[1];
        ((StreetViewPanoramaFragment) street.getFragmentManager().findFragmentById(R.id.map))
                .getStreetViewPanoramaAsync(p -> panorama[0] = p);
        // The panorama's position is set after the panorama itself, so the wait needs both.
        AppStart.waitFor(() -> panorama[0] != null && panorama[0].getPosition() != null);
        assertEquals(51.4948, panorama[0].getPosition().latitude, 1e-6);
        assertEquals(-0.1455, panorama[0].getPosition().longitude, 1e-6);
        street.findViewById(R.id.btnClose).performClick();
        assertTrue(street.isFinishing());
    }

    @Test
    public void aboutTellsTheCity() {
        main.findViewById(R.id.btnMainInfo).performClick();
        AboutActivity about = Screens.follow(main, AboutActivity.class);
        assertEquals("London Bus Arrival application.\n Thank you for using it!",
                ((TextView) about.findViewById(R.id.textView)).getText().toString());
    }
}
