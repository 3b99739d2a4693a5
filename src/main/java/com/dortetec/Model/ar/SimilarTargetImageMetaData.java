package com.dortetec.Model.ar;

/**
 * The meta of a matching target, parsed from its JSON text: the AR photo's image_id and image_url
 * (AppUtil.checkUserTargetImageOrNot reads image_url through Gson).
 */
public class SimilarTargetImageMetaData {
    private String image_id;
    private String image_url;

    public String getImage_id() {
        return image_id;
    }
}
