/*
 * Replacement written from the app's calls: stands in for the xUtils 2 library (com.lidroid.xutils,
 * not served by any registry we reach).
 */
package com.lidroid.xutils.db.table;

import java.util.HashMap;

/**
 * One row of a DbModelSelector query: column name to text value.
 */
public class DbModel {

    private final HashMap<String, String> dataMap = new HashMap<String, String>();

    public void add(String columnName, String value) {
        dataMap.put(columnName, value);
    }

    public String getString(String columnName) {
        return dataMap.get(columnName);
    }

    /** 0 when the value is null. */
    public int getInt(String columnName) {
        return (int) getLong(columnName);
    }

    /** 0 when the value is null. */
    public long getLong(String columnName) {
        // A missing or null value gives 0 here, and "2.5" gives 2, whereas the xUtils 2 DbModel
        // parses with Integer.valueOf or Long.valueOf and throws on either.
        String v = dataMap.get(columnName);
        if (v == null) {
            return 0;
        }
        try {
            return Long.parseLong(v);
        } catch (NumberFormatException e) {
            return (long) Double.parseDouble(v);
        }
    }
}
