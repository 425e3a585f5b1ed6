/*
 * Replacement written from the app's calls: stands in for the Baidu location SDK and the phone's
 * location device behind it (not served by any registry we reach). The device is a setting: the
 * fix is read from Java system properties "closer.location.*" (latitude, longitude, radius,
 * province, city, cityCode, district, street, streetNumber, address), by default a spot on
 * Jianguo Road in Beijing. Each start() reports one fix, later on the main thread as the SDK
 * does, to every registered listener unless the client was stopped first; the position never
 * moves here, so no repeated fixes follow.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Of the option only needAddress is read, so a scan span is ignored and one start gives one fix,
 * whereas the SDK's client repeats fixes at a positive scan span.
 */
public class LocationClient {

    /** Baidu's locType of a fix made from the network. */
    private static final int TYPE_NETWORK_LOCATION = 161;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (started) {
                    BDLocation location = readLocation(option.needAddress);
                    for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                        listener.onReceiveLocation(location);
                    }
                }
            }
        });
    }

    public void stop() {
        started = false;
    }

    private static BDLocation readLocation(boolean withAddress) {
        BDLocation location = new BDLocation();
        location.locType = TYPE_NETWORK_LOCATION;
        location.latitude = Double.parseDouble(setting("latitude", "39.9145"));
        location.longitude = Double.parseDouble(setting("longitude", "116.4770"));
        location.radius = Float.parseFloat(setting("radius", "40"));
        location.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        if (withAddress) {
            location.province = setting("province", "北京市");
            location.city = setting("city", "北京市");
            location.cityCode = setting("cityCode", "131");
            location.district = setting("district", "朝阳区");
            location.street = setting("street", "建国路");
            location.streetNumber = setting("streetNumber", "89号");
            // By default the address is made of the parts above; the province is left out when
            // it is the city itself (Beijing, Shanghai...).
            String province = location.province.equals(location.city) ? "" : location.province;
            location.addrStr = setting("address", province + location.city + location.district
                    + location.street + location.streetNumber);
        }
        return location;
    }

    private static String setting(String name, String defaultValue) {
        return System.getProperty("closer.location." + name, defaultValue);
    }
}
