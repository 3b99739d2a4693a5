// Stand-in for VolleyPlus (com.android.volley fork): no connection to the host could be made.
package com.android.volley.error;

public class NoConnectionError extends NetworkError {

    public NoConnectionError(Throwable cause) {
        super(cause);
    }
}
