package com.dortetec.SetterGetter;

import java.util.List;

/** A search over the image table: matching images, their distinct locations and object classes. */
public class SearchResultModel {
    private List<ImageModel> imagesResult;
    private List<LocationModel> locationsInResult;
    private List<String> objectsInResult;

    public void setImagesResult(List<ImageModel> imagesResult) {
        this.imagesResult = imagesResult;
    }

    public void setLocationsInResult(List<LocationModel> locationsInResult) {
        this.locationsInResult = locationsInResult;
    }

    public void setObjectsInResult(List<String> objectsInResult) {
        this.objectsInResult = objectsInResult;
    }
}
