/*
 * A thin wrapper for adapters that passes each image request straight to XBitmapUtil.diaPlay. The
 * context is ignored, and the pause and close hooks do nothing, so callers can keep calling them
 * in their usual order.
 */
package com.brasavia.closer.views;

import android.content.Context;
import android.widget.ImageView;

import com.brasavia.closer.utils.XBitmapUtil;

/**
 * Loads list images by url into image views through the app's shared image loader
 * ({@link XBitmapUtil}), which does the caching and the downloads; this object holds neither
 * images nor loads of its own.
 */
public class BitmapCache {

	/**
	 * Kept as a field type by some adapters; no loader reports through it.
	 */
	public interface OnLoadBitmapListener {
	}

	public BitmapCache(Context context) {
	}

	/**
	 * Shows the image at {@code url} in {@code imageView}, from the cache or once downloaded.
	 */
	public void loadBitmaps(ImageView imageView, String url) {
		XBitmapUtil.diaPlay(imageView, url, null);
	}

	/**
	 * Called when the screen pauses. There is no cache of this object's own to write.
	 */
	public void fluchCache() {
	}

	/**
	 * Called when the screen closes. The loads belong to the shared loader, so there are none of
	 * this object's own to cancel.
	 */
	public void cancelAllTasks() {
	}
}
