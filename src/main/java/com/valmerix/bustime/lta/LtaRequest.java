/*
 * Wraps Volley's JsonObjectRequest as a GET against one fixed base URL, so callers pass only the
 * endpoint path and query string. It adds the Accept and AccountKey headers to every request.
 */
package com.valmerix.bustime.lta;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LtaRequest extends JsonObjectRequest {

    private static String baseUrl = "http://datamall2.mytransport.sg/ltaodataservice/";

    public LtaRequest(String endPoint,
                          Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // The endpoint is appended directly after baseUrl, which already ends in a slash.
        super(Method.GET, baseUrl + endPoint, null,
                listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() {
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Accept", "application/json");
        headers.put("AccountKey", "YOUR_LTA_ACCOUNT_KEY");
        return headers;
    }
}
