package com.dortetec.controller.helper.filters;

import android.graphics.Bitmap;

import com.dortetec.Model.SelectFilterModel;

/**
 * One entry of the filter strip: the preview image, the filter's name and its colour matrix.
 */
public class ThumbnailItem {
    public Bitmap image;
    public String filterName;
    public SelectFilterModel FilterModel = new SelectFilterModel();
}
