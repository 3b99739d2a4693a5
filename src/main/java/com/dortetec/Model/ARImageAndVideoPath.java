/*
 * Keeps one AR target's record in plain fields: each value goes in through its setter unchanged
 * and with no checks, so a field stays null until it is set.
 */
package com.dortetec.Model;

/** Stored AR target row: server URLs and downloaded file paths of its image and video. */
public class ARImageAndVideoPath {
    private String targetImageId;
    /**
     * Local path of the downloaded image; it and imageServerUrl are set independently, so either
     * can be set without the other.
     */
    private String imageDownloadedUrl;
    private String videoDownloadedUrl;
    private String imageServerUrl;
    private String videoServerUrl;

    public void setTargetImageId(String targetImageId) {
        this.targetImageId = targetImageId;
    }

    public void setImageDownloadedUrl(String imageDownloadedUrl) {
        this.imageDownloadedUrl = imageDownloadedUrl;
    }

    public String getVideoDownloadedUrl() {
        return videoDownloadedUrl;
    }

    public void setVideoDownloadedUrl(String videoDownloadedUrl) {
        this.videoDownloadedUrl = videoDownloadedUrl;
    }

    public void setImageServerUrl(String imageServerUrl) {
        this.imageServerUrl = imageServerUrl;
    }

    public String getVideoServerUrl() {
        return videoServerUrl;
    }

    public void setVideoServerUrl(String videoServerUrl) {
        this.videoServerUrl = videoServerUrl;
    }
}
