/*
 * Plain JUnit checks, with no Android runner, of BusStop's two label getters and of AppHelper's
 * number, join and time helpers. The time tests build their inputs from the current clock, with
 * offsets well away from whole-minute boundaries.
 */
package com.valmerix.bustime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.valmerix.bustime.c.AppHelper;
import com.valmerix.bustime.datamodel.BusStop;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

public class HelpersTest {

    private static BusStop stop(String road, String indicator) {
        return new BusStop("52001", road, "Victoria Station", 51.4955, -0.1435, indicator);
    }

    @Test
    public void stopLabelsLeaveOutMissingParts() {
        assertEquals("Victoria Station (A)", stop("Pimlico", "A").getDescriptionWithIndicator());
        assertEquals("52001 Pimlico", stop("Pimlico", "A").getCodeWithRoad());
        // A literal "null" text counts as missing, like null and the empty string, so neither
        // label gains brackets or a road.
        for (String missing : new String[]{null, "", "null"}) {
            assertEquals("Victoria Station", stop(missing, missing).getDescriptionWithIndicator());
            assertEquals("52001", stop(missing, missing).getCodeWithRoad());
        }
    }

    @Test
    public void numbersCompareByTheirDigitsOnly() {
        // Only the digits count: "12A" compares as 12 and "10e" as 10, while "N" leaves nothing to
        // parse.
        assertTrue(AppHelper.compareNumericStrings("12A", "9") > 0);
        assertEquals(0, AppHelper.compareNumericStrings("10e", "10"));
        assertThrows(NumberFormatException.class, () -> AppHelper.compareNumericStrings("N", "9"));
        assertEquals("10,14", AppHelper.join(Arrays.asList("10", "14"), ","));
        assertEquals("", AppHelper.join(Collections.emptyList(), ","));
    }

    @Test
    public void minutesUntilALocalTime() {
        // The pattern has no zone, so the text is in the device's local time.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        long now = System.currentTimeMillis();
        // 150 seconds gives "2", so part minutes are cut off; under a minute ahead, or any time
        // already passed, gives "Arr".
        assertEquals("2", AppHelper.minutesUntilArrival(format.format(new Date(now + 150000))));
        assertEquals("Arr", AppHelper.minutesUntilArrival(format.format(new Date(now + 30000))));
        assertEquals("Arr", AppHelper.minutesUntilArrival(format.format(new Date(now - 600000))));
        assertEquals("Err", AppHelper.minutesUntilArrival("soon"));
        assertEquals("", AppHelper.minutesUntilArrival(""));
    }

    @Test
    public void minutesUntilAnEpochTime() {
        long now = System.currentTimeMillis();
        assertEquals("2", AppHelper.minutesFromEpoch(Long.toString(now + 150000)));
        // Unlike the local-time helper, a bus 30 seconds late still shows "0", while two minutes
        // late shows nothing.
        assertEquals("0", AppHelper.minutesFromEpoch(Long.toString(now - 30000)));
        assertEquals("", AppHelper.minutesFromEpoch(Long.toString(now - 120000)));
        assertEquals("", AppHelper.minutesFromEpoch("soon"));
        assertEquals("", AppHelper.minutesFromEpoch(""));
    }
}
