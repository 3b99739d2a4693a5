/*
 * Deletes a target on a remote recognition service in two chained Volley requests.
 * getServerTimestampAPI fetches the server's timestamp from a ping endpoint, parses it, and hands
 * it to callDeleteImageTargetApi. That method signs the timestamp with the app key and secret and
 * sends a DELETE. Both requests go through one lazily created static RequestQueue. Both listeners
 * have empty or catch-only bodies, so callers learn nothing about success or failure.
 */
package com.dortetec.controller.WebAPI;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.JsonObjectRequest;
import com.android.volley.request.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dortetec.Model.ServerTimeStampResponse;
import com.dortetec.controller.model.ParseManager;
import com.dortetec.controller.util.AppConstant;
import com.dortetec.controller.util.AppUtil;
import com.dortetec.view.activity.ConstraintActivity;

import org.json.JSONObject;

public class DeleteImageTargetApi {

    public Context mContext;

    /**
     * Shared by every instance, and built from the application context so the queue does not hold
     * on to an activity.
     */
    private static RequestQueue sRequestQueue;

    /**
     * Synchronized so that two concurrent first calls cannot each create a queue.
     */
    private static synchronized RequestQueue getRequestQueue(Context context) {
        if (sRequestQueue == null) {
            sRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return sRequestQueue;
    }

    /**
     * The activity is kept only as a Context.
     */
    public  DeleteImageTargetApi(ConstraintActivity activity){
        this.mContext = activity;
    }

    public void callDeleteImageTargetApi(String imageTargetId, String timestamp) {
        String milisecondTimeStamp = timestamp;
        String appKey = AppConstant.CLOUD_KEY;
        String cloudSecret = AppConstant.CLOUD_SECRET;
        // The signed text is each parameter name followed by its value, then the secret. For
        // example, key "k" and timestamp "123" give "appKeyktimestamp123" plus the secret, which
        // AppUtil.getSHA256String then hashes.
        String beforeSignature = "appKey" + appKey + "timestamp" + milisecondTimeStamp +cloudSecret;
        String signature = AppUtil.getSHA256String(beforeSignature);
        // The target id becomes the final path segment. The query repeats the same timestamp and
        // appKey values that went into the signature.
        String requestPath = imageTargetId + "?timestamp=" + milisecondTimeStamp + "&appKey=" + appKey
                + "&signature=" + signature;

        RequestQueue requestQueue = getRequestQueue(mContext);
        String url = "http://your-crs-app-id.na1.crs.easyar.com:8888/target/" + requestPath;

        StringRequest getRequest = new StringRequest(Request.Method.DELETE, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        );

        // Clearing the cache of the shared queue affects every request that uses it, not just this
        // one.
        requestQueue.getCache().clear();
        requestQueue.add(getRequest);
    }

    /**
     * The timestamp comes from the server's own reply, so the signature uses the server clock
     * rather than the device clock.
     */
    public void getServerTimestampAPI(String targetImagePath){
        RequestQueue requestQueue = getRequestQueue(mContext);
        String url = "http://your-crs-app-id.na1.crs.easyar.com:8888/ping";

        JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        if(response != null){
                            try {
                                // If parsing fails, the exception is swallowed and no DELETE is
                                // sent.
                                ServerTimeStampResponse timeStampResponse = (ServerTimeStampResponse) ParseManager.prepareWebServiceResponseObject(ServerTimeStampResponse.class, response.toString());
                                callDeleteImageTargetApi(targetImagePath, timeStampResponse.getTimestamp());
                            } catch(Exception e){
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        );
        requestQueue.getCache().clear();
        requestQueue.add(getRequest);
    }
}
