package com.dortetec.controller.model;

import android.graphics.Bitmap;

/** One frame of the "connecting to printer" animation. */
public class ConnectingAnim {
    private final Bitmap connectingAnimImage;

    public ConnectingAnim(Bitmap connectingAnimImage) {
        this.connectingAnimImage = connectingAnimImage;
    }

    public Bitmap getConnectingAnimImage() {
        return connectingAnimImage;
    }
}
