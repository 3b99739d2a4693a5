// Stand-in for VolleyPlus (com.android.volley fork): the connection or the response timed out.
package com.android.volley.error;

public class TimeoutError extends VolleyError {

    public TimeoutError() {
        super("Timed out", null);
    }
}
