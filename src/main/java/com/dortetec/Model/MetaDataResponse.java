/*
 * Holds a target id next to the two URL values, each set independently with no checks; the URL
 * fields keep the server's snake_case names image_url and video_url.
 */
package com.dortetec.Model;

/** AR target meta (image_url, video_url) and the target it belongs to. */
public class MetaDataResponse {
    private String targetImageId;
    private String image_url;
    private String video_url;

    public void setTargetImageId(String targetImageId) {
        this.targetImageId = targetImageId;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }
}
