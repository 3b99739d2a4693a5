package com.dortetec.Model.ar;

/**
 * The meta of a matching target, parsed from its JSON text: the AR photo's image_id, image_url and
 * video_url (through Gson, AppUtil.checkUserTargetImageOrNot reads image_url and ARActivity keeps
 * the whole meta).
 */
public class SimilarTargetImageMetaData {
    private String image_id;
    private String image_url;
    private String video_url;

    public String getImage_id() {
        return image_id;
    }
}
