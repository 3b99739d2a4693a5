/*
 * Holds one cluster row with no checks: setClusterId has no getter, and the int fields isdeleted
 * and imagecount start at 0 until set.
 */
package com.dortetec.SetterGetter;

/** One row of the face-cluster table. */
public class ClusterFaceModel {
    private long clusterId;
    /**
     * Kept as text, so any list or structure in clusterData and faceIdsList is encoded and decoded
     * by the caller.
     */
    private String clusterData;
    private String faceIdsList;
    private int isdeleted;
    private String ofClass;
    /**
     * imagecount is stored, not counted from faceIdsList, so keeping the two in step is the
     * caller's job.
     */
    private int imagecount;

    public void setClusterId(long clusterId) {
        this.clusterId = clusterId;
    }

    public String getClusterData() {
        return clusterData;
    }

    public void setClusterData(String clusterData) {
        this.clusterData = clusterData;
    }

    public String getFaceIdsList() {
        return faceIdsList;
    }

    public void setFaceIdsList(String faceIdsList) {
        this.faceIdsList = faceIdsList;
    }

    public int getIsdeleted() {
        return isdeleted;
    }

    public void setIsdeleted(int isdeleted) {
        this.isdeleted = isdeleted;
    }

    public String getOfClass() {
        return ofClass;
    }

    public void setOfClass(String ofClass) {
        this.ofClass = ofClass;
    }

    public int getImagecount() {
        return imagecount;
    }

    public void setImagecount(int imagecount) {
        this.imagecount = imagecount;
    }
}
