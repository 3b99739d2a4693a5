// Stand-in for VolleyPlus (com.android.volley fork): result callbacks of a request.
package com.android.volley;

import com.android.volley.error.VolleyError;

public class Response {

    public interface Listener<T> {
        void onResponse(T response);
    }

    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }
}
