/*
 * Wraps one shared Gson. Each entry point takes the value from an org.json object or array, turns
 * it back into JSON text, and hands that text to Gson. Missing values and parse failures become
 * null or a new empty ArrayList and are logged, so callers never get an exception from reading.
 */
package com.brasavia.closer.network;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns the JSON of server answers and pushes into the app's entities. The entities' field names
 * are the JSON keys. No checked exceptions: an object that is missing or cannot be read gives
 * null, a list gives an empty list.
 */
public class DataParse {

    private static final String TAG = "DataParse";

    private static final Gson GSON = new Gson();

    /**
     * Reads the value under key (an object, or a string holding one) as a cls.
     */
    public static <T> T parseObjectJson(Class<T> cls, JSONObject json, String key) {
        // opt gives null for a missing key and JSONObject.NULL for an explicit JSON null; both,
        // like a null json, give null.
        Object value = json == null ? null : json.opt(key);
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        try {
            // toString gives the JSON text of an object and the text itself of a string. A value
            // that is not valid for cls, such as a number read as an object, is logged and gives
            // null.
            return GSON.fromJson(value.toString(), cls);
        } catch (JsonParseException e) {
            Log.w(TAG, "cannot read " + key + " as " + cls.getSimpleName(), e);
            return null;
        }
    }

    /**
     * Reads the array under key (or a string holding one) as a list of cls.
     */
    public static <T> List<T> parseArrayJson(Class<T> cls, JSONObject json, String key) {
        Object value = json == null ? null : json.opt(key);
        if (value == null || value == JSONObject.NULL) {
            return new ArrayList<T>();
        }
        return parseList(cls, value.toString());
    }

    public static <T> List<T> parseArrayJson(Class<T> cls, JSONArray array) {
        if (array == null) {
            return new ArrayList<T>();
        }
        return parseList(cls, array.toString());
    }

    private static <T> List<T> parseList(Class<T> cls, String text) {
        try {
            // getParameterized builds the ArrayList-of-cls type at run time, which the erased T
            // cannot supply.
            List<T> list = GSON.fromJson(text, TypeToken.getParameterized(ArrayList.class, cls).getType());
            // Gson gives null for the text null, which is turned into an empty list here.
            return list == null ? new ArrayList<T>() : list;
        } catch (JsonParseException e) {
            Log.w(TAG, "cannot read a list of " + cls.getSimpleName(), e);
            return new ArrayList<T>();
        }
    }
}
