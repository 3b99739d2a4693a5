// Stand-in for VolleyPlus (com.android.volley fork): timeout and retry settings of a request.
package com.android.volley;

public class DefaultRetryPolicy {

    final int initialTimeoutMs;
    final int maxNumRetries;
    final float backoffMultiplier;

    /**
     * Each try uses the current timeout for connecting and for reading. A timed-out try is
     * repeated up to maxNumRetries times, the timeout growing by timeout * backoffMultiplier.
     */
    public DefaultRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        this.initialTimeoutMs = initialTimeoutMs;
        this.maxNumRetries = maxNumRetries;
        this.backoffMultiplier = backoffMultiplier;
    }
}
