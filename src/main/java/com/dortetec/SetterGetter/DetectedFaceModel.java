/*
 * faceid and faceimgPath have setters only, and the other five fields have getters only, so
 * through the methods here those getters return null or 0.
 */
package com.dortetec.SetterGetter;

/** One row of the face-detection table. */
public class DetectedFaceModel {
    private long faceid;
    private String faceimgPath;
    private String parentimageid;
    private String facedata;
    private int isdeleted;
    private String ofclass;
    /**
     * An int flag rather than a boolean; 0 by default.
     */
    private int isNewlyAdded;

    public void setFaceid(long faceid) {
        this.faceid = faceid;
    }

    public void setFaceimgPath(String faceimgPath) {
        this.faceimgPath = faceimgPath;
    }

    public String getParentimageid() {
        return parentimageid;
    }

    public String getFacedata() {
        return facedata;
    }

    public int getIsdeleted() {
        return isdeleted;
    }

    public String getOfclass() {
        return ofclass;
    }

    public int getIsNewlyAdded() {
        return isNewlyAdded;
    }
}
