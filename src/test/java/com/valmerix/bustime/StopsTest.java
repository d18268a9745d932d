/*
 * Robolectric tests of the nearby-stops screen and of the StopQuery and FavouriteManager code
 * behind it. Before each test, start launches MainActivity, waits until stop 52008 is stored and
 * feeds a GPS fix near Victoria to the shadow LocationManager, so every test sees the same stops
 * and position. The screen tests reach StopsActivity by clicking the Nearby button and compare its
 * rows through Screens as strings whose fields are separated by "|". The query tests call
 * StopQuery.searchStopsByDistance directly and read its pair of kept stops and distances by stop
 * code.
 */
package com.valmerix.bustime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valmerix.bustime.c.AppHelper;
import com.valmerix.bustime.datamodel.BusFav;
import com.valmerix.bustime.datamodel.BusStop;
import com.valmerix.bustime.datamodel.FavouriteManager;
import com.valmerix.bustime.datamodel.StopQuery;
import com.valmerix.bustime.london.R;
import com.valmerix.bustime.stubs.AppStart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StopsTest {
    /**
     * Launched again by start before each test; openNearby clicks its Nearby button.
     */
    private MainActivity main;
    /**
     * The location service that start and the refresh step feed fixes to, and that the snackbar
     * test switches off.
     */
    private LocationManager locations;

    /**
     * Builds a GPS fix stamped with the current clock time; a new Location's time is 0 otherwise.
     */
    private static Location at(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Before
    public void start() throws Exception {
        main = AppStart.launch();
        // Waits until stop 52008 is stored, so the server's stop list is in the database before
        // any test counts, sorts or opens it.
        AppStart.waitFor(() -> AppHelper.database.busStopDao().getStop("52008") != null);
        locations = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        // This fix is next to Victoria Station, which the nearby test expects as the first row.
        shadowOf(locations).simulateLocation(at(51.4952, -0.1429));
    }

    /**
     * Clicks Nearby on main and gets the StopsActivity that click started through Screens.follow;
     * a second call gives a new activity.
     */
    private StopsActivity openNearby() {
        main.findViewById(R.id.btnMainNearby).performClick();
        return Screens.follow(main, StopsActivity.class);
    }

    /**
     * Keeps the digits between the last "|" and a final "m": "Victoria Station (A)|52001
     * Pimlico|120m" gives 120; a row that does not end that way is left whole and parseInt throws
     * NumberFormatException.
     */
    private static List<Integer> metres(List<String> rows) {
        List<Integer> out = new ArrayList<>();
        for (String row : rows) out.add(Integer.parseInt(row.replaceAll(".*\\|(\\d+)m$", "$1")));
        return out;
    }

    @Test
    public void nearbyStopsFilterFavouritesRefreshAndOpen() throws Exception {
        StopsActivity stops = openNearby();
        RecyclerView list = stops.findViewById(R.id.stop_list);
        List<String> rows = Screens.rows(list);
        assertEquals(8, rows.size());
        assertTrue(rows.get(0), rows.get(0).matches("Victoria Station \\(A\\)\\|52001 Pimlico\\|\\d+m"));
        // Sorting a copy in natural order and comparing it with the original checks that the rows
        // run in ascending distance; equal distances pass in any order.
        List<Integer> sorted = new ArrayList<>(metres(rows));
        sorted.sort(null);
        assertEquals(sorted, metres(rows));

        TextView filter = stops.findViewById(R.id.txtFilter);
        // The list is expected to change as soon as the text is set; "Warwick" matches only the
        // row whose road name holds it.
        filter.setText("Warwick");
        assertEquals(1, Screens.rows(list).size());
        assertTrue(Screens.rows(list).get(0).startsWith("Belgrave Road (D)|52004 Warwick Way|"));

        // The star on that row, 52004, is tapped and must then show the btn_star_big_on drawable.
        ImageButton star = Screens.row(list, 0).findViewById(R.id.favourite);
        star.performClick();
        assertEquals(android.R.drawable.btn_star_big_on, shadowOf(star.getDrawable()).getCreatedFromResId());
        filter.setText("Victoria");
        // The favourites button clears the filter text, so the single favourite row is shown even
        // though "Victoria" was typed.
        stops.findViewById(R.id.btnFavourite).performClick();
        assertEquals("", filter.getText().toString());
        assertEquals(1, Screens.rows(list).size());

        // Opened again, the star is still there.
        StopsActivity again = openNearby();
        // A new screen starts with favourites off; this click turns them on, and the next click on
        // the same button turns them off again before the refresh.
        again.findViewById(R.id.btnFavourite).performClick();
        List<String> favourites = Screens.rows(again.findViewById(R.id.stop_list));
        assertEquals(1, favourites.size());
        assertTrue(favourites.get(0).startsWith("Belgrave Road (D)"));

        // Pull to refresh waits for a fresh fix and sorts by it.
        again.findViewById(R.id.btnFavourite).performClick();
        SwipeRefreshLayout swipe = again.findViewById(R.id.swiperefresh);
        // SwipeRefreshLayout offers no getter for its listener, so the test reads the private
        // mListener field by reflection and calls onRefresh as a pull would, after
        // setRefreshing(true) shows the spinner.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // The fix moves to (51.5136, -0.1586), after which Marble Arch, stop 52008, must be the
        // first row.
        shadowOf(locations).simulateLocation(at(51.5136, -0.1586));
        // The screen ends the refresh by clearing the refreshing flag, which waitFor polls.
        AppStart.waitFor(() -> !swipe.isRefreshing());
        assertTrue(Screens.rows(again.findViewById(R.id.stop_list)).get(0).startsWith("Marble Arch (H)|52008 Oxford Street|"));

        Screens.row(again.findViewById(R.id.stop_list), 0).performClick();
        // The row click starts ArrivalActivity with the row's stop code as the "stop_code" string
        // extra.
        assertEquals("52008", Screens.follow(again, ArrivalActivity.class).getIntent().getStringExtra("stop_code"));
    }

    @Test
    public void locationOffShowsSnackbarWhoseActionOpensSettings() throws Exception {
        // Location is off before openNearby, so the screen finds it off from its start.
        shadowOf(locations).setLocationEnabled(false);
        StopsActivity stops = openNearby();
        // The snackbar's message is found among all texts under the decor view, polled with
        // waitFor.
        AppStart.waitFor(() -> Screens.texts(stops.getWindow().getDecorView()).contains("Your GPS/Location is disabled."));
        View action = stops.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_action);
        assertEquals("Enable", ((TextView) action).getText().toString());
        action.performClick();
        // The Enable action starts the platform's location source settings screen.
        assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", shadowOf(stops).getNextStartedActivity().getAction());
    }

    @Test
    public void stopQueryFiltersByDistanceAndFavouritesAndSortsNearestFirst() {
        Location victoria = at(51.4952, -0.1429);
        // Arguments as used here: position, filter text, favourites only and a distance limit in
        // metres; the result pairs the kept stops with distances by stop code.
        Pair<List<BusStop>, HashMap<String, Integer>> near = StopQuery.searchStopsByDistance(victoria, "", false, 1000);
        assertEquals(7, near.first.size());
        // Stops past the limit are dropped from the list but keep their distance.
        assertTrue(near.second.get("52008") > 1000);
        // Checks ascending distance pair by pair, looking up each neighbour's distance in the map.
        for (int i = 1; i < near.first.size(); i++) {
            assertTrue(near.second.get(near.first.get(i - 1).stopCode) <= near.second.get(near.first.get(i).stopCode));
        }
        // A limit of 0 keeps all eight stops, so 0 means no distance limit.
        assertEquals(8, StopQuery.searchStopsByDistance(victoria, "", false, 0).first.size());
        // The filter text also matches on stop code.
        assertEquals("52003", StopQuery.searchStopsByDistance(victoria, "52003", false, 0).first.get(0).stopCode);

        FavouriteManager.setFavourite("52005", true);
        // A favourite of one service at a stop is not a stop favourite.
        AppHelper.database.busFavDao().insert(new BusFav("52002", "11"));
        assertEquals(Arrays.asList("52005"), codes(StopQuery.searchStopsByDistance(victoria, "", true, 0).first));
        // 52005 lies farther than 100 m from the fix, so the limit and the favourites filter
        // together leave nothing.
        assertEquals(Arrays.asList(), codes(StopQuery.searchStopsByDistance(victoria, "", true, 100).first));
    }

    /**
     * Stop codes in list order, so the list assertions also check order.
     */
    private static List<String> codes(List<BusStop> stops) {
        List<String> out = new ArrayList<>();
        for (BusStop stop : stops) out.add(stop.stopCode);
        return out;
    }

    @Test
    public void favouriteManagerKeepsOneRowAndItsCache() {
        // Setting the same favourite twice must leave one row; the count is read from the table
        // through busFavDao, not from the cache.
        FavouriteManager.setFavourite("52001", true);
        FavouriteManager.setFavourite("52001", true);
        assertEquals(1, AppHelper.database.busFavDao().getAll().size());
        assertTrue(FavouriteManager.isFavourite("52001"));
        // setFavourite itself updates getCachedStopCodes, both when setting and when clearing.
        assertTrue(FavouriteManager.getCachedStopCodes().contains("52001"));
        FavouriteManager.setFavourite("52001", false);
        assertFalse(FavouriteManager.isFavourite("52001"));
        assertFalse(FavouriteManager.getCachedStopCodes().contains("52001"));
        // A new code added after a clear must also reach the cache.
        FavouriteManager.setFavourite("52002", true);
        assertTrue(FavouriteManager.getCachedStopCodes().contains("52002"));
    }
}
