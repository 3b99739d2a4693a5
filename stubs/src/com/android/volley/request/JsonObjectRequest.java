// Stand-in for VolleyPlus (com.android.volley fork): a request with an optional JSON body whose
// response is a JSON object.
package com.android.volley.request;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.ParseError;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class JsonObjectRequest extends Request<JSONObject> {

    private final JSONObject body;
    private final Response.Listener<JSONObject> listener;

    public JsonObjectRequest(int method, String url, JSONObject body,
                             Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.body = body;
        this.listener = listener;
    }

    @Override
    protected String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    protected byte[] getBody() {
        return body == null ? null : body.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    protected JSONObject parseResponse(String text) throws ParseError {
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            throw new ParseError(e);
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        listener.onResponse(response);
    }
}
