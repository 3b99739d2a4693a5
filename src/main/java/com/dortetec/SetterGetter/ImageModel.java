/*
 * Holds one image row with a getter and setter per field and no checks; imageid is a long, while
 * the face and object ids are Strings.
 */
package com.dortetec.SetterGetter;

/** One row of the image table: media-store id, face and object ids, flags, file path and location. */
public class ImageModel {
    private long imageid;
    private String faceid;
    /**
     * Stored next to faceid, not derived from it, so the caller keeps the count and the id text in
     * step.
     */
    private int facecount;
    private String objectid;
    /**
     * isdeleted and processingDone are int flags, 0 until set.
     */
    private int isdeleted;
    private String locationOnDevice;
    private int processingDone;
    /**
     * Held by reference: changing the LocationModel after setImglocation changes this image's
     * location too; null until setImglocation runs.
     */
    private LocationModel imglocation;

    public long getImageid() {
        return imageid;
    }

    public void setImageid(long imageid) {
        this.imageid = imageid;
    }

    public String getFaceid() {
        return faceid;
    }

    public void setFaceid(String faceid) {
        this.faceid = faceid;
    }

    public int getFacecount() {
        return facecount;
    }

    public void setFacecount(int facecount) {
        this.facecount = facecount;
    }

    public String getObjectid() {
        return objectid;
    }

    public void setObjectid(String objectid) {
        this.objectid = objectid;
    }

    public int getIsdeleted() {
        return isdeleted;
    }

    public void setIsdeleted(int isdeleted) {
        this.isdeleted = isdeleted;
    }

    public String getLocationOnDevice() {
        return locationOnDevice;
    }

    public void setLocationOnDevice(String locationOnDevice) {
        this.locationOnDevice = locationOnDevice;
    }

    public int getProcessingDone() {
        return processingDone;
    }

    public void setProcessingDone(int processingDone) {
        this.processingDone = processingDone;
    }

    public LocationModel getImglocation() {
        return imglocation;
    }

    public void setImglocation(LocationModel imglocation) {
        this.imglocation = imglocation;
    }
}
