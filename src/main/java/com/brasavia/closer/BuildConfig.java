package com.brasavia.closer;

/**
 * 项目中的配置
 */
public final class BuildConfig {

    public static final boolean DEBUG = true;
}
