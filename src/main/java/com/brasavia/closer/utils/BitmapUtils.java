/*
 * Decodes pictures from files, resources, content Uris and URLs at a reduced size, then compresses
 * and saves them. Each decode runs twice: first with inJustDecodeBounds set to read only the width
 * and height, then again with the inSampleSize that calculateInSampleSize picks from those sizes.
 * comp chains a bounds read, its own orientation-free sampling loop and compressImage's quality
 * loop. All file writes go through saveBitmap2file, and saveBitmap2Catch only resolves a name
 * against getCacheDir. The class keeps no mutable state, only constants.
 */
package com.brasavia.closer.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The app's picture helpers: decoding at a reduced size, compressing, and saving to files
 * (cropped avatars and party covers, post and check-in pictures, share icons).
 */
public class BitmapUtils {

    /** Longest side of a picture read from a content Uri for the cropper. */
    private static final int URI_MAX_SIDE = 1024;

    /** Size that comp() brings a picture down to before compressing it. */
    private static final int COMP_WIDTH = 480;
    private static final int COMP_HEIGHT = 800;
    /** Largest JPEG, in KB, that comp() leaves. */
    private static final int COMP_MAX_KB = 100;

    /**
     * The inSampleSize (a power of two) that keeps the picture at least reqWidth by reqHeight.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        // Zero or negative targets mean no reduction, so the picture is decoded at full size.
        if (reqWidth <= 0 || reqHeight <= 0) {
            return inSampleSize;
        }
        // Doubles only while the next halving still leaves both sides at or above the target, so
        // the result is never smaller than requested. Example: 4000x3000 with a 1024x1024 target
        // gives 2, since 3000/4 = 750 falls below 1024, and the decoded picture is 2000x1500.
        while (height / (inSampleSize * 2) >= reqHeight && width / (inSampleSize * 2) >= reqWidth) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    /**
     * Returns null for a missing or unreadable file, because the bounds pass is delegated to
     * decodeBitmapInfoFromFile.
     */
    public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = decodeBitmapInfoFromFile(path);
        if (options == null) {
            return null;
        }
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // Must be cleared, or the second decode would again fill in only the sizes and return no
        // bitmap.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Has no null guard: if the resource cannot be decoded, the sizes stay non-positive, the
     * sampling loop never runs and the second decode returns null.
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * Only the size and type of the picture in the file; null when there is no readable picture.
     */
    public static BitmapFactory.Options decodeBitmapInfoFromFile(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A bounds-only decode always returns null, so a failed read shows only as sizes that were
        // never set to positive values.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        return options;
    }

    /**
     * The picture behind a content or file Uri, its longest side brought down to about 1024.
     */
    public static Bitmap getBitmapFromUri(Activity activity, Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // The stream is opened twice because the bounds pass consumes it, and a content stream
            // cannot be rewound. An open failure throws FileNotFoundException, which is an
            // IOException and ends in null.
            InputStream in = activity.getContentResolver().openInputStream(uri);
            try {
                BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
            // Example: a 4032x3024 photo gets 2 and decodes to 2016x1512, since 3024/4 = 756 is
            // already under 1024.
            options.inSampleSize = calculateInSampleSize(options, URI_MAX_SIDE, URI_MAX_SIDE);
            options.inJustDecodeBounds = false;
            in = activity.getContentResolver().openInputStream(uri);
            try {
                return BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The file path of a picture picked from the gallery (a content Uri); the path of a file Uri;
     * null when the provider gives none.
     */
    public static String uriToPath(Activity activity, Uri uri) {
        if (uri == null) {
            return null;
        }
        // File Uris already carry the path, so no provider query is needed.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = activity.getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            // The index is -1 when the provider has no DATA column, and moveToFirst fails on an
            // empty result; both give null.
            if (index >= 0 && cursor.moveToFirst()) {
                return cursor.getString(index);
            }
            return null;
        } finally {
            cursor.close();
        }
    }

    /** The app's cache folder, where saveBitmap2Catch writes. */
    public static String getCacheDir(Context context) {
        return context.getCacheDir().getAbsolutePath();
    }

    /**
     * Saves the picture as a JPEG under name in the cache folder (getCacheDir); true when written.
     */
    public static boolean saveBitmap2Catch(Context context, Bitmap bitmap, String name) {
        // The name may include subfolders, because saveBitmap2file creates any missing parent
        // folders.
        return saveBitmap2file(context, bitmap, getCacheDir(context) + File.separator + name);
    }

    /**
     * Saves the picture as a JPEG at the path, replacing what is there; true when written.
     */
    public static boolean saveBitmap2file(Context context, Bitmap bitmap, String path) {
        if (bitmap == null || path == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        // If mkdirs fails, opening the stream throws FileNotFoundException, which is caught below
        // and turned into false.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // The result is whatever compress reports; FileOutputStream truncates an existing file
            // first.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Lowers the JPEG quality step by step until the picture takes at most maxKb kilobytes (or the
     * quality is down to 10), and gives the result back as a bitmap.
     */
    public static Bitmap compressImage(Bitmap image, int maxKb) {
        if (image == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Integer division means anything under (maxKb + 1) * 1024 bytes passes: with maxKb 100,
        // 103423 bytes reads as 100 and stops the loop. Quality goes 100, 90, … down to 10, so
        // there are at most nine re-encodes.
        while (baos.size() / 1024 > maxKb && quality > 10) {
            // Without the reset, each new encoding would be appended to the previous one.
            baos.reset();
            quality -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        ByteArrayInputStream in = new ByteArrayInputStream(baos.toByteArray());
        // Decoding the bytes again returns a bitmap with the lower-quality JPEG detail; the size
        // limit applies only to the encoded bytes, which are discarded here.
        return BitmapFactory.decodeStream(in, null, null);
    }

    /**
     * Brings a picture for upload down to about 480 by 800 and at most 100 KB.
     */
    public static Bitmap comp(Bitmap image) {
        if (image == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // BitmapFactory can sample only while decoding, so the bitmap is first encoded to bytes
        // that can be decoded again at a smaller size.
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] data = baos.toByteArray();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        // Comparing the long side with 800 and the short side with 480 gives the same scale for
        // portrait and landscape. Example: 3264x2448 goes 1, 2, 4 and stops because 3264/8 = 408
        // is under 800, so it decodes to 816x612.
        int longSide = Math.max(options.outWidth, options.outHeight);
        int shortSide = Math.min(options.outWidth, options.outHeight);
        int scale = 1;
        while (longSide / (scale * 2) >= COMP_HEIGHT && shortSide / (scale * 2) >= COMP_WIDTH) {
            scale *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = scale;
        Bitmap scaled = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        return compressImage(scaled, COMP_MAX_KB);
    }

    /**
     * A copy with width and height divided by times (a thumbnail).
     */
    public static Bitmap compressSize(Bitmap image, int times) {
        if (image == null) {
            return null;
        }
        // A times of zero or less is treated as 1, which also avoids dividing by zero.
        int divisor = Math.max(1, times);
        // Each side is kept at 1 or more, because createScaledBitmap rejects a zero size. Example:
        // 1080x1920 with times 4 gives 270x480.
        int width = Math.max(1, image.getWidth() / divisor);
        int height = Math.max(1, image.getHeight() / divisor);
        return Bitmap.createScaledBitmap(image, width, height, true);
    }

    /**
     * Downloads and decodes the picture at the URL; null when it cannot be had. Blocks, so it is
     * called off the UI thread.
     */
    public static Bitmap getBitMapFromURL(String src) {
        HttpURLConnection conn = null;
        try {
            // A malformed URL throws MalformedURLException, which is an IOException, so it returns
            // null.
            conn = (HttpURLConnection) new URL(src).openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream in = conn.getInputStream();
            try {
                // Returns null when the response body is not a decodable image.
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Disconnects on success and on failure alike.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
