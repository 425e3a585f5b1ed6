/*
 * Wraps View.postOnAnimation, which needs API 16, so the runnable runs on the next animation
 * frame.
 */
package com.brasavia.closer.module.chat.avt;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SDK16 {
    static public void postOnAnimation(View view, Runnable runnable) {
        view.postOnAnimation(runnable);
    }
}
