/*
 * Loads a paged endpoint through five request chains that run in parallel, handing each page to
 * the caller's listener in whatever order the pages arrive. The constructor starts pages at skip
 * 0, 500, 1000, 1500 and 2000. When a page comes back full, its chain asks for the page 2500 rows
 * further on, so the chain that began at 0 continues at 2500, then 5000. A chain ends at its first
 * short page or its first failure, and a failure is passed to the error listener when one is set.
 */
package com.valmerix.bustime.lta;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PagedFetcher {

    private final int pageSize = 500;
    private final int maxPages = 5;

    private final String path;
    private final Response.Listener<JSONObject> pageListener;
    private final Response.ErrorListener errorListener;
    private final RequestQueue queue;

    public PagedFetcher(RequestQueue queue, String path,
                        Response.Listener<JSONObject> pageListener, Response.ErrorListener errorListener) {
        this.path = path;
        this.pageListener = pageListener;
        this.errorListener = errorListener;
        this.queue = queue;
        for (int i = 0; i < maxPages; i ++) {
            int skip = i * pageSize;
            loadPage(skip);
        }
    }

    public void loadPage(int skip) {
        // The first page carries no query. For example, path BusRoutes with skip 1000 gives
        // BusRoutes?$skip=1000.
        String p = (skip == 0 ? this.path : this.path + "?$skip=" + Long.toString(skip));
        LtaRequest request = new LtaRequest(p,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The caller sees the page before the chain continues. If the page has no
                        // value array, the exception is caught and the chain ends there.
                        pageListener.onResponse(response);
                        try {
                            JSONArray values = response.getJSONArray("value");
                            int length = values.length();
                            // A full page means more data; the pages in between are loaded by the other chains
                            if (length == pageSize) {
                                // Jumping by pageSize times maxPages steps over the pages that the
                                // other four chains fetch. For example, 500 becomes 3000, not
                                // 1000.
                                loadPage(skip + pageSize * maxPages);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (errorListener != null) {
                            errorListener.onErrorResponse(error);
                        }
                    }
                });
        queue.add(request);
    }
}
