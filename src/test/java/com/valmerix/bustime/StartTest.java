/*
 * Robolectric tests of the first start. AppStart.launch runs TransitServer, grants location and
 * starts MainActivity from its launcher intent. The tests then read stops through
 * AppHelper.database's BusStopDao and drive the main screen's buttons. One test checks what is
 * stored once launch returns; the other waits for stops from the server's list.
 */
package com.valmerix.bustime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.valmerix.bustime.c.AppHelper;
import com.valmerix.bustime.datamodel.BusStopDao;
import com.valmerix.bustime.london.R;
import com.valmerix.bustime.stubs.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Takes the next intent Robolectric recorded as started by the activity, so a call after each
     * click reads the intent that click started; with none recorded, getComponent is called on
     * null and throws NullPointerException.
     */
    private static String nextStarted(MainActivity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void launcherStartShowsButtonsAndLoadsBundledStops() throws Exception {
        MainActivity activity = AppStart.launch();
        BusStopDao stops = AppHelper.database.busStopDao();
        // The bundled asset is read during onCreate; its stop of a filtered type is left out.
        assertEquals("Victoria Station", stops.getStop("52001").description);
        assertEquals("Chelsea", stops.getStop("52005").roadName);
        assertNull(stops.getStop("52099"));

        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnMainNearby).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layoutMainRoutes).getVisibility());
        // The three clicks each start one activity, and each is checked before the next click:
        // Nearby, then Map, then Info.
        activity.findViewById(R.id.btnMainNearby).performClick();
        assertEquals(StopsActivity.class.getName(), nextStarted(activity));
        activity.findViewById(R.id.btnMainMap).performClick();
        assertEquals(MapsActivity.class.getName(), nextStarted(activity));
        activity.findViewById(R.id.btnMainInfo).performClick();
        assertEquals(AboutActivity.class.getName(), nextStarted(activity));
    }

    @Test
    public void startFetchesTheServersStopList() throws Exception {
        AppStart.launch();
        BusStopDao stops = AppHelper.database.busStopDao();
        // waitFor idles the main looper every 20 ms and throws AssertionError after 1500 tries if
        // 52007 is still not stored.
        AppStart.waitFor(() -> stops.getStop("52007") != null);
        assertEquals("Grosvenor Gardens", stops.getStop("52007").description);
        assertNotNull(stops.getStop("52008"));
        // 52099 is still absent after the fetch, so the test expects the same type filter on the
        // server's list.
        assertNull(stops.getStop("52099"));
    }
}
