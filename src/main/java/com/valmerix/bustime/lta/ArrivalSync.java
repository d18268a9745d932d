/*
 * Downloads the bus-route table page by page and stores each page's rows in the local database as
 * it arrives. fetchRoutes gives PagedFetcher a listener, and PagedFetcher calls it once for each
 * page response that arrives on the given queue. No error listener is passed, so a failed page
 * produces no callback. Each row becomes a BusSchedule. A row with a missing required field is
 * skipped on its own, while a page without a value array inserts an empty list.
 */
package com.valmerix.bustime.lta;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.valmerix.bustime.c.AppHelper;
import com.valmerix.bustime.datamodel.BusSchedule;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArrivalSync {

    public static void fetchRoutes(RequestQueue queue) {
        new PagedFetcher(queue, "BusRoutes",
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        List<BusSchedule> busRoutes = new ArrayList<>();
                        try {
                            JSONArray values = response.getJSONArray("value");
                            for (int i = 0; i < values.length(); i++) {
                                // This per-row try keeps one malformed entry from discarding the
                                // rest of the page.
                                try {
                                    JSONObject stopObj = values.getJSONObject(i);
                                    String serviceNo = stopObj.getString("ServiceNo");
                                    String operator = stopObj.getString("Operator");
                                    int direction = stopObj.getInt("Direction");
                                    int stopSequence = stopObj.getInt("StopSequence");
                                    String busStopCode = stopObj.getString("BusStopCode");
                                    double distance = 0;
                                    try {
                                        distance = stopObj.getDouble("Distance");
                                    } catch (JSONException e) {
                                        // Keep 0 when Distance cannot be read
                                    }
                                    // The six first-bus and last-bus values are stored as the raw
                                    // strings from the response, with no time parsing.
                                    String wdFirstBus = stopObj.getString("WD_FirstBus");
                                    String wdLastBus = stopObj.getString("WD_LastBus");
                                    String satFirstBus = stopObj.getString("SAT_FirstBus");
                                    String satLastBus = stopObj.getString("SAT_LastBus");
                                    String sunFirstBus = stopObj.getString("SUN_FirstBus");
                                    String sunLastBus = stopObj.getString("SUN_LastBus");

                                    BusSchedule route = new BusSchedule(
                                            serviceNo, operator, direction, stopSequence, busStopCode, distance,
                                            wdFirstBus, wdLastBus, satFirstBus, satLastBus, sunFirstBus, sunLastBus);

                                    busRoutes.add(route);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Called once per page, so a full sync is many separate inserts, run
                        // inside the response callback. It runs even when the value array could
                        // not be read, and then the list is empty.
                        AppHelper.database.busRouteDao().insertRoutes(busRoutes);
                    }
                },
                null);
    }
}
