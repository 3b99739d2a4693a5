package com.dortetec.Model;

/** Answer of the AR cloud-target service's /ping: status code and server timestamp. */
public class ServerTimeStampResponse {
    private int statusCode;
    private String timestamp;

    public int getStatusCode() {
        return statusCode;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
