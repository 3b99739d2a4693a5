package com.dortetec.Model.ar;

/** One matching target of POST /similar: its id and its meta text. */
public class SimilarTargetImageResults {
    private String targetId;
    private String meta;

    public String getTargetId() {
        return targetId;
    }

    public String getMeta() {
        return meta;
    }
}
