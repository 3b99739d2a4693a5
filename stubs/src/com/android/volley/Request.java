// Stand-in for VolleyPlus (com.android.volley fork): base class of a request run by RequestQueue.
package com.android.volley;

import com.android.volley.error.VolleyError;

import java.io.IOException;

public abstract class Request<T> {

    public interface Method {
        int GET = 0;
        int POST = 1;
        int PUT = 2;
        int DELETE = 3;
    }

    static final String[] METHOD_NAMES = {"GET", "POST", "PUT", "DELETE"};

    final int method;
    final String url;
    private final Response.ErrorListener errorListener;
    DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(2500, 1, 1f);

    protected Request(int method, String url, Response.ErrorListener errorListener) {
        this.method = method;
        this.url = url;
        this.errorListener = errorListener;
    }

    public Request<?> setRetryPolicy(DefaultRetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
        return this;
    }

    /** Content type of the body, or null when the request has no body. */
    protected String getBodyContentType() {
        return null;
    }

    /** Bytes sent as the request body, or null for none. */
    protected byte[] getBody() throws IOException {
        return null;
    }

    /** Turns the response text into the result; throws ParseError when it cannot. */
    protected abstract T parseResponse(String text) throws VolleyError;

    protected abstract void deliverResponse(T response);

    void deliverError(VolleyError error) {
        if (errorListener != null) {
            errorListener.onErrorResponse(error);
        }
    }
}
