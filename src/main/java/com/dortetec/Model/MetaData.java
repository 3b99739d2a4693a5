package com.dortetec.Model;

/**
 * Meta data of an AR photo as the AR server returns it (meta_data); it is stored as the cloud
 * target's meta and read back as MetaDataResponse / SimilarTargetImageMetaData.
 */
public class MetaData {
    private String image_url;
    private String video_url;
    private String image_id;
}
