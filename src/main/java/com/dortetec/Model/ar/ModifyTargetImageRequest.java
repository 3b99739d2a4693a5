package com.dortetec.Model.ar;

/** Body of the AR cloud-target service's PUT /target/<id>; field names are the JSON keys. */
public class ModifyTargetImageRequest {
    private String appKey;
    private String meta;
    private String timestamp;
    private String signature;

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setMeta(String meta) {
        this.meta = meta;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
