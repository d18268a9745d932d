/*
 * Robolectric tests of the London arrivals screen for stop 52001. Before each test the app
 * launches, the screen opens through MainActivity.openArrivals, and the test waits for the first
 * rows, since loading is asynchronous. Tests change what is served by pointing the stubs.data
 * property at a copied folder; after each test the property is cleared and TransitServer.start is
 * called again.
 */
package com.valmerix.bustime;

import static org.junit.Assert.assertEquals;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.valmerix.bustime.datamodel.ArrivalInfo;
import com.valmerix.bustime.london.R;
import com.valmerix.bustime.stubs.AppStart;
import com.valmerix.bustime.stubs.TransitServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class LondonArrivalsTest {
    private ArrivalActivity activity;
    private RecyclerView list;

    @Before
    public void openArrivals() throws Exception {
        MainActivity main = AppStart.launch();
        MainActivity.openArrivals(main, "52001");
        activity = Screens.follow(main, ArrivalActivity.class);
        list = activity.findViewById(R.id.stop_services_list);
        AppStart.waitFor(() -> list.getAdapter().getItemCount() > 0);
    }

    @After
    public void restoreServer() throws Exception {
        System.clearProperty("stubs.data");
        TransitServer.start();
    }

    @Test
    public void showsStopAndArrivalsSortedByMinutes() {
        assertEquals("Victoria Station (A)", ((TextView) activity.findViewById(R.id.description)).getText().toString());
        assertEquals("52001 Pimlico", ((TextView) activity.findViewById(R.id.stopCode)).getText().toString());
        // Rows are sorted by minutes across services: the 0-minute bus shows "Due", then 3, 7 and
        // 12.
        assertEquals(Arrays.asList(
                "11|Liverpool Street|Vehicle ID LX11AAA|Due",
                "24|Hampstead Heath|Vehicle ID LTZ1099|3 mins",
                "24|Hampstead Heath|Vehicle ID LTZ1024|7 mins",
                "C10|Canada Water|Vehicle ID YX65BUS|12 mins"), Screens.rows(list));
    }

    @Test
    public void refreshButtonAndSwipeLoadAgain() throws Exception {
        // Serves a one-row arrivals file, so a reload must leave exactly one row: service 36 at 2
        // minutes.
        Screens.serveData("tfl-buses.tsv", "stop\tline\tdestination\tvehicle\tminutes\tlat\tlon\tvisit\tdirection\n"
                + "52001\t36\tQueen's Park\tLJ08ABC\t2\t51.49\t-0.14\t1\t1\n");
        activity.findViewById(R.id.btnRefresh).performClick();
        AppStart.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("36|Queen's Park|Vehicle ID LJ08ABC|2 mins", Screens.rows(list).get(0));

        // Clearing the property returns to the default data, whose four rows show that the swipe
        // reloaded.
        System.clearProperty("stubs.data");
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swiperefresh);
        // The swipe listener is private, so it is read by reflection; turning the spinner on first
        // mimics the gesture, and the wait then checks that the load turned it off.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        AppStart.waitFor(() -> list.getAdapter().getItemCount() == 4 && !swipe.isRefreshing());
    }

    @Test
    public void failedLoadStopsTheSpinnerAndKeepsRows() throws Exception {
        List<String> before = Screens.rows(list);
        // Binding port 0 takes a free port, and closing the socket leaves nothing listening on it,
        // so requests sent through that proxy port cannot connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", Integer.toString(closed.getLocalPort()));
        }
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swiperefresh);
        swipe.setRefreshing(true);
        activity.findViewById(R.id.btnRefresh).performClick();
        AppStart.waitFor(() -> !swipe.isRefreshing());
        assertEquals(before, Screens.rows(list));
    }

    @Test
    public void etaTextOfEachRow() {
        ArrivalAdapter2 adapter = (ArrivalAdapter2) list.getAdapter();
        List<ArrivalInfo.Arrival> arrivals = new ArrayList<>();
        // An eta of "0" shows "Due", and other digits are shown as given with "mins", such as
        // "07"; empty, null and "3.5" show "Error".
        for (String eta : new String[]{"0", "07", "", null, "3.5"}) {
            arrivals.add(new ArrivalInfo.Arrival("9", "1", eta, null, true, null, null, "Aldwych", "0", "0", "V1"));
        }
        adapter.setArrivals(arrivals);
        assertEquals(Arrays.asList("Due", "07 mins", "Error", "Error", "Error"), Screens.rows(list).stream()
                .map(row -> row.substring(row.lastIndexOf('|') + 1)).collect(Collectors.toList()));
    }
}
