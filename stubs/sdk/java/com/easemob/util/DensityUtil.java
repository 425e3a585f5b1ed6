/*
 * Replacement written from the app's calls: stands in for the Easemob chat SDK (not served by any
 * registry we reach). Only dip2px, which dynamic/avt/LayoutGalleryHelper calls.
 */
package com.easemob.util;

import android.content.Context;

public class DensityUtil {

    /** Density-independent pixels to pixels, rounded. */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
