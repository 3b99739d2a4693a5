/*
 * Uploads an image as a cloud recognition target through a chain of asynchronous Volley requests
 * that share one lazily created request queue. The public entry first pings the server for a
 * timestamp, then signs and sends a similarity search for the image. If no match comes back, the
 * image is posted as a new target; if there is a match, the metadata of the first match is
 * replaced instead. Each step starts the next only from its response callback, and outcomes are
 * reported through the caller's uploadTargetInterface, except for some upload status codes, which
 * show a Toast.
 */
package com.dortetec.controller.helper;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.dortetec.Model.MetaData;
import com.dortetec.Model.ServerTimeStampResponse;
import com.dortetec.Model.UploadTargetImageMasterResponse;
import com.dortetec.Model.UploadTargetRequest;
import com.dortetec.Model.UploadTargetResponse;
import com.dortetec.Model.ar.ModifyTargetImageRequest;
import com.dortetec.Model.ar.ModifyTargetImageResponse;
import com.dortetec.Model.ar.SimilarTargetImageRequest;
import com.dortetec.Model.ar.SimilarTargetImageResponse;
import com.dortetec.Model.ar.SimilarTargetImageResults;
import com.dortetec.R;
import com.dortetec.controller.manager.DbManager;
import com.dortetec.controller.model.ParseManager;
import com.dortetec.controller.util.AppConstant;
import com.dortetec.controller.util.AppUtil;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

public class UploadTargetImage {


    /**
     * Used for string resources and Toasts, so callbacks touch it after the requests finish.
     */
    private final Activity activity;
    private final uploadTargetInterface clickListener;
    /**
     * One queue for every instance, created on first use and kept for the life of the process.
     */
    private static RequestQueue sRequestQueue;

    /**
     * Synchronized so two threads calling it for the first time cannot each create a queue. It is
     * built from the application context, so the static queue does not keep any single activity
     * alive.
     */
    private static synchronized RequestQueue getRequestQueue(Activity activity) {
        if (sRequestQueue == null) {
            sRequestQueue = Volley.newRequestQueue(activity.getApplicationContext());
        }
        return sRequestQueue;
    }

    public UploadTargetImage(Activity activity, uploadTargetInterface clickListener) {
        this.activity = activity;
        this.clickListener = clickListener;
    }


    /**
     * Returns at once, and every result arrives later through clickListener. It shares its name
     * with the private three-argument overload, which posts the new target once the ping and the
     * similarity check have both passed.
     */
    public void uploadTargetAPI(String mTargetImagePath, MetaData meta_data) {

        getServerTimestampAPI(mTargetImagePath, meta_data);


    }

    //Volley Call
    private void getServerTimestampAPI(final String mTargetImagePath, final MetaData meta_data) {
        RequestQueue mRequestQueue = getRequestQueue(activity);

        // The ping response supplies the timestamp that every later request signs and sends. A
        // null response reports nothing, while a parse failure or a network error both end in
        // easyARServerError.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, "http://YOUR_CRS_APP_ID.na1.crs.easyar.com:8888/ping", null, (Response.Listener<JSONObject>) response -> {
            if (response != null) {
                try {

                    ServerTimeStampResponse mServerTimeStampResponse = (ServerTimeStampResponse) ParseManager.prepareWebServiceResponseObject(ServerTimeStampResponse.class, response.toString());
                    handleServerTimeStampResponse(mServerTimeStampResponse, mTargetImagePath, meta_data);


                } catch (Exception e) {
                    clickListener.easyARServerError(activity.getResources().getString(R.string.error_ar_easy_ar_server_error));
                }
            }
        }, (Response.ErrorListener) error -> {
            clickListener.easyARServerError(activity.getResources().getString( R.string.error_ar_easy_ar_server_error));

        });

        // Empties the shared queue's response cache before the ping is queued, so the GET is not
        // answered with a stored copy and a stale timestamp.
        mRequestQueue.getCache().clear();
        mRequestQueue.add(jsonObjectRequest);
    }

    /**
     * A null response or a status other than API_OK_STATUS stops the chain here without calling
     * any listener method.
     */
    private void handleServerTimeStampResponse(ServerTimeStampResponse mWebServiceResponse, String mTargetImagePath, MetaData mMetaData) {
        if (mWebServiceResponse != null) {
            if (mWebServiceResponse.getStatusCode() == AppConstant.API_OK_STATUS) {
                checkSimilarTargetImageAPI(mTargetImagePath, mWebServiceResponse.getTimestamp(), mMetaData);
            }
        }
    }


    private void checkSimilarTargetImageAPI(final String mTargetImagePath, final String mTimeStamp, final MetaData meta_data) {
        JSONObject mJsonRequest = null;
        try {

            // Signature input lists the keys in alphabetical order (appKey, image, timestamp),
            // each followed by its value, and ends with the cloud secret. The body fields set
            // below must carry the same values, or the server's own digest will not match.
            String mSignatureString = "appKey" + AppConstant.CLOUD_KEY
                    + "image" + AppUtil.getBase64(mTargetImagePath)
                    + "timestamp" + mTimeStamp
                    + AppConstant.CLOUD_SECRET;

            SimilarTargetImageRequest mSimilarTargetImageRequest = new SimilarTargetImageRequest();
            mSimilarTargetImageRequest.setAppKey(AppConstant.CLOUD_KEY);
            mSimilarTargetImageRequest.setImage(AppUtil.getBase64(mTargetImagePath));
            mSimilarTargetImageRequest.setTimestamp(mTimeStamp);
            mSimilarTargetImageRequest.setSignature(AppUtil.getSHA256String(mSignatureString));

            mJsonRequest = ParseManager.prepareJsonRequest(mSimilarTargetImageRequest);
        } catch (Exception e) {

        }


        // Signed POST to /similar. Errors after the request is sent are reported as
        // easyARServerError, but a response that fails to parse reports nothing.
        JsonObjectRequest mSimilarTargetImageRequest = new JsonObjectRequest(Request.Method.POST
                , "http://YOUR_CRS_APP_ID.na1.crs.easyar.com:8888/similar", mJsonRequest, response -> {
            if (response != null) {
                try {

                    SimilarTargetImageResponse mSimilarTargetImageResponse = (SimilarTargetImageResponse) ParseManager.prepareWebServiceResponseObject(SimilarTargetImageResponse.class, response.toString());
                    handleSimilarTargetImageResponse(mSimilarTargetImageResponse, mTargetImagePath, mTimeStamp, meta_data);


                } catch (Exception e) {

                }
            }
        }, error -> {
            clickListener.easyARServerError(activity.getResources().getString( R.string.error_ar_easy_ar_server_error));
        });

        getRequestQueue(activity).add(mSimilarTargetImageRequest);
    }

    /**
     * Decides between creating a target and updating one. An empty result list means no similar
     * target exists, so the image is uploaded using the same server timestamp. Otherwise
     * uploadTargetImageError is raised first, and then the first match's metadata is overwritten,
     * so the listener can receive an error followed later by a success.
     */
    private void handleSimilarTargetImageResponse(SimilarTargetImageResponse mWebServiceResponse, String mTargetImagePath, String mTimeStamp, MetaData mMetaData) {
        if (mWebServiceResponse != null) {
            if (mWebServiceResponse.getStatusCode() == AppConstant.API_OK_STATUS) {
                if (mWebServiceResponse.getResult() != null) {
                    Log.d("resultresponse", mWebServiceResponse.getResult().getResults().toString());
                    if (AppUtil.isCollectionEmpty(mWebServiceResponse.getResult().getResults())) {
                        uploadTargetAPI(mTargetImagePath, mTimeStamp, mMetaData);
                    } else {
                        clickListener.uploadTargetImageError(  "Target already available");
                        // Only the first listed match, index 0, is modified; any further matches
                        // are left untouched.
                        modifyTargetImageMetadata(AppUtil.isStringNull(mWebServiceResponse.getResult().getResults().get(0).getTargetId()), mTimeStamp, mMetaData);
                    }
                }
            }

        }

    }

    /**
     * Replaces the meta field of an existing target by sending a PUT to /target/{id}. The signed
     * keys (appKey, meta, timestamp) are again in alphabetical order, followed by the secret.
     */
    private void modifyTargetImageMetadata(final String mTargetId, final String mTimeStamp, final MetaData meta_data) {
        JSONObject mJsonRequest = null;
        try {
            String mSignatureString = "appKey" + AppConstant.CLOUD_KEY
                    + "meta" + AppUtil.getMetaDataString(meta_data)
                    + "timestamp" + mTimeStamp
                    + AppConstant.CLOUD_SECRET;

            ModifyTargetImageRequest mModifyTargetImageRequest = new ModifyTargetImageRequest();
            mModifyTargetImageRequest.setAppKey(AppConstant.CLOUD_KEY);
            mModifyTargetImageRequest.setMeta(AppUtil.getMetaDataString(meta_data));
            mModifyTargetImageRequest.setTimestamp(mTimeStamp);
            mModifyTargetImageRequest.setSignature(AppUtil.getSHA256String(mSignatureString));

            mJsonRequest = ParseManager.prepareJsonRequest(mModifyTargetImageRequest);
        } catch (Exception e) {

        }

        JsonObjectRequest mModifyTargetImageJsonRequest = new JsonObjectRequest(Request.Method.PUT
                , "http://YOUR_CRS_APP_ID.na1.crs.easyar.com:8888/target/" + mTargetId, mJsonRequest, (Response.Listener<JSONObject>) response -> {
            if (response != null) {
                try {
                    ModifyTargetImageResponse mModifyTargetImageResponse = (ModifyTargetImageResponse) ParseManager.prepareWebServiceResponseObject(ModifyTargetImageResponse.class, response.toString());
                    handleModifyTargetImageResponse(mModifyTargetImageResponse, mTargetId);

                } catch (Exception e) {

                }
            }
        }, (Response.ErrorListener) error -> {

            clickListener.easyARServerError( activity.getResources().getString(R.string.error_ar_easy_ar_server_error));
        });

        getRequestQueue(activity).add(mModifyTargetImageJsonRequest);
    }

    /**
     * On an OK status, success is reported with an empty target id, because no new target was
     * created. The local database row for that id is then removed, along with any downloaded video
     * file for it. Any other status, or a null response, reports "Error Target Modify".
     */
    private void handleModifyTargetImageResponse(ModifyTargetImageResponse mWebServiceResponse, String mTargetId) {
        if (mWebServiceResponse != null) {
            if (mWebServiceResponse.getStatusCode() == AppConstant.API_OK_STATUS) {

                clickListener.uploadTargetImageSuccessfully("Target Modify successfully","");
                DbManager.deleteTargetIdData(mTargetId);
                File mTargetFolder = new File("storage/emulated/0/CLASSIC/.DownloadedImageAndVideoFiles");
                File file = new File(mTargetFolder, "video_" + mTargetId);
                // The target id comes from the server and forms part of the file name. This check
                // stops an id such as "../x" from resolving outside the download folder, in which
                // case nothing is deleted.
                if (isInsideFolder(mTargetFolder, file) && file.exists()) {
                    file.delete();
                }

            } else {
                clickListener.uploadTargetImageError( "Error Target Modify");

            }
        } else {
            clickListener.uploadTargetImageError( "Error Target Modify");

        }
    }

    /**
     * Canonical paths resolve ".." and links before the two paths are compared. The appended
     * separator stops a sibling such as ".DownloadedImageAndVideoFilesX/a" from passing a plain
     * prefix test. If canonicalisation throws an IOException, the answer is false.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String mFolderPath = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(mFolderPath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Creates the new target. If building or signing the body throws, uploadTargetImageFail is
     * reported and no request is sent.
     */
    private void uploadTargetAPI(final String mTargetImagePath, final String mTimeStamp, MetaData meta_data) {
        JSONObject mJsonRequest = null;
        try {
            // Signature input: parameters in key order, each key followed by its value, then the cloud secret
            String mSignatureString = "active" + AppConstant.TARGET_ACTIVE_STATUS
                    + "appKey" + AppConstant.CLOUD_KEY
                    + "image" + AppUtil.getBase64(mTargetImagePath)
                    + "meta" + AppUtil.getMetaDataString(meta_data)
                    + "name" + "Live_DorteTecAndroid" + mTimeStamp
                    + "size" + AppConstant.TARGET_IMAGE_DEFLAUT_SIZE
                    + "timestamp" + mTimeStamp
                    + "type" + "ImageTarget" + AppConstant.CLOUD_SECRET;


            UploadTargetRequest request = new UploadTargetRequest();
            request.setActive(AppConstant.TARGET_ACTIVE_STATUS);
            request.setAppKey(AppConstant.CLOUD_KEY);
            request.setImage(AppUtil.getBase64(mTargetImagePath));
            request.setMeta(AppUtil.getMetaDataString(meta_data));
            // The name is the fixed prefix followed by the server timestamp, so uploads made at
            // different timestamps get different names. The signature string above uses the same
            // concatenation.
            request.setName("Live_DorteTecAndroid" + mTimeStamp);
            request.setSize(AppConstant.TARGET_IMAGE_DEFLAUT_SIZE);
            request.setTimestamp(mTimeStamp);
            request.setType("ImageTarget");
            request.setSignature(AppUtil.getSHA256String(mSignatureString));

            mJsonRequest = ParseManager.prepareJsonRequest(request);
        } catch (Exception e) {
            clickListener.uploadTargetImageFail(activity.getResources().getString(R.string.error));
            return;
        }

        // POST to /targets. A parse failure of the reply reports uploadTargetImageFail, and a
        // transport error reports easyARServerError.
        JsonObjectRequest mUploadTargetImageRequest = new JsonObjectRequest(Request.Method.POST
                , "http://YOUR_CRS_APP_ID.na1.crs.easyar.com:8888/targets", mJsonRequest, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    try {
                        UploadTargetImageMasterResponse mUploadTargetImageMasterResponse = (UploadTargetImageMasterResponse) ParseManager.prepareWebServiceResponseObject(UploadTargetImageMasterResponse.class, response.toString());
                        handleUploadTargetImageMasterResponse(mUploadTargetImageMasterResponse, response);

                    } catch (Exception e) {
                        clickListener.uploadTargetImageFail(activity.getResources().getString(R.string.error));
                    }
                }
            }
        }, (Response.ErrorListener) error -> {

            clickListener.easyARServerError(activity.getResources().getString( R.string.error_ar_easy_ar_server_error));
        });

        getRequestQueue(activity).add(mUploadTargetImageRequest);
    }

    /**
     * The reply is parsed twice: once into the master type, which is used only for its status
     * code, and once more into UploadTargetResponse, which carries the new target id. Four known
     * error codes each show their own Toast, while any other non-OK code produces no feedback at
     * all.
     */
    private void handleUploadTargetImageMasterResponse(UploadTargetImageMasterResponse mUploadTargetImageMasterResponse, JSONObject mFullResponse) {

        if (mFullResponse != null) {
            if (mUploadTargetImageMasterResponse.getStatusCode() == AppConstant.API_OK_STATUS) {
                try {
                    UploadTargetResponse mWebServiceResponse = (UploadTargetResponse) ParseManager.prepareWebServiceResponseObject(UploadTargetResponse.class, mFullResponse.toString());
                    handleUploadTargetImageResponse(mWebServiceResponse, activity.getResources().getString(R.string.str_target_image_uploaded_successfully));
                } catch (Exception e) {

                }


            } else if (mUploadTargetImageMasterResponse.getStatusCode() == AppConstant.API_INVALID_APP_KEY_STATUS) {
                Toast.makeText(activity, activity.getResources().getString(R.string.error_ar_invalid_app_key), Toast.LENGTH_SHORT).show();
            } else if (mUploadTargetImageMasterResponse.getStatusCode() == AppConstant.API_INVALID_SIGNATURE_STATUS) {
                Toast.makeText(activity, activity.getResources().getString(R.string.error_ar_invalid_signature), Toast.LENGTH_SHORT).show();
            } else if (mUploadTargetImageMasterResponse.getStatusCode() == AppConstant.API_INVALID_DATE_STATUS) {
                Toast.makeText(activity, activity.getResources().getString(R.string.error_ar_invalid_date), Toast.LENGTH_SHORT).show();
            } else if (mUploadTargetImageMasterResponse.getStatusCode() == AppConstant.API_SIMILAR_TARGET_STATUS) {
                Toast.makeText(activity, activity.getResources().getString(R.string.error_ar_similar_image), Toast.LENGTH_SHORT).show();
            }

        } else {
            Toast.makeText(activity, activity.getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * The target id returned by the server is passed on together with the success message.
     */
    private void handleUploadTargetImageResponse(UploadTargetResponse mWebServiceResponse, String mMessage) {
        if (mWebServiceResponse != null) {
            if (mWebServiceResponse.getStatusCode() == AppConstant.API_OK_STATUS) {

                clickListener.uploadTargetImageSuccessfully(mMessage, mWebServiceResponse.getResult().getTargetId());

            }

        }

    }

    /**
     * Callback contract for the whole chain. easyARServerError covers transport failures and a
     * ping that cannot be parsed. uploadTargetImageError covers an existing similar target and a
     * failed modify. uploadTargetImageFail covers an upload body or reply that cannot be built or
     * parsed. uploadTargetImageSuccessfully is called either after a modify, with an empty id, or
     * after an upload, with the new id.
     */
    public interface uploadTargetInterface {
        public void easyARServerError(String message);

        public void uploadTargetImageError(String message);

        public void uploadTargetImageFail(String message);

        public void uploadTargetImageSuccessfully(String message, String targetId);
    }
}
