// Stand-in for VolleyPlus (com.android.volley fork): the queue's response cache.
package com.android.volley;

public class Cache {

    /**
     * This stand-in's queue keeps no responses (every request goes to the network), so there is
     * nothing to drop.
     */
    public void clear() {
    }
}
