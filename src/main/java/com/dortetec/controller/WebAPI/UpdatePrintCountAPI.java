/*
 * Reports a device MAC and a print count to the server as a JSON body with the keys "macadd" and
 * "count". An AsyncTask builds the body in onPreExecute on the calling thread and sends it with
 * CallAPI.callGet in doInBackground. onPostExecute logs the result JSON back on the main thread.
 */
package com.dortetec.controller.WebAPI;

import android.os.AsyncTask;
import android.util.Log;

import com.dortetec.controller.util.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePrintCountAPI {
    private static String urlUpdateCount = Constants.urlSchema + "mac_insert.php";
    private static final String TAG = "UpdatePrintCountAPI";

    public static void updatePrintCount(String mac,String count){
        Log.e(TAG, "updatePrintCount: mac : " + mac + " count : " + count);
        // A one-element array lets the anonymous task write the body in onPreExecute and read it
        // in doInBackground, because captured locals must be effectively final.
        String[] data = {null};
        AsyncTask<String, String, String> webserviceCall = new AsyncTask<String, String, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                JSONObject object = new JSONObject();
                try {
                    object.put("macadd",mac);
                    object.put("count",count);
                    // If this put fails, data[0] stays null, and callGet then returns responseCode
                    // 0 with the exception text.
                    data[0] = object.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            protected String doInBackground(String... args) {
                JSONObject result = CallAPI.callGet(urlUpdateCount,data[0]);
                return result.toString();
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                Log.e(TAG, "onPostExecute: " + result);
            }
        };
        // The thread pool executor lets this task run alongside other AsyncTasks instead of
        // waiting in the default serial queue.
        webserviceCall.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
