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
                        List<BusService2> busStops = new ArrayList<>();
                        try {
                            JSONArray values = response.getJSONArray("value");
                            for (int i = 0; i < values.length(); i++) {
                                JSONObject stopObj = values.getJSONObject(i);
                                String serviceNo = stopObj.getString("ServiceNo");
                                String operator = stopObj.getString("Operator");
                                String orignCode = stopObj.getString("OriginCode");
                                String destCode = stopObj.getString("DestinationCode");
                                String loopDesc = stopObj.getString("LoopDesc");
                                BusService2 busStop = new BusService2(
                                        serviceNo, operator, orignCode, destCode, loopDesc);
                                busStops.add(busStop);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        AppHelper.database.busServiceDao().insertAll(busStops);
                    }
                },
                null);
    }
}
