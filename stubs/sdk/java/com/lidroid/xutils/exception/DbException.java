/*
 * Replacement written from the app's calls: stands in for the xUtils 2 library (com.lidroid.xutils,
 * not served by any registry we reach).
 */
package com.lidroid.xutils.exception;

/**
 * Checked exception thrown by DbUtils when a database operation fails.
 */
public class DbException extends Exception {

    private static final long serialVersionUID = 1L;

    public DbException(String message) {
        super(message);
    }

    public DbException(Throwable cause) {
        super(cause);
    }
}
