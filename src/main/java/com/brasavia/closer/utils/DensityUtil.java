/*
 * Converts a dp size to pixels with the screen density taken from the context's resources.
 */
package com.brasavia.closer.utils;

import android.content.Context;

/**
 * Unit conversion for layout sizes.
 */
public class DensityUtil {

    /** dp to pixels on this screen, rounded. */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds halves up before the cast: 3dp at density 1.5 gives 4.5, which becomes
        // 5.
        return (int) (dpValue * scale + 0.5f);
    }
}
