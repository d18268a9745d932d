/*
 * Fetches live arrivals for one stop from a line-based feed over OkHttp and reports them sorted by
 * estimated minutes. loadArrivals builds the URL from urlFormat and adds a LineName filter when a
 * service number is given. It then enqueues the call on one client that is created on first use
 * and shared afterwards. Each response line is parsed as a JSON array, and lines that fail to
 * parse are logged and dropped. The list or the error reaches the listener on OkHttp's callback
 * thread, not the main thread.
 */
package com.valmerix.bustime.tfl;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.valmerix.bustime.c.AppHelper;
import com.valmerix.bustime.datamodel.ArrivalInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ArrivalLoader {

    private static OkHttpClient client;
    /**
     * The stop code fills the single %s. The fields listed here are read back below by fixed array
     * index.
     */
    static String urlFormat = "http://countdown.api.tfl.gov.uk/interfaces/ura/instant_V1" +
    "?StopCode1=%s" +
    "&ReturnList=DirectionID,VisitNumber,LineName,DestinationText,EstimatedTime,ExpireTime,Latitude,Longitude,RegistrationNumber";

    public interface ArrivalLoadListener {
        void onArrivalsLoaded(List<ArrivalInfo.Arrival> arrivals);
        void onError();
    }

    public static void loadArrivals(String busStopID, String serviceNo, ArrivalLoadListener listener) {
        if (client == null) {
            client = new OkHttpClient();
        }
        // For example, stop 12345 with service 73 appends &LineName=73 after the ReturnList, while
        // a null service returns every line at the stop.
        String url = String.format(urlFormat, busStopID) + (serviceNo == null ? "" : "&LineName=" + serviceNo);
        Request request = new Request.Builder().url(url).build();

        client.newCall(request).enqueue(new Callback(){
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                List<ArrivalInfo.Arrival> arrivals = new ArrayList<>();
                // The whole body is read into one string and then split on line breaks, with or
                // without a carriage return.
                for (String line: response.body().string().split("\\r?\\n")) {
                    try {
                        JSONArray x = new JSONArray(line);
                        // Arrays of exactly three elements are skipped. Every other line needs at
                        // least ten elements, or getString throws and the line is dropped.
                        if (x.length() == 3) {
                            continue;
                        }
                        String lineName = x.getString(4);
                        // Fields 5 and 9 are read but not used
                        x.getString(5);
                        String visitNumber = x.getString(3);
                        String destinationText = x.getString(6);
                        String estimatedTime = x.getString(8);
                        x.getString(9);
                        String latitude = x.getString(1);
                        String longitude = x.getString(2);
                        String registrationNumber = x.getString(7);
                        // Load, type and origin stay null and the boolean is always true for this
                        // source. The destination text goes into the slot that the other arrival
                        // source fills with a destination code.
                        ArrivalInfo.Arrival arrival =
                                new ArrivalInfo.Arrival(lineName,
                                        visitNumber, AppHelper.minutesFromEpoch(estimatedTime),
                                        null, true, null, null,
                                        destinationText, latitude, longitude, registrationNumber);
                        arrivals.add(arrival);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Etas are compared as long values. If either one fails to parse, the pair is
                // treated as equal.
                Collections.sort(arrivals, new Comparator<ArrivalInfo.Arrival>() {
                    public int compareArrivals(ArrivalInfo.Arrival arrival1, ArrivalInfo.Arrival arrival2) {
                        try {
                            long x1 = Long.parseLong(arrival1.eta);
                            long x2 = Long.parseLong(arrival2.eta);
                            return Long.compare(x1, x2);
                        } catch (Exception e) {
                            return 0;
                        }
                    }

                    @Override
                    public int compare(ArrivalInfo.Arrival o1, ArrivalInfo.Arrival o2) {
                        return compareArrivals(o1, o2);
                    }
                });
                listener.onArrivalsLoaded(arrivals);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // No partial list is delivered when the call fails.
                listener.onError();
                e.printStackTrace();
            }
        });
    }

}
