// Stand-in for VolleyPlus (com.android.volley fork): a body-less request whose response is text.
package com.android.volley.request;

import com.android.volley.Request;
import com.android.volley.Response;

public class StringRequest extends Request<String> {

    private final Response.Listener<String> listener;

    public StringRequest(int method, String url, Response.Listener<String> listener,
                         Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    @Override
    protected String parseResponse(String text) {
        // Text without a charset arrives as UTF-8, while Volley's StringRequest assumes
        // ISO-8859-1.
        return text;
    }

    @Override
    protected void deliverResponse(String response) {
        listener.onResponse(response);
    }
}
