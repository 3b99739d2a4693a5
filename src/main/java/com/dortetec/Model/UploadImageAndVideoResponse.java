package com.dortetec.Model;

/** Answer of the AR server's photo and video upload: status ("200" = ok) and the meta data. */
public class UploadImageAndVideoResponse {
    private String status;
    private MetaData meta_data;

    public String getStatus() {
        return status;
    }

    public MetaData getMeta_data() {
        return meta_data;
    }
}
