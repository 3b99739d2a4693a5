package com.dortetec.controller.helper.filters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.dortetec.controller.helper.filtersmatrix.FilterMatrixList;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects filter thumbnails and renders each as a small square preview with its filter applied.
 */
public class ThumbnailManager {

    private static final int THUMB_SIZE_DP = 80;
    private static final List<ThumbnailItem> filterThumbs = new ArrayList<>();
    private static final List<ThumbnailItem> processedThumbs = new ArrayList<>();

    public static void addThumb(ThumbnailItem thumbnailItem) {
        filterThumbs.add(thumbnailItem);
    }

    public static void clearThumbs() {
        filterThumbs.clear();
        processedThumbs.clear();
    }

    /**
     * Replaces each queued item's image with a new centre-cropped square of 80 dp showing its
     * filter, so items that share one source bitmap each get their own preview.
     */
    public static List<ThumbnailItem> processThumbs(Context context) {
        int size = Math.max(1, (int) (THUMB_SIZE_DP * context.getResources().getDisplayMetrics().density));
        for (ThumbnailItem thumb : filterThumbs) {
            Bitmap src = thumb.image;
            int side = Math.min(src.getWidth(), src.getHeight());
            Bitmap square = Bitmap.createBitmap(src, (src.getWidth() - side) / 2, (src.getHeight() - side) / 2, side, side);
            Bitmap scaled = Bitmap.createScaledBitmap(square, size, size, true);
            Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            paint.setColorFilter(new ColorMatrixColorFilter(FilterMatrixList.getFilter(thumb.filterName)));
            new Canvas(out).drawBitmap(scaled, 0, 0, paint);
            thumb.image = out;
            processedThumbs.add(thumb);
        }
        filterThumbs.clear();
        return processedThumbs;
    }
}
