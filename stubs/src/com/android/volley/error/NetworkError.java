// Stand-in for VolleyPlus (com.android.volley fork): the request failed on the network.
package com.android.volley.error;

public class NetworkError extends VolleyError {

    public NetworkError(Throwable cause) {
        super(String.valueOf(cause), cause);
    }
}
