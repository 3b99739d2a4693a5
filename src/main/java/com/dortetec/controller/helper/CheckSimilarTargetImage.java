/*
 * Asks a cloud image-recognition service whether an image similar to a local target image is
 * already registered, and reports the outcome through a callback interface. The public
 * one-argument checkSimilarTargetImageAPI starts a chain. A GET ping returns a server timestamp,
 * and handleServerTimeStampResponse checks its status. The private two-argument overload then
 * signs the base64 image with that timestamp and POSTs it, and handleSimilarTargetImageResponse
 * picks a callback. Each request uses its own Volley queue, stopped in its callbacks, and every
 * parse error, non-OK status or network error ends in easyARServerError with the same string
 * resource.
 */
package com.dortetec.controller.helper;

import android.app.Activity;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.dortetec.Model.ServerTimeStampResponse;
import com.dortetec.Model.ar.SimilarTargetImageMetaData;
import com.dortetec.Model.ar.SimilarTargetImageRequest;
import com.dortetec.Model.ar.SimilarTargetImageResponse;
import com.dortetec.R;
import com.dortetec.controller.exception.DorteTecException;
import com.dortetec.controller.model.ParseManager;
import com.dortetec.controller.util.AppConstant;
import com.dortetec.controller.util.AppUtil;

import org.json.JSONObject;

public class CheckSimilarTargetImage {
    /**
     * Supplies both the Volley request queues and the localised error text, which is read inside
     * the asynchronous callbacks.
     */
    private final Activity activity;
    private final checkSimilarTargetInterface clickListener;

    /**
     * Outcomes of a check: a server or parse failure, no similar image found, or a match with its
     * parsed metadata and target id. Volley delivers responses on the main thread by default, so
     * these normally run there.
     */
    public interface checkSimilarTargetInterface{
        void easyARServerError(String message);
        void uploadTargetImageAndVideo();
        void similarTargetImageFound(SimilarTargetImageMetaData metaData, String targetId);
    }

    public CheckSimilarTargetImage(Activity activity, checkSimilarTargetInterface clickListener) {
        this.activity = activity;
        this.clickListener = clickListener;
    }

    /**
     * Returns at once; the result arrives later through clickListener, after two network round
     * trips.
     */
    public void checkSimilarTargetImageAPI(String targetImagePath) {
        getServerTimestampAPI(targetImagePath);

    }

    private void getServerTimestampAPI(final String targetImagePath) {
        // A new queue per call starts its own worker threads. Stopping it in both the success and
        // error listeners below shuts them down once this single request is done.
        RequestQueue requestQueue = Volley.newRequestQueue(activity);
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, "http://YOUR_EASYAR_CLOUD_ID.na1.crs.easyar.com:8888/ping", null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        requestQueue.stop();
                        if (response != null) {
                            try {
                                // Parsing can throw; the catch turns that into the generic
                                // server-error callback instead of letting the exception escape
                                // the listener.
                                ServerTimeStampResponse dataModel = (ServerTimeStampResponse) ParseManager.prepareWebServiceResponseObject(ServerTimeStampResponse.class, response.toString());
                                handleServerTimeStampResponse(dataModel, targetImagePath);
                            } catch (Exception e) {
                                clickListener.easyARServerError(activity.getResources().getString(R.string.error_ar_easy_ar_server_error));
                            }
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                requestQueue.stop();
                clickListener.easyARServerError(activity.getResources().getString(R.string.error_ar_easy_ar_server_error));
            }
        });
        // Clearing the cache before adding keeps the ping from being answered by a stored earlier
        // response, which would carry a stale timestamp.
        requestQueue.getCache().clear();
        requestQueue.add(jsonObjReq);
    }

    private void handleServerTimeStampResponse(ServerTimeStampResponse dataModel, String targetImagePath) {
        if (dataModel != null) {
            // Only an OK status moves on. This calls the private two-argument overload, not the
            // public entry point, so nothing loops back to the ping.
            if (dataModel.getStatusCode() == AppConstant.API_OK_STATUS) {
                checkSimilarTargetImageAPI(targetImagePath, dataModel.getTimestamp());
            } else {
                clickListener.easyARServerError(activity.getResources().getString(R.string.error_ar_easy_ar_server_error));
            }
        } else {
            clickListener.easyARServerError(activity.getResources().getString(R.string.error_ar_easy_ar_server_error));
        }
    }

    private void checkSimilarTargetImageAPI(String targetImagePath, String timeStamp) {
        JSONObject jObj = null;
        try {
            // Signature input: each field name followed by its value, in the order appKey, image,
            // timestamp, with the secret appended without a name. The fields set below must carry
            // exactly these values. getBase64 is called twice, and both calls must return the same
            // string for the signature to match the body.
            String hashStr = "appKey" + AppConstant.CLOUD_KEY + "image" + AppUtil.getBase64(targetImagePath) + "timestamp" + timeStamp + AppConstant.CLOUD_SECRET;

            SimilarTargetImageRequest similarTargetImageRequest = new SimilarTargetImageRequest();
            similarTargetImageRequest.setAppKey(AppConstant.CLOUD_KEY);
            similarTargetImageRequest.setImage(AppUtil.getBase64(targetImagePath));
            similarTargetImageRequest.setTimestamp(timeStamp);
            similarTargetImageRequest.setSignature(AppUtil.getSHA256String(hashStr));

            jObj = ParseManager.prepareJsonRequest(similarTargetImageRequest);
        } catch (Exception e) {
            clickListener.easyARServerError(activity.getResources().getString(R.string.error_ar_easy_ar_server_error));
            return;
        }

        RequestQueue requestQueue = Volley.newRequestQueue(activity);

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, "http://YOUR_EASYAR_CLOUD_ID.na1.crs.easyar.com:8888/similar", jObj,
                response -> {
                    requestQueue.stop();
                    if (response != null) {
                        try {
                            SimilarTargetImageResponse dataModel = (SimilarTargetImageResponse) ParseManager.prepareWebServiceResponseObject(SimilarTargetImageResponse.class, response.toString());
                            handleSimilarTargetImageResponse(dataModel);
                        } catch (Exception e) {
                            clickListener.easyARServerError(activity.getResources().getString(R.string.error_ar_easy_ar_server_error));
                        }
                    }

                }, error -> {
                    requestQueue.stop();
                    clickListener.easyARServerError(activity.getResources().getString(R.string.error_ar_easy_ar_server_error));
                });

        requestQueue.getCache().clear();
        requestQueue.add(jsonObjReq);

    }

    /**
     * Picks the callback. A null model, a non-OK status or a null result gives an error. An empty
     * results collection means nothing similar is registered, so the caller is told to upload.
     * Otherwise only the first result is used.
     */
    private void handleSimilarTargetImageResponse(SimilarTargetImageResponse dataModel) throws DorteTecException {
        if (dataModel != null) {
            if (dataModel.getStatusCode() == AppConstant.API_OK_STATUS) {
                if (dataModel.getResult() != null) {
                    Log.d("resultresponse",String.valueOf(dataModel.getResult().getResults()));
                    if (AppUtil.isCollectionEmpty(dataModel.getResult().getResults())) {
                        clickListener.uploadTargetImageAndVideo();
                    } else {
                        String metaData = AppUtil.isStringNull(dataModel.getResult().getResults().get(0).getMeta());
                        String targetId = AppUtil.isStringNull(dataModel.getResult().getResults().get(0).getTargetId());
                        // The meta field is itself a JSON string, so it is parsed a second time,
                        // after passing through isStringNull, into SimilarTargetImageMetaData.
                        SimilarTargetImageMetaData meta = (SimilarTargetImageMetaData) ParseManager.prepareWebServiceResponseObject(SimilarTargetImageMetaData.class, metaData);
                        clickListener.similarTargetImageFound(meta, targetId);
                    }

                } else {
                    clickListener.easyARServerError(activity.getResources().getString(R.string.error_ar_easy_ar_server_error));
                }
            } else {
                clickListener.easyARServerError(activity.getResources().getString(R.string.error_ar_easy_ar_server_error));
            }
        } else {
            clickListener.easyARServerError(activity.getResources().getString(R.string.error_ar_easy_ar_server_error));
        }

    }

}
