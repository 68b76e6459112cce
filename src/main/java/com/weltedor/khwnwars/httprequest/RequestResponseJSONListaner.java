/*
 * Receives a parsed JSON response, or the error's text on failure.
 */
package com.weltedor.khwnwars.httprequest;

import org.json.JSONObject;

public interface RequestResponseJSONListaner {
    public void onResponse(JSONObject response);
    public void onError(String response);
}
