package com.dortetec.Model.ar;

/** Body of the AR cloud-target service's POST /similar; field names are the JSON keys. */
public class SimilarTargetImageRequest {
    private String appKey;
    private String image;
    private String timestamp;
    private String signature;

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
