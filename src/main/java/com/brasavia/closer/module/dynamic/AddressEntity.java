/*
 * Plain holder that the location code fills through its setters and that callers read back. It
 * does no conversion, so coordinates stay doubles here, while posts and check-ins carry them as
 * text.
 */
package com.brasavia.closer.module.dynamic;

/**
 * Where the device is, from the location service (LocationUtils): coordinates, accuracy radius in
 * metres, and the address parts. cityCode is the area code the server keeps for a user.
 */
public class AddressEntity {

    /**
     * Degrees as a double. It stays 0.0 until setLatitude runs, so a pair of zeros can also mean
     * the location was never filled in.
     */
    private double latitude;
    private double longitude;
    /**
     * Accuracy radius in metres. The larger it is, the less exact the latitude and longitude pair
     * is.
     */
    private float radius;
    private String province;
    private String city;
    /**
     * Kept as text, not as a number, so it can be passed on in the same form it was set.
     */
    private String cityCode;
    private String addrStr;
    private String street;
    private String streetNumber;
    private String time;
    private String district;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public void setAddrStr(String addrStr) {
        this.addrStr = addrStr;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setStreetNumber(String streetNumber) {
        this.streetNumber = streetNumber;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setDistrict(String district) {
        this.district = district;
    }
}
