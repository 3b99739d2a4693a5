/*
 * Turns a Volley error into a message the user can read, choosing the message from the error's
 * runtime type. The instanceof checks run in order and the first match wins; any other type, or a
 * null error, gives a null result, so callers need a fallback.
 */
package com.dortetec.controller.helper;

import com.android.volley.error.AuthFailureError;
import com.android.volley.error.NetworkError;
import com.android.volley.error.NoConnectionError;
import com.android.volley.error.ParseError;
import com.android.volley.error.ServerError;
import com.android.volley.error.TimeoutError;
import com.android.volley.error.VolleyError;

public class VolleyErrorHandler {


    public String getErrorMessage(VolleyError error) {
        String message = null;

        if (error instanceof NetworkError) {
            message = "Cannot connect to Internet...Please check your connection!";
        } else if (error instanceof ServerError) {
            message = "The server could not be found. Please try again after some time!!";
        } else if (error instanceof AuthFailureError) {
            // Authentication failures are shown with the same connectivity text as network errors.
            message = "Cannot connect to Internet...Please check your connection!";
        } else if (error instanceof ParseError) {
            message = "Parsing error! Please try again after some time!!";
        } else if (error instanceof NoConnectionError) {
            message = "Cannot connect to Internet...Please check your connection!";
        } else if (error instanceof TimeoutError) {
            message = "Connection TimeOut! Please check your internet connection.";
        }

        return message;

    }

}
