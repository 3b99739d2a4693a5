/*
 * places() builds a new array of the seven place fields in a fixed order on every call, and
 * isEmpty, equals and hashCode all work over it, so a new place field must be added there to keep
 * the three in step.
 */
package com.dortetec.SetterGetter;

import java.util.Arrays;

/**
 * A place (country down to premises). Two locations are equal when all their place fields are
 * equal (the row id is not compared); a location is empty when every place field is null or "".
 */
public class LocationModel {
    /**
     * Left out of places(), so two rows with different ids but the same place fields are equal.
     */
    private String locationid;
    private String countryname;
    private String countrycode;
    private String adminarea;
    private String subadminarea;
    private String locality;
    private String sublocality;
    private String premises;

    private String[] places() {
        return new String[]{countryname, countrycode, adminarea, subadminarea, locality, sublocality, premises};
    }

    public boolean isEmpty() {
        for (String place : places()) {
            if (place != null && !place.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean equals(Object o) {
        // Arrays.equals treats null and "" as different, so a location with a null locality does
        // not equal one whose locality is "", although both may be empty.
        return o instanceof LocationModel && Arrays.equals(places(), ((LocationModel) o).places());
    }

    @Override
    public int hashCode() {
        // Uses the same array as equals, so equal locations hash alike; changing a place field
        // changes the hash, so a location should not be changed while it is a key in a hash set or
        // map.
        return Arrays.hashCode(places());
    }

    public void setLocationid(String locationid) {
        this.locationid = locationid;
    }

    public String getCountryname() {
        return countryname;
    }

    public void setCountryname(String countryname) {
        this.countryname = countryname;
    }

    public String getCountrycode() {
        return countrycode;
    }

    public void setCountrycode(String countrycode) {
        this.countrycode = countrycode;
    }

    public String getAdminarea() {
        return adminarea;
    }

    public void setAdminarea(String adminarea) {
        this.adminarea = adminarea;
    }

    public String getSubadminarea() {
        return subadminarea;
    }

    public void setSubadminarea(String subadminarea) {
        this.subadminarea = subadminarea;
    }

    public String getLocality() {
        return locality;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public String getSublocality() {
        return sublocality;
    }

    public void setSublocality(String sublocality) {
        this.sublocality = sublocality;
    }

    public String getPremises() {
        return premises;
    }

    public void setPremises(String premises) {
        this.premises = premises;
    }
}
