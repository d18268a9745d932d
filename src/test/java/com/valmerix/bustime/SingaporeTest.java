/*
 * Robolectric tests of the data path used outside London: the sync of stops, services and routes
 * into the database, the grouping of arrival requests, the ArrivalAdapter rows and
 * ArrivalMapActivity. Each test sets the default time zone to Singapore first; afterwards the
 * saved zone is restored and stubs.data is cleared. BusesTest also calls the static sync helper,
 * so its wait condition fixes the data both classes expect.
 */
package com.valmerix.bustime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.volley.CacheDispatcher;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;
import com.valmerix.bustime.c.AppHelper;
import com.valmerix.bustime.datamodel.ArrivalInfo;
import com.valmerix.bustime.datamodel.BusStop;
import com.valmerix.bustime.datamodel.DataSync;
import com.valmerix.bustime.london.R;
import com.valmerix.bustime.lta.ArrivalRequest;
import com.valmerix.bustime.lta.ArrivalSync;
import com.valmerix.bustime.lta.NetworkClient;
import com.valmerix.bustime.stubs.AppStart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class SingaporeTest {
    /**
     * Read when JUnit creates the test instance, before start changes the default, so restore can
     * put the original zone back.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private MainActivity main;

    /** The three sync clients on one shared queue, as MainActivity sets them up outside London. */
    static void sync(MainActivity main) throws Exception {
        RequestQueue queue = Volley.newRequestQueue(main);
        DataSync.fetchBusStops(queue);
        NetworkClient.fetchServices(queue);
        ArrivalSync.fetchRoutes(queue);
        // Sync counts as done when the default data gives three services and five service numbers
        // for stop 01012.
        AppStart.waitFor(() -> AppHelper.database.busServiceDao().getAllServices().size() == 3
                && AppHelper.database.busRouteDao().getServiceNos("01012").size() == 5);
    }

    @Before
    public void start() throws Exception {
        // Singapore's times are read as the device's local time.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Singapore"));
        main = AppStart.launch();
    }

    @After
    public void restore() {
        TimeZone.setDefault(zone);
        System.clearProperty("stubs.data");
    }

    @Test
    public void syncFollowsFullPagesIntoTheTables() throws Exception {
        StringBuilder stops = new StringBuilder("BusStopCode\tRoadName\tDescription\tLatitude\tLongitude\n");
        // Codes run from 90000 to 93000 through "9%04d", so the loop adds 3001 rows beside the
        // five named stops.
        for (int i = 0; i < 3001; i++) stops.append(String.format("9%04d\tRoad %d\tStop %d\t1.3\t103.8\n", i, i, i));
        stops.append("01012\tVictoria St\tHotel Grand Pacific\t1.29684\t103.85253\n");
        stops.append("01013\tVictoria St\tSt Joseph Ch\t1.2977\t103.8534\n01019\tVictoria St\tBras Basah Cplx\t1.29698\t103.85302\n");
        stops.append("01029\tNth Bridge Rd\tPlaza Parkroyal\t1.3004\t103.85604\n01039\tNth Bridge Rd\tBugis Cube\t1.29838\t103.85563\n");
        Screens.serveData("lta-BusStops.tsv", stops.toString());
        sync(main);
        // 3006 rows: the chain from 0 follows its full page to 2500, the chain from 500 to 3000.
        AppStart.waitFor(() -> AppHelper.database.busStopDao().searchStops("9%").size() == 3001);
        // Road 3000 is the last generated row, so the last page was read; 92999 checks the row
        // before it.
        assertEquals("Road 3000", AppHelper.database.busStopDao().getStop("93000").roadName);
        assertEquals("Stop 2999", AppHelper.database.busStopDao().getStop("92999").description);
        // The services and routes from the default data still sync alongside the replaced stop
        // file.
        assertEquals("Bugis Cube", AppHelper.database.busServiceDao().getService("12").destination);
        assertEquals("0602", AppHelper.database.busRouteDao().findRoute("12", "01013").wdFirstBus);
    }

    /**
     * Returns the first list the listener receives; onError adds nothing, so a failed request
     * leaves the wait with no result.
     */
    private List<ArrivalInfo.ArrivalGroup> request(String stop, String service) throws Exception {
        List<List<ArrivalInfo.ArrivalGroup>> result = new ArrayList<>();
        new ArrivalRequest(main, stop, service, new ArrivalRequest.ArrivalListener() {
            @Override
            public void onArrivals(List<ArrivalInfo.ArrivalGroup> arrivals) {
                result.add(arrivals);
            }

            @Override
            public void onError() {
            }
        });
        AppStart.waitFor(() -> !result.isEmpty());
        return result.get(0);
    }

    @Test
    public void arrivalsAreGroupedSortedAndBound() throws Exception {
        sync(main);
        List<ArrivalInfo.ArrivalGroup> groups = request("01012", null);
        // 7 and 12 answered, sorted by number; 2 stops here but has no bus, so it comes last, empty.
        assertEquals(3, groups.size());
        assertEquals("7", groups.get(0).busNumber);
        // Service 7 passes this stop twice, so its row says where the bus is going.
        assertEquals("01029", groups.get(0).destination.code);
        // Service 12 passes this stop once, so its row needs no direction.
        assertNull(groups.get(1).destination);
        assertNull(groups.get(2).first);

        List<ArrivalInfo.ArrivalGroup> selected = new ArrayList<>();
        // The adapter hands a clicked row's group to the callback, which here records it.
        ArrivalAdapter adapter = new ArrivalAdapter(selected::add);
        RecyclerView list = new RecyclerView(main);
        list.setLayoutManager(new LinearLayoutManager(main));
        list.setAdapter(adapter);
        adapter.setArrivals(groups);
        // Each row shows the number, the direction only when set, then three time slots; a slot
        // with no bus stays visible but empty, so "2|||" is three empty slots.
        assertEquals(Arrays.asList("7|To Plaza Parkroyal|2|9|", "12|4|15|", "2|||"), Screens.rows(list));

        View row = Screens.row(list, 1);
        // Load colours each slot; the indicator shows only for a timed bus that is not wheelchair accessible.
        assertEquals(R.drawable.crowd_green, shadowOf(row.findViewById(R.id.color1).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.crowd_orange, shadowOf(row.findViewById(R.id.color2).getBackground()).getCreatedFromResId());
        assertEquals(View.GONE, row.findViewById(R.id.imageButton1).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.imageButton2).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.imageButton3).getVisibility());
        // A different load gives row 0's first slot crown_red.
        assertEquals(R.drawable.crown_red, shadowOf(Screens.row(list, 0).findViewById(R.id.color1).getBackground()).getCreatedFromResId());
        row.performClick();
        // The click passes the same group object, not a copy.
        assertSame(groups.get(1), selected.get(0));
    }

    @Test
    public void loopingServiceHeadsForAStopNotYetStored() throws Exception {
        sync(main);
        // Replaced after sync, so the stop and route data stay the default.
        Screens.serveData("lta-buses.tsv", "BusStopCode\tServiceNo\tOriginCode\tDestinationCode\tMinutes\tLatitude\tLongitude\tVisitNumber\tLoad\tFeature\tType\n"
                + "01012\t7\t01013\t01099\t2\t1.2975\t103.8532\t1\tLSD\tWAB\tSD\n");
        // Service 7 heads for 01099, which the stop table lacks: its code stands for its name.
        assertEquals("01099", request("01012", null).get(0).destination.name);
    }

    /**
     * The intent is started from main, so the screen is followed from there.
     */
    private ArrivalMapActivity openMap(String stop, String bus, String destination) throws Exception {
        MainActivity.openArrivalMap(main, stop, bus, destination);
        return Screens.follow(main, ArrivalMapActivity.class);
    }

    private static GoogleMap map(ArrivalMapActivity activity) throws Exception {
        GoogleMap[] map = new GoogleMap[1];
        ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        AppStart.waitFor(() -> map[0] != null);
        return map[0];
    }

    /**
     * Counts live Volley cache dispatcher threads; each started RequestQueue has one, so an
     * unchanged count means no new queue was started.
     */
    private static long dispatchers() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof CacheDispatcher).count();
    }

    private static String text(ArrivalMapActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void arrivalMapDrawsTheServicesBus() throws Exception {
        sync(main);
        ArrivalMapActivity activity = openMap("01012", "12", null);
        // The arrival text is filled once the first load answers, which shows the screen is ready.
        AppStart.waitFor(() -> text(activity, R.id.txtArrivalMapArrival).equals("Arrival: 12"));
        assertEquals("Bus 12", text(activity, R.id.txtArrivalMapBus));
        assertEquals(View.GONE, activity.findViewById(R.id.txtArrivalMapError).getVisibility());
        GoogleMap map = map(activity);
        List<Marker> markers = map.getMarkers();
        // The stop marker comes first and the bus second, at the latitude the default data
        // reports.
        assertEquals(2, markers.size());
        assertEquals("Hotel Grand Pacific", markers.get(0).getTitle());
        assertEquals(1.2952, markers.get(1).getPosition().latitude, 1e-4);
        // The stop stays drawn over the bus.
        assertTrue(markers.get(0).getZIndex() > markers.get(1).getZIndex());

        // The served bus moves to latitude 1.2960 for the refresh.
        Screens.serveData("lta-buses.tsv", "BusStopCode\tServiceNo\tOriginCode\tDestinationCode\tMinutes\tLatitude\tLongitude\tVisitNumber\tLoad\tFeature\tType\n"
                + "01012\t12\t01012\t01039\t3\t1.2960\t103.8520\t1\tSEA\tWAB\tDD\n");
        long dispatchers = dispatchers();
        activity.findViewById(R.id.btnRefresh).performClick();
        // There are still two markers after the refresh, so the old bus marker is replaced rather
        // than joined by a new one.
        AppStart.waitFor(() -> map.getMarkers().size() == 2
                && Math.abs(map.getMarkers().get(1).getPosition().latitude - 1.2960) < 1e-4);
        // The refresh goes through the queue the first load started, with no new threads.
        assertEquals(dispatchers, dispatchers());
        activity.findViewById(R.id.btnClose).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void arrivalMapFallsBackToTheStopAndFiltersByDestination() throws Exception {
        sync(main);
        // With an empty destination, the bus of service 12 is still found.
        ArrivalMapActivity atStop = openMap("01013", "12", "");
        AppStart.waitFor(() -> text(atStop, R.id.txtArrivalMapArrival).equals("Arrival: 12"));
        // This bus reports 0, 0: it is drawn at the stop the screen shows.
        assertEquals(1.2977, map(atStop).getMarkers().get(1).getPosition().latitude, 1e-4);

        // With destination 01029, no bus of 12 is found, so the screen shows its error and draws
        // only the stop.
        ArrivalMapActivity filtered = openMap("01012", "12", "01029");
        // The direction names the destination as the stop table has it.
        assertEquals("To Plaza Parkroyal", text(filtered, R.id.txtArrivalMapDirection));
        AppStart.waitFor(() -> filtered.findViewById(R.id.txtArrivalMapError).getVisibility() == View.VISIBLE);
        assertEquals("No information from LTA on bus 12 location", text(filtered, R.id.txtArrivalMapError));
        assertEquals("", text(filtered, R.id.txtArrivalMapArrival));
        assertEquals(1, map(filtered).getMarkers().size());
    }
}
