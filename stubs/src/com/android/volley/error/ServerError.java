// Stand-in for VolleyPlus (com.android.volley fork): the server answered with an error status.
package com.android.volley.error;

public class ServerError extends VolleyError {

    public ServerError(String message) {
        super(message, null);
    }
}
