package com.dortetec.controller.helper.filtersmatrix;

import android.graphics.ColorMatrix;

/**
 * The editor's filters: one named 4x5 colour matrix per entry of filterList, in the same order.
 * Index 0, "Normal", is the identity and stands for no filter.
 */
public class FilterMatrixList {

    public static String[] filterList = {"Normal", "Mono", "Sepia", "Vintage", "Cool", "Golden", "Fade", "Vivid"};

    private static final float[][] MATRICES = {
            // Normal
            {1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0},
            // Mono: every channel takes the luminance
            {0.299f, 0.587f, 0.114f, 0, 0, 0.299f, 0.587f, 0.114f, 0, 0, 0.299f, 0.587f, 0.114f, 0, 0, 0, 0, 0, 1, 0},
            // Sepia
            {0.393f, 0.769f, 0.189f, 0, 0, 0.349f, 0.686f, 0.168f, 0, 0, 0.272f, 0.534f, 0.131f, 0, 0, 0, 0, 0, 1, 0},
            // Vintage: muted, warm and slightly lifted blacks
            {0.9f, 0.1f, 0.1f, 0, 20, 0.1f, 0.8f, 0.1f, 0, 10, 0.1f, 0.1f, 0.6f, 0, 10, 0, 0, 0, 1, 0},
            // Cool: less red, more blue
            {0.9f, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1.1f, 0, 20, 0, 0, 0, 1, 0},
            // Golden: more red and green, less blue
            {1.1f, 0, 0, 0, 15, 0, 1.05f, 0, 0, 5, 0, 0, 0.85f, 0, 0, 0, 0, 0, 1, 0},
            // Fade: lower contrast around lifted blacks
            {0.8f, 0, 0, 0, 30, 0, 0.8f, 0, 0, 30, 0, 0, 0.8f, 0, 30, 0, 0, 0, 1, 0},
            // Vivid: saturation 1.5
            {1.3935f, -0.3575f, -0.036f, 0, 0, -0.1065f, 1.1425f, -0.036f, 0, 0, -0.1065f, -0.3575f, 1.464f, 0, 0, 0, 0, 0, 1, 0},
    };

    /**
     * Returns a new matrix for the filter called name, so callers may change it freely. A name
     * that is not in filterList gives the identity.
     */
    public static ColorMatrix getFilter(String name) {
        for (int i = 0; i < filterList.length; i++) {
            if (filterList[i].equals(name))
                return new ColorMatrix(MATRICES[i]);
        }
        return new ColorMatrix();
    }
}
