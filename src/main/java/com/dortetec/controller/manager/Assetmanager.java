package com.dortetec.controller.manager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Editor assets: the doodle/text colour palette and the images of an assets folder (stickers).
 */
public class Assetmanager {
    private static final String TAG = "Assetmanager";

    /** The colour palette, white first (white is -1, which the colour adapters draw grey). */
    public static int[] getColors(Context context) {
        return new int[]{Color.WHITE, Color.BLACK, Color.parseColor("#E53935"), Color.parseColor("#FB8C00"),
                Color.parseColor("#FDD835"), Color.parseColor("#43A047"), Color.parseColor("#00ACC1"),
                Color.parseColor("#1E88E5"), Color.parseColor("#8E24AA"), Color.parseColor("#EC407A"),
                Color.parseColor("#6D4C41"), Color.parseColor("#757575")};
    }

    /** Every image in assets/&lt;folder&gt;, in file-name order; files that are no image are skipped. */
    public static Drawable[] stickerOrBorderAccordingToFolderList(Context context, String folder) {
        ArrayList<Drawable> drawables = new ArrayList<>();
        try {
            String[] names = context.getAssets().list(folder);
            if (names != null) {
                Arrays.sort(names);
                for (String name : names) {
                    try (InputStream in = context.getAssets().open(folder + "/" + name)) {
                        Drawable drawable = Drawable.createFromStream(in, name);
                        if (drawable != null) {
                            drawables.add(drawable);
                        }
                    } catch (IOException e) {
                        Log.e(TAG, "assets/" + folder + "/" + name + ": " + e.getMessage());
                    }
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "assets/" + folder + ": " + e.getMessage());
        }
        return drawables.toArray(new Drawable[0]);
    }
}
