/*
 * Downloads the bus-service list page by page through PagedFetcher and writes each page's services
 * into the local database. One bad entry ends parsing of its page, because the try surrounds the
 * whole loop. The entries read before it are still inserted, because the insert comes after the
 * catch. No error listener is passed, so a failed request produces no callback.
 */
package com.valmerix.bustime.lta;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.valmerix.bustime.c.AppHelper;
import com.valmerix.bustime.datamodel.BusService2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkClient {

    public static void fetchServices(RequestQueue queue) {
        new PagedFetcher(queue, "BusServices",
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        List<BusService2> busServices = new ArrayList<>();
                        try {
                            JSONArray values = response.getJSONArray("value");
                            for (int i = 0; i < values.length(); i++) {
                                JSONObject serviceObj = values.getJSONObject(i);
                                String serviceNo = serviceObj.getString("ServiceNo");
                                String operator = serviceObj.getString("Operator");
                                String originCode = serviceObj.getString("OriginCode");
                                String destCode = serviceObj.getString("DestinationCode");
                                String loopDesc = serviceObj.getString("LoopDesc");
                                BusService2 busService = new BusService2(
                                        serviceNo, operator, originCode, destCode, loopDesc);
                                busServices.add(busService);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Called once per page response. A page without a value array inserts an
                        // empty list.
                        AppHelper.database.busServiceDao().insertAll(busServices);
                    }
                },
                null);
    }
}
