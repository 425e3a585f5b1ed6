/*
 * Replacement written from the app's calls: stands in for the Baidu location SDK (not served by
 * any registry we reach). One fix reported by LocationClient.
 */
package com.baidu.location;

/**
 * Only this package's LocationClient fills the fields, whereas the SDK's BDLocation also has
 * public setters.
 */
public class BDLocation {

    int locType;
    double latitude;
    double longitude;
    float radius;
    String time;
    String province;
    String city;
    String cityCode;
    String district;
    String street;
    String streetNumber;
    String addrStr;

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Accuracy radius in metres. */
    public float getRadius() {
        return radius;
    }

    /** "yyyy-MM-dd HH:mm:ss". */
    public String getTime() {
        return time;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    /** Baidu's city code, e.g. "131" for Beijing. */
    public String getCityCode() {
        return cityCode;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNumber() {
        return streetNumber;
    }

    /** The full address, e.g. "北京市朝阳区建国路89号". */
    public String getAddrStr() {
        return addrStr;
    }
}
