/*
 * Holds the app's custom push-message permission name as a string constant.
 */
package com.brasavia.closer;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.brasavia.closer.permission.JPUSH_MESSAGE";
  }
}
