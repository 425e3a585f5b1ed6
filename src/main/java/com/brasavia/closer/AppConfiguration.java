/*
 * Holds the global debug flag and the app-wide setup and teardown hooks; appRelease passes
 * teardown to PhoneInfo.release.
 */
package com.brasavia.closer;

import android.content.Context;

/**
 * 配置
 */
public final class AppConfiguration {

    /**
     * 是否是调试状态
     */
    public static final boolean DEBUG = true;

    /**
     * 初始化一些配置信息
     */
    public static void appInitialize(final Context context){
    }
    
    
    public static void appRelease(){
        PhoneInfo.release();
    }
}
