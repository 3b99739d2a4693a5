package com.dortetec.controller.helper.filtersmatrix;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

/**
 * Builds the one colour filter the editor shows: the chosen filter at the given strength, then
 * brightness, contrast, warmth, saturation, highlights and shadows on top. Every adjustment runs
 * from -100 to 100 with 0 meaning unchanged.
 */
public class MatrixHelper {

    /**
     * opacity (0..100) blends the filter with the identity: 100 is the full filter, 0 no filter.
     * The filter matrix passed in is not changed.
     */
    public static ColorFilter adjustAllEffectWithEdit(ColorMatrix filter, int opacity, float brightness, float contrast,
                                                      float warm, float saturation, float highlight, float shadow) {
        float strength = Math.max(0, Math.min(100, opacity)) / 100f;
        float[] f = filter.getArray();
        float[] identity = new ColorMatrix().getArray();
        float[] blended = new float[20];
        for (int i = 0; i < 20; i++)
            blended[i] = identity[i] + (f[i] - identity[i]) * strength;
        ColorMatrix result = new ColorMatrix(blended);

        // Brightness: a shift of up to 100 of 255 on every channel.
        result.postConcat(channels(1, 1, 1, brightness, brightness, brightness));
        // Contrast: scales around mid grey, 0.5x at -100 up to 1.5x at 100.
        float c = 1 + contrast / 200f;
        float cShift = 127.5f * (1 - c);
        result.postConcat(channels(c, c, c, cShift, cShift, cShift));
        // Warmth: red up and blue down by up to 25 for positive values, the reverse for negative.
        result.postConcat(channels(1, 1, 1, warm * 0.25f, 0, -warm * 0.25f));
        ColorMatrix sat = new ColorMatrix();
        sat.setSaturation(1 + saturation / 100f);
        result.postConcat(sat);
        // Highlights: scaling with black fixed moves bright tones most (0.75x..1.25x).
        float h = 1 + highlight / 400f;
        result.postConcat(channels(h, h, h, 0, 0, 0));
        // Shadows: scaling with white fixed moves dark tones most; positive values lift them.
        float s = 1 - shadow / 400f;
        float sShift = 255 * (1 - s);
        result.postConcat(channels(s, s, s, sShift, sShift, sShift));
        return new ColorMatrixColorFilter(result);
    }

    /**
     * Scales red, green and blue, then shifts each by the given amount (in 0..255 units).
     */
    private static ColorMatrix channels(float r, float g, float b, float dr, float dg, float db) {
        return new ColorMatrix(new float[]{r, 0, 0, 0, dr, 0, g, 0, 0, dg, 0, 0, b, 0, db, 0, 0, 0, 1, 0});
    }
}
