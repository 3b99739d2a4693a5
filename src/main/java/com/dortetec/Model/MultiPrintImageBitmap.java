package com.dortetec.Model;

import android.graphics.Bitmap;

/** One snapshot bitmap of the multi-print screen. */
public class MultiPrintImageBitmap {
    private Bitmap bitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
