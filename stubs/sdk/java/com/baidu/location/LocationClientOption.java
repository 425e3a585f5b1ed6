/*
 * Replacement written from the app's calls: stands in for the Baidu location SDK (not served by
 * any registry we reach). Of the settings only the address one changes what the stand-in
 * LocationClient reports: it has no GPS or compass, and its positions are already bd09ll.
 */
package com.baidu.location;

public class LocationClientOption {

    boolean needAddress;

    public void setOpenGps(boolean openGps) {
    }

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpanMillis) {
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setNeedDeviceDirect(boolean needDeviceDirect) {
    }
}
