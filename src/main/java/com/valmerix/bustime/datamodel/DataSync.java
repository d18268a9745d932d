/*
 * Downloads bus stops and saves them. A PagedFetcher gets the request queue, the name "BusStops"
 * and a listener. Each JSON response the listener receives has its "value" array parsed into
 * BusStop objects, which are inserted in one batch through the app database's stop DAO.
 */
package com.valmerix.bustime.datamodel;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.valmerix.bustime.lta.PagedFetcher;
import com.valmerix.bustime.c.AppHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataSync {
    public static void fetchBusStops(RequestQueue requestQueue) {
        new PagedFetcher(requestQueue, "BusStops", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                List<BusStop> busStopList = new ArrayList<BusStop>();
                try {
                    // If "value" is missing, the outer catch logs the error and an empty list is
                    // still passed to insertAll.
                    JSONArray value = response.getJSONArray("value");
                    for (int i = 0; i < value.length(); i++) {
                        // An entry that lacks a field or has a non-numeric coordinate is logged
                        // and skipped, so the rest of the array is kept.
                        try {
                            JSONObject busStop = value.getJSONObject(i);
                            String busStopCode = busStop.getString("BusStopCode");
                            String roadName = busStop.getString("RoadName");
                            String description = busStop.getString("Description");
                            double latitude = busStop.getDouble("Latitude");
                            double longitude = busStop.getDouble("Longitude");
                            // The indicator is null, so getDescriptionWithIndicator shows only the
                            // description for these stops.
                            busStopList.add(new BusStop(busStopCode, roadName, description, latitude, longitude, null));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AppHelper.database.busStopDao().insertAll(busStopList);
            }
        }, null);
    }
}
