/*
 * Sends one blocking HTTP request and returns the outcome as a JSONObject with the keys
 * "responseCode" and "response". callGet uses POST with a UTF-8 body when the data string is
 * non-empty, and GET otherwise. It then reads the body through getResponseText, from the input
 * stream on 200 or from the error stream on any other code. If an exception is thrown before a
 * status is stored, responseCode stays 0 and "response" holds the exception text. The network I/O
 * runs on the calling thread.
 */
package com.dortetec.controller.WebAPI;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class CallAPI {
    /**
     * Timeouts are in milliseconds: 20 s to connect and 10 s between reads.
     */
    public static final int CONNECTION_TIME_OUT = 20000;
    public static final int READ_TIME_OUT = 10000;
    private static String response = "";
    private static JSONObject jsonResult;

    public static JSONObject callGet(String url, String data) {
        JSONObject jsonResult = new JSONObject();
        String response = "";
        HttpURLConnection urlConnection = null;
        try {
            // Both keys are filled in up front, so an early failure still returns a complete
            // object with responseCode 0.
            jsonResult.put("responseCode", 0);
            jsonResult.put("response", response);

            URL request_url = new URL(url);
            Log.i("CallAPI", "callGet: " + url);
            urlConnection = (HttpURLConnection) request_url.openConnection();
            urlConnection.setConnectTimeout(CONNECTION_TIME_OUT);
            urlConnection.setReadTimeout(READ_TIME_OUT);
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Content-Language", "en-US");
            urlConnection.setUseCaches(false);
            Log.e("Http Request", request_url + " >> " + data);
            // data must not be null; a null value throws here, which the catch turns into
            // responseCode 0 and the exception text.
            if(!data.equals("")) {
                // A non-empty body switches the request to POST, whatever the method name says.
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoOutput(true);
                OutputStream outputStream = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(outputStream, "UTF-8"));
                try {
                    writer.write(data);
                    writer.flush();
                } finally {
                    writer.close();
                }
                outputStream.flush();
                outputStream.close();
            } else {
                urlConnection.setRequestMethod("GET");
            }
            // This call sends the request and blocks until a status line arrives or a timeout
            // fires.
            int responseCode=urlConnection.getResponseCode();

            // Only 200 counts as success. For example, a 201 goes to the error branch, where
            // getErrorStream may be null and the response text then becomes "".
            if(responseCode == HttpURLConnection.HTTP_OK){
                response = getResponseText(urlConnection.getInputStream());
                urlConnection.disconnect();
                Log.e("Http Responsse Succ :", response + "");
                jsonResult.put("responseCode", responseCode);
                jsonResult.put("response", response);
            }

            else {
                response = getResponseText(urlConnection.getErrorStream());
                urlConnection.disconnect();
                Log.e("Http Responsse Error :", response + "");
                jsonResult.put("responseCode", responseCode);
                jsonResult.put("response", response);
            }
        } catch(Exception e) {
            e.printStackTrace();
            // responseCode keeps whatever was last put: 0 if the failure came before a status was
            // stored.
            response =e.toString();
            try {
                jsonResult.put("response", response);
            } catch(Exception ignored) {
            }
        } finally {
            if(urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return jsonResult;
    }

    /**
     * Reads the stream one char at a time until EOF. It returns "" for a null stream and does not
     * close a null stream.
     */
    private static String getResponseText(InputStream inStream) {
        StringBuilder sb = new StringBuilder();
        if(inStream != null) {
            BufferedReader bReader = null;
            try {
                // No charset is passed, so the platform default charset decodes the bytes.
                bReader = new BufferedReader(new InputStreamReader(inStream));
                int cp;
                while((cp = bReader.read()) != -1) {
                    sb.append((char) cp);
                }
            } catch(IOException e) {
                e.printStackTrace();
                // On a read error, any text read so far is dropped and replaced by the message and
                // cause.
                sb = new StringBuilder();
                sb.append("Message = ").append(e.getMessage()).append("Cause = ").append(e.getCause());
            } finally {
                // The reader is closed first, then the underlying stream.
                if(bReader != null) {
                    try {
                        bReader.close();
                        inStream.close();
                    } catch(IOException e) {
                        e.printStackTrace();
                        sb = new StringBuilder();
                        sb.append("Message = ").append(e.getMessage()).append("Cause = ").append(e.getCause());
                    }
                }
            }        }
        return sb.toString();
    }
}
