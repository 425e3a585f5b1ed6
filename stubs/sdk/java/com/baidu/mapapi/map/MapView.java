/*
 * Replacement written from the app's calls: stands in for the Baidu map SDK (not served by any
 * registry we reach). A plain view in place of the map: it draws no tiles, only a blank
 * background with the "my location" dot in its centre while the location layer is on and has
 * data (every screen keeps the map centred on that location).
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws only the location dot; the SDK's MapView draws map tiles, markers and overlays through its
 * BaiduMap.
 */
public class MapView extends View {

    private final BaiduMap map = new BaiduMap(this);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xF2, 0xEF, 0xE9));
        dotPaint.setColor(Color.rgb(0x2B, 0x7B, 0xF0));
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * Empty in this stub, as are onPause and onDestroy; in the SDK's MapView these resume, pause
     * and free the map's drawing, so the app calls them from its activity's matching callbacks.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (map.myLocationEnabled && map.myLocationData != null) {
            float radius = 8 * getResources().getDisplayMetrics().density;
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, dotPaint);
        }
    }
}
