package com.dortetec.Model;

/** Status part of the answer of POST /targets. */
public class UploadTargetImageMasterResponse {
    private int statusCode;

    public int getStatusCode() {
        return statusCode;
    }
}
