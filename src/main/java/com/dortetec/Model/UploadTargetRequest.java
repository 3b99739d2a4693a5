/*
 * Has no getters; every value, active, size and timestamp included, is a String that stays null
 * until its setter runs.
 */
package com.dortetec.Model;

/** Body of the AR cloud-target service's POST /targets; field names are the JSON keys. */
public class UploadTargetRequest {
    private String active;
    private String appKey;
    private String image;
    /**
     * meta is a single String, so structured meta such as MetaData is turned into text by the
     * caller before setMeta.
     */
    private String meta;
    private String name;
    /**
     * Held as text, so a numeric size is converted to a String by the caller before setSize.
     */
    private String size;
    private String timestamp;
    private String type;
    private String signature;

    public void setActive(String active) {
        this.active = active;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setMeta(String meta) {
        this.meta = meta;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
