package com.dortetec.controller.interfaces;

import android.content.Context;

/**
 * The swipe listener under the name some screens import; it is controller.util.OnSwipeTouchListener.
 */
public class OnSwipeTouchListener extends com.dortetec.controller.util.OnSwipeTouchListener {

    public OnSwipeTouchListener(Context context) {
        super(context);
    }
}
