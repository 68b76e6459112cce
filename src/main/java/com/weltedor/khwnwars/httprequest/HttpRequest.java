/*
 * Sends JSON requests through one shared Volley queue and passes each result to a
 * RequestResponseJSONListaner. The POST and GET helpers both go through requestJson, which turns
 * the string map into a JSON body, wraps the callbacks and adds the request to the queue. The
 * queue is built and started on first use.
 */
package com.weltedor.khwnwars.httprequest;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NoCache;

import java.util.HashMap;

import org.json.JSONObject;

public class HttpRequest {
    private static RequestQueue queue;

    public static void requestJsonPost(String url, HashMap<String, String> data, RequestResponseJSONListaner listener){
        requestJson(url, data, Request.Method.POST, listener);
    }

    public static void requestJsonGet(String url, HashMap<String, String> data, RequestResponseJSONListaner listener) {
        requestJson(url, data, Request.Method.GET, listener);
    }

    public static void requestJson(String url, HashMap<String, String> data, int type, RequestResponseJSONListaner listener) {
        // The khwnwars.server setting, when given, replaces the URL's scheme and host.
        String server = System.getProperty("khwnwars.server");
        if(server != null) {
            url = server + url.replaceFirst("^[^:/]+://[^/]*", "");
        }

        // The body is built from data for GET requests too.
        JSONObject jsonBody = new JSONObject(data);

        JsonObjectRequest request = new JsonObjectRequest(type, url, jsonBody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures reach the listener only as the error's text.
                listener.onError(error.toString());
            }
        });

        HttpRequest.getQueue().add(request);
    }

    private static RequestQueue getQueue() {
        if(HttpRequest.queue == null) {
            // With no cache every request goes to the network, and start() launches the queue's
            // dispatch threads once, when the queue is first built.
            Cache cache = new NoCache();
            Network network = new BasicNetwork(new HurlStack());
            HttpRequest.queue = new RequestQueue(cache, network);
            HttpRequest.queue.start();
        }
        return HttpRequest.queue;
    }
}
