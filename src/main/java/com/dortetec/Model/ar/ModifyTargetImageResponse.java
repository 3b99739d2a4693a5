package com.dortetec.Model.ar;

/** Answer of PUT /target/<id>. */
public class ModifyTargetImageResponse {
    private int statusCode;

    public int getStatusCode() {
        return statusCode;
    }
}
