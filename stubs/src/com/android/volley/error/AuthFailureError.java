// Stand-in for VolleyPlus (com.android.volley fork): the server refused the request (401/403).
package com.android.volley.error;

public class AuthFailureError extends VolleyError {

    public AuthFailureError(String message) {
        super(message, null);
    }
}
