package com.dortetec.controller.helper;

import android.app.Activity;

import com.dortetec.Model.ar.SimilarTargetImageMetaData;
import com.dortetec.controller.util.AppUtil;

/**
 * Asks the AR cloud-target service whether an image already is a target (through
 * CheckSimilarTargetImage) and reports only found / not found.
 */
public class SimilarTargetFoundApi {
    private final Activity activity;
    private final similarTargetInterface listener;

    public interface similarTargetInterface {
        void similarTargetImageFound();

        void similarTargetNotFound();
    }

    public SimilarTargetFoundApi(Activity activity, similarTargetInterface listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /** No image (null or "") has no target; a failed check also reports not found. */
    public void checkSimilarTargetImageAPI(String imagePath) {
        if (AppUtil.isStringEmpty(imagePath)) {
            listener.similarTargetNotFound();
            return;
        }
        new CheckSimilarTargetImage(activity, new CheckSimilarTargetImage.checkSimilarTargetInterface() {
            @Override
            public void easyARServerError(String message) {
                listener.similarTargetNotFound();
            }

            @Override
            public void uploadTargetImageAndVideo() {
                listener.similarTargetNotFound();
            }

            @Override
            public void similarTargetImageFound(SimilarTargetImageMetaData metaData, String targetId) {
                listener.similarTargetImageFound();
            }
        }).checkSimilarTargetImageAPI(imagePath);
    }
}
