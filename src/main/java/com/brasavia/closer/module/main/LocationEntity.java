/*
 * Read-only holder with no setters, so its three text values are fixed by whatever builds it. The
 * coordinates must be parsed before any numeric use.
 */
package com.brasavia.closer.module.main;

/**
 * A user's area as sent by Server.updateUserArea: coordinates and the area (city) code, as text.
 */
public class LocationEntity {

    private String latitude;
    private String longitude;
    private String areaCode;

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getAreaCode() {
        return areaCode;
    }
}
