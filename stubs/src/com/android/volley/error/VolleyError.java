// Stand-in for VolleyPlus (com.android.volley fork): base of every request failure.
package com.android.volley.error;

public class VolleyError extends Exception {

    public VolleyError(String message, Throwable cause) {
        super(message, cause);
    }
}
