package com.brasavia.closer.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

/**
 * Background image resizing with adjustable global size limits.
 */
public class ImageUtils {
	
	// assume a reasonable max message size for overhead in MMS message
    public static final int MESSAGE_OVERHEAD = 5*1000;
    
    /**
     * These limits are static and mutable, so the setters affect every later resize in the
     * process.
     */
    private static int MAX_IMAGE_HEIGHT = 1024;
    private static int MAX_IMAGE_WIDTH = 1280;
    
    private static int mMaxImageHeight = MAX_IMAGE_HEIGHT;
    private static int mMaxImageWidth = MAX_IMAGE_WIDTH;
    /**
     * Default byte limit of 100 KB for the resized image.
     */
    private static int mMaxImageSize = 100*1024;
    
    
	public interface ResizeImageResultCallback {
		void onResizeResult(byte[] result, boolean append);
	}
	/**
     * Asynchronously resize and recompress the image at imageUri and return the result in a
     * callback. This resizes the image on a background thread and posts the resized image
     * back through the given handler.
     * @param imageUri
     * @param cb will be called with the resized image
     */
    public static void resizeImageAsync(final Context context, final Uri imageUri,
            final Handler recipientsEditor, final ResizeImageResultCallback cb,
            final boolean append) {

        final Runnable showProgress = new Runnable() {
            public void run() {
            }
        };

        // Removed in the finally block, so this runnable only runs if resizing takes longer than a
        // second.
        recipientsEditor.postDelayed(showProgress, 1000); // 1 sec
        new Thread(new Runnable() {
            public void run() {
                byte[] part = null;
                try {
                    UriImage image = new UriImage(context, imageUri);
                    int widthLimit = ImageUtils.getMaxImageWidth();
                    int heightLimit = ImageUtils.getMaxImageHeight();
                    // Swap the width and height limits for portrait images so we scale the
                    // picture as little as possible.
                    if (image.getHeight() > image.getWidth()) {
                        // For a portrait image, e.g. 900x1600, the limits become 1024 wide by 1280
                        // high.
                        int temp = widthLimit;
                        widthLimit = heightLimit;
                        heightLimit = temp;
                    }
                    Log.i("LJ", "widthLimit" + widthLimit +
                    		 "widthLimit" + heightLimit);
                    part = image.getResizedImageAsPart(
                            widthLimit, heightLimit,
                            ImageUtils.getMaxImageSize());
                    Log.i("LJ", "imageUri" +
                    		 String.valueOf(imageUri));
                    Log.i("LJ", "part    "+part);
                } finally {
                    // Runs even if UriImage throws; such an exception then ends the thread and the
                    // callback is never called.
                    recipientsEditor.removeCallbacks(showProgress);
                }
                Log.i("LJ", "Thread    ");
                final byte[] result = part;
                // The callback runs on the handler's thread, not on this worker thread.
                recipientsEditor.post(new Runnable() {
                    public void run() {
                        // Call back with the result!
                        cb.onResizeResult(result, append);
                    }
                });
            }
        }, "MessageUtils.resizeImageAsync").start();
    }
	
	public static int getMaxImageHeight() {
        return mMaxImageHeight;
    }

    public static int getMaxImageWidth() {
        return mMaxImageWidth;
    }

    public static int getMaxImageSize() {
        return mMaxImageSize;
    }
    
    public static void setMaxImageHeight(int maxImageHeight){
    	mMaxImageHeight = maxImageHeight;
    }
    
    public static void setMaxImageWidth(int maxImageWidth){
    	mMaxImageWidth = maxImageWidth;
    }
    
    public static void setMaxImageSize(int maxImageSize){
    	mMaxImageSize = maxImageSize;
    }
}
