/*
 * Collects a check-in field by field through its setters. Every value is a String, the coordinates
 * included, so callers convert numbers to text before setting them.
 */
package com.brasavia.closer.module.dynamic;

/**
 * A check-in: text, place, coordinates as decimal text, area code, and the file path of the map
 * picture that is uploaded with it.
 */
public class SignInEntity {

    private String content;
    private String address;
    private String longitude;
    private String latitude;
    private String areaCode;
    /**
     * A local file path, not a url, so the file has to exist when the check-in is uploaded.
     */
    private String locationPicture;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getLocationPicture() {
        return locationPicture;
    }

    public void setLocationPicture(String locationPicture) {
        this.locationPicture = locationPicture;
    }
}
