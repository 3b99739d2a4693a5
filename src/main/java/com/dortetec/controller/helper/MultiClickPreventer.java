package com.dortetec.controller.helper;

import android.view.View;

/**
 * Guards against double taps: the view is disabled for a moment after a tap.
 */
public class MultiClickPreventer {
    private static final long DELAY_MS = 1000;

    public static void avoidDoubleClicks(final View view) {
        if (view == null || !view.isEnabled()) {
            return;
        }
        view.setEnabled(false);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, DELAY_MS);
    }
}
