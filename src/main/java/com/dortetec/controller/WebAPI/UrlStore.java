/*
 * Returns endpoint URLs for results, upload status and chunk upload. A true flag picks the first
 * host on port 8089 and false picks the IP host on port 8188. The bulk face-detection URL takes no
 * flag and is fixed.
 */
package com.dortetec.controller.WebAPI;

public class UrlStore {

    public static String getClusterUrl(boolean isAwsTrue) {
        String mClusterUrl = "";
        if (isAwsTrue) {
            mClusterUrl = "http://cluster-aws.example:8089/getResults";
        } else {
            mClusterUrl = "http://203.0.113.10:8188/getResults";
        }
        return mClusterUrl;
    }

    public static String getCheckUploadStatusUrl(boolean isAwsTrue) {
        String mCheckUploadStatusUrl = "";
        // The test is negated here, but the mapping matches the other getters: true still yields
        // the 8089 host.
        if (!isAwsTrue) {
            mCheckUploadStatusUrl = "http://203.0.113.10:8188/uploadStatus";
        } else {
            mCheckUploadStatusUrl = "http://cluster-aws.example:8089/uploadStatus";
        }
        return mCheckUploadStatusUrl;
    }



    public static String getSendChunkDataUrl(boolean isAwsTrue) {
        String mSendChunkDataUrl = "";
        if (isAwsTrue) {
            mSendChunkDataUrl = "http://cluster-aws.example:8089/uploadPics";
        } else {
            mSendChunkDataUrl = "http://203.0.113.10:8188/uploadPics";
        }
        return mSendChunkDataUrl;
    }

    public static String getBulkDataForFaceDetectionUrl() {
        return "http://cluster-aws.example/clusterdlib";
    }

}
