/*
 * Fills the local bus-stop table from a line-based feed, reading it either from a bundled asset or
 * from the network. loadStopsIfEmpty parses the asset when fewer than 10000 stops are stored.
 * loadStops requests the live feed and, once parseStops has inserted the rows, hands the listener
 * the whole stop table. parseStops keeps only lines whose type is in allowedTypes and inserts them
 * in one batch.
 */
package com.valmerix.bustime.tfl;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import android.app.Activity;

import com.valmerix.bustime.c.AppHelper;
import com.valmerix.bustime.c.AssetReader;
import com.valmerix.bustime.datamodel.BusStop;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

public class StopLoader {

    public interface StopLoadListener {
        void onStopsLoaded(List<BusStop> busStops);
    }

    private static OkHttpClient client;
    /**
     * Type codes that parseStops accepts. A line whose type is not in this set is not stored.
     */
    private static Set<String> allowedTypes = new HashSet<String>() {
        {
            add("STBR");
            add("STBC");
            add("STZZ");
            add("STBN");
            add("STBS");
            add("STSS");
            add("STVA");
            add("SLRS");
        }
    };
    private static Pattern linePattern =
            Pattern.compile("\\[(\\d*),\"(.*)\",\"?(.*)\"?,\"?(.*)\"?,\"?(.*)\"?,(.*),(.*)\\]");
    /**
     * loadStops fills the %s with an empty string, giving ?StopPointState=0. Any other value is
     * placed in front of StopPointState, so it must end in an ampersand.
     */
    private static String urlTemplate =
            "http://countdown.api.tfl.gov.uk/interfaces/ura/instant_V1" +
            "?%sStopPointState=0" +
            "&ReturnList=StopPointName,StopCode1,StopPointIndicator,StopPointType,Latitude,Longitude,Towards";

    public static void loadStopsIfEmpty(Activity activity) {
        // This is a count threshold, not an emptiness check: any table with fewer than 10000 rows
        // gets the asset parsed and inserted again. Every stop is loaded just to be counted.
        int nStops =  AppHelper.database.busStopDao().getAllStops().size();
        if (nStops < 10000) {
            try {
                String stopsAsset = AssetReader.readAsset(activity, "instant_V1.txt");
                parseStops(stopsAsset);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void loadStops(StopLoadListener listener) {
        String url = String.format(urlTemplate, "");
        fetchStops(url, listener);
    }

    public static void parseStops(String text) {
        List<BusStop> busStops = new ArrayList<>();
        // Each line must hold at least eight elements. The type at index 3 is checked before the
        // towards, indicator and coordinate fields are read, so lines with a rejected type are
        // never read further.
        for (String line: text.split("\\r?\\n")) {
            try {
                JSONArray x = new JSONArray(line);
                if (x.length() == 3) {
                    continue;
                }
                String code = x.getString(2);
                String type = x.getString(3);
                if (!allowedTypes.contains(type)) continue;
                String towards = x.getString(4);
                String stopName = x.getString(1);
                String indicator = x.getString(5);
                double lat = x.getDouble(6);
                double lon = x.getDouble(7);
                BusStop busStop = new BusStop(code, towards, stopName, lat, lon, indicator);
                busStops.add(busStop);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // One insert covers the whole text, even when every line was skipped and the list is
        // empty.
        AppHelper.database.busStopDao().insertAll(busStops);
    }

    public static void fetchStops(String url, StopLoadListener listener) {
        if (client == null) {
            client = new OkHttpClient();
        }
        Request request = new Request.Builder().url(url).build();

        client.newCall(request).enqueue(new Callback(){
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                parseStops(response.body().string());
                // The listener gets the full table read back from the database, not just this
                // response's rows, and it is called on OkHttp's background thread. On failure the
                // listener is never called.
                listener.onStopsLoaded(AppHelper.database.busStopDao().getAllStops());
            }

            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }
        });
    }
}
