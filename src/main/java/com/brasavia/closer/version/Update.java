/*
 * Decides whether a newer app version exists by fetching a JSON document from version_url and
 * comparing its version field with the installed versionCode. setVersion_url must be called first;
 * without it, checkUpdate answers false at once. Every network, parse or lookup failure also ends
 * as false, so false means either that there is no update or that there was no usable answer.
 */
package com.brasavia.closer.version;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks the version info at version_url against the installed version. The info has the
 * server's answer form: {"errorCode":0,"data":{"version":"<versionCode>","downLoadUrl":"..."}}.
 */
public class Update {

    private final Context context;
    private String version_url;

    public Update(Context context) {
        this.context = context;
    }

    public void setVersion_url(String version_url) {
        this.version_url = version_url;
    }

    /**
     * True when the server has a version above the installed versionCode. Blocks on the network,
     * so it is called off the UI thread; false when the info cannot be had.
     */
    public boolean checkUpdate() {
        if (version_url == null) {
            return false;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(version_url).openConnection();
            // getResponseCode opens the connection itself, so no separate connect call is needed.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try {
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, len);
                }
            } finally {
                in.close();
            }
            // The whole body is read into memory first and then decoded as UTF-8.
            JSONObject info = new JSONObject(bytes.toString("UTF-8"));
            // The version is taken from "data" when that object is present, otherwise from the top
            // level, so {"version":"12"} is accepted too.
            JSONObject data = info.optJSONObject("data");
            // A server "12" against an installed 11 gives true; a non-numeric string throws
            // NumberFormatException and ends as false.
            long serverVersion = Long.parseLong((data != null ? data : info).getString("version"));
            int installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            return serverVersion > installed;
        } catch (IOException | JSONException | NumberFormatException | PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
