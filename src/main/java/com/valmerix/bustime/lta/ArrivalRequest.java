/*
 * Fetches bus arrivals for one stop, optionally narrowed to one service, and hands the caller a
 * list of arrival groups. The constructor sends the request at once through loadArrivals, which
 * wraps the endpoint in an LtaRequest and queues it on a RequestQueue shared by every instance. On
 * success, each entry in the response's Services array becomes one group holding up to three
 * parsed buses, and the groups are sorted by service number. Empty groups then follow for services
 * that the local route table lists at this stop but that the response left out. Network failures
 * reach the listener's onError, while a JSON error mid-parse still delivers the groups built so
 * far.
 */
package com.valmerix.bustime.lta;

import android.app.Activity;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.valmerix.bustime.c.AppHelper;
import com.valmerix.bustime.c.CollectionUtils;
import com.valmerix.bustime.datamodel.ArrivalInfo;
import com.valmerix.bustime.datamodel.BusStop;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArrivalRequest {

    /**
     * Receives either the finished group list or an error signal, from the Volley success and
     * error listeners set up in loadArrivals.
     */
    public interface ArrivalListener {
        void onArrivals(List<ArrivalInfo.ArrivalGroup> arrivals);
        void onError();
    }

    /**
     * Created on the first request from the activity's application context, then reused by every
     * later ArrivalRequest, so it outlives any single activity.
     */
    private static RequestQueue queue;
    private final String stopCode;
    /**
     * When null, the request covers every service at the stop.
     */
    private final String serviceNo;
    private final ArrivalListener callback;
    private final Activity activity;

    public ArrivalRequest(Activity activity, String stopCode, String serviceNo, ArrivalListener callback) {
        this.activity = activity;
        this.stopCode = stopCode;
        this.serviceNo = serviceNo;
        this.callback = callback;
        // The request goes out as soon as the object is built; calling loadArrivals again queues a
        // second request, and the callback fires again.
        loadArrivals();
    }

    /**
     * Returns null if any key is missing, so each of the three bus slots in a group may be null.
     * The eta is the minutes text that AppHelper derives from EstimatedArrival, and the boolean is
     * true only when Feature equals WAB exactly.
     */
    private ArrivalInfo.Arrival parseArrival(String serviceNo, JSONObject json) {
        try {
            String eta = AppHelper.minutesUntilArrival(json.getString("EstimatedArrival"));
            String load = json.getString("Load");
            String wab = json.getString("Feature");
            String type = json.getString("Type");
            String originCode = json.getString("OriginCode");
            String destCode = json.getString("DestinationCode");
            String latitude = json.getString("Latitude");
            String longitude = json.getString("Longitude");

            String visitNumber = json.getString("VisitNumber");
            boolean isWAB = Objects.equals(wab, "WAB");
            return new ArrivalInfo.Arrival(
                    serviceNo, visitNumber, eta, load, isWAB, type, originCode, destCode, latitude, longitude, null);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void loadArrivals() {
        String endPoint;
        // For example, stop 83139 with service 15 gives
        // BusArrivalv2?BusStopCode=83139&ServiceNo=15, and a null service drops the ServiceNo
        // parameter.
        if (serviceNo == null) {
            endPoint = String.format("BusArrivalv2?BusStopCode=%s", stopCode);
        } else {
            endPoint = String.format("BusArrivalv2?BusStopCode=%s&ServiceNo=%s", stopCode, serviceNo);
        }
        LtaRequest request = new LtaRequest(endPoint,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Service numbers the route table holds for this stop. Numbers that
                        // CollectionUtils reports as duplicates get a destination label below, and
                        // the list is reused later to find services the response omitted.
                        List<String> stopServices = AppHelper.database.busRouteDao().getServiceNos(stopCode);
                        Set<String> duplicates = CollectionUtils.findDuplicates(stopServices);

                        List<ArrivalInfo.ArrivalGroup> arrivalGroups = new ArrayList<>();
                        Set<String> displayedServices = new HashSet<>();

                        // A JSONException stops the loop at that entry, so the services after it
                        // are not parsed. Those still in stopServices then show up as empty
                        // groups.
                        try {
                            JSONArray services = response.getJSONArray("Services");
                            for (int i = 0; i < services.length(); i++) {
                                JSONObject serviceObject = services.getJSONObject(i);
                                String serviceNo = serviceObject.getString("ServiceNo");
                                ArrivalInfo.Arrival firstBus = parseArrival(serviceNo, serviceObject.getJSONObject("NextBus"));
                                ArrivalInfo.Arrival secondBus = parseArrival(serviceNo, serviceObject.getJSONObject("NextBus2"));
                                ArrivalInfo.Arrival thirdBus = parseArrival(serviceNo, serviceObject.getJSONObject("NextBus3"));
                                ArrivalInfo.StopRef stopRef = null;
                                // A label is added only when the service is repeated at this stop,
                                // the first bus parsed, and that bus did not start here. It uses
                                // the destination stop's description when the stop table has one,
                                // and otherwise the raw destination code.
                                if (duplicates.contains(serviceNo)
                                        && firstBus != null
                                        && !Objects.equals(stopCode, firstBus.originCode)) {
                                    BusStop busStop = AppHelper.database.busStopDao().getStop(firstBus.destinationCode);
                                    stopRef = new ArrivalInfo.StopRef(firstBus.destinationCode,
                                            busStop == null ? firstBus.destinationCode : busStop.description);
                                }

                                // A group is added even when all three buses failed to parse, so
                                // each service read from the response gets a row.
                                ArrivalInfo.ArrivalGroup group =
                                        new ArrivalInfo.ArrivalGroup(serviceNo, stopRef, firstBus, secondBus, thirdBus);
                                arrivalGroups.add(group);
                                displayedServices.add(serviceNo);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Only the groups from the response are sorted here. The empty groups
                        // appended afterwards are sorted separately, so they always come after the
                        // groups that have arrival data rather than being mixed into a single
                        // order.
                        Collections.sort(arrivalGroups, new Comparator<ArrivalInfo.ArrivalGroup>() {
                            public int compareGroups(ArrivalInfo.ArrivalGroup group1, ArrivalInfo.ArrivalGroup group2) {
                                return AppHelper.compareNumericStrings(group1.busNumber, group2.busNumber);
                            }

                            @Override
                            public int compare(ArrivalInfo.ArrivalGroup group1, ArrivalInfo.ArrivalGroup group2) {
                                return compareGroups(group1, group2);
                            }
                        });

                        // Services known at this stop but missing from the response are listed without arrivals
                        stopServices.removeAll(displayedServices);
                        // removeAll drops every copy of a displayed number. A number that appears
                        // twice in the route table but is absent from the response still appears
                        // twice here, and so yields two empty groups.
                        Collections.sort(stopServices, new Comparator<String>() {
                            public int compareServiceNos(String o1, String o2) {
                                return AppHelper.compareNumericStrings(o1, o2);
                            }

                            @Override
                            public int compare(String o1, String o2) {
                                return compareServiceNos(o1, o2);
                            }
                        });

                        // These groups have no label and no buses, which marks services with no
                        // current arrival data.
                        for (String serviceNo: stopServices) {
                            ArrivalInfo.ArrivalGroup group = new ArrivalInfo.ArrivalGroup(serviceNo, null, null, null, null);
                            arrivalGroups.add(group);
                        }

                        callback.onArrivals(arrivalGroups);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onError();
                    }
                });
        if (queue == null) {
            queue = Volley.newRequestQueue(activity.getApplicationContext());
        }
        queue.add(request);
    }

}
