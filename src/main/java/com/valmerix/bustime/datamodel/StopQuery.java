/*
 * Builds a stop list around a location. It loads all stops or a substring match, optionally keeps
 * only favourites, drops stops beyond maxDistance and sorts the rest nearest first. It returns a
 * stopCode-to-distance map alongside the list.
 */
package com.valmerix.bustime.datamodel;

import android.location.Location;
import android.util.Pair;

import com.android.internal.util.Predicate;
import com.valmerix.bustime.c.AppHelper;
import com.valmerix.bustime.c.CollectionUtils;
import com.valmerix.bustime.c.LocationHelper;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class StopQuery {
    /**
     * query must not be null, as isEmpty is called on it; maxDistance is in metres, and 0 means no
     * limit.
     */
    public static Pair<List<BusStop>, HashMap<String, Integer>> searchStopsByDistance(final Location location, String query, boolean favouritesOnly, final long maxDistance) {
        List<BusStop> stops;
        if (query.isEmpty()) {
            stops = AppHelper.database.busStopDao().getAllStops();
        } else {
            // Wrapping the text in % turns the LIKE search into a substring match, so "12" matches
            // "5120".
            query = "%" + query + "%";
            stops = AppHelper.database.busStopDao().searchStops(query);
        }
        if (favouritesOnly) {
            final Set<String> favCodes = FavouriteManager.getFavStopCodes();
            stops = CollectionUtils.filter(stops, new Predicate<BusStop>() {
                @Override
                public boolean apply(BusStop input) {
                    return favCodes.contains(input.stopCode);
                }
            });
        }
        final HashMap<String, Integer> distances = new HashMap<>();
        for (BusStop stop : stops) {
            // distanceTo returns metres as a float, and the cast truncates, so 152.9 m is stored
            // as 152.
            int dist = (int)location.distanceTo(LocationHelper.createLocation(stop.latitude, stop.longitude));
            distances.put(stop.stopCode, dist);
        }
        // The map is filled before this filter, so it still holds distances for stops removed
        // here.
        if (maxDistance != 0) {
            stops = CollectionUtils.filter(stops, new Predicate<BusStop>() {
                @Override
                public boolean apply(BusStop input) {
                    return distances.get(input.stopCode) <= maxDistance;
                }
            });
        }

        // Sorts by ascending distance; Collections.sort is stable, so stops at an equal truncated
        // distance keep their earlier order.
        Collections.sort(stops, new Comparator<BusStop>() {
            @Override
            public int compare(BusStop o1, BusStop o2) {
                return Integer.compare(distances.get(o1.stopCode), distances.get(o2.stopCode));
            }
        });

        return Pair.create(stops, distances);
    }
}
