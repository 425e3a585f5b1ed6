package com.brasavia.closer.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the bounds of an image referenced by a Uri and produces JPEG data of
 * that image, scaled down and compressed to fit given size and byte limits.
 */
public class UriImage {
    private static final String TAG = "Mms/image";

    private String mContentType;

    private String mPath;
    private final Uri mUri;
    private final Context mContext;
    private int mWidth;
    private int mHeight;
    private String mSrc;
    private static final boolean LOCAL_LOGV = false;

    public static final int MINIMUM_IMAGE_COMPRESSION_QUALITY = 50;
    public static final int IMAGE_COMPRESSION_QUALITY = 95;

    // We try the image decoding and encoding in up to this many attempts.
    private static final int NUMBER_OF_RESIZE_ATTEMPTS = 4;

    /**
     * Bounds are read at once. If the Uri cannot be opened, width and height stay 0.
     */
    public UriImage(Context context, Uri uri) {
    	Log.i("LJ","context   = "+context + " uri = "+uri);
        if ((context == null) || (uri == null)) {
            throw new IllegalArgumentException();
        }

        mContext = context;
        mUri = uri;

        decodeBoundsInfo();

    }

    /**
     * inJustDecodeBounds makes BitmapFactory fill outWidth and outHeight from the header without
     * allocating pixels. A stream it cannot parse leaves them at -1.
     */
    private void decodeBoundsInfo() {
        InputStream input = null;
        try {
            input = mContext.getContentResolver().openInputStream(mUri);

            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = true;

            BitmapFactory.decodeStream(input, null, opt);

            mWidth = opt.outWidth;
            mHeight = opt.outHeight;

        } catch (FileNotFoundException fe) {
            Log.e(TAG, "IOException caught while opening stream", fe);
        } finally {
            if (null != input) {
                try {
                    input.close();
                } catch (IOException e) {
                    Log.e(TAG, "IOException caught while closing stream", e);
                }
            }
        }
    }

    public String getContentType() {
        return mContentType;
    }

    public String getSrc() {
        return mSrc;
    }

    public String getPath() {
        return mPath;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    /**
     * Returns JPEG bytes within the given limits, or null if the image cannot be opened or
     * decoded, or stays over byteLimit.
     */
    public byte[] getResizedImageAsPart(int widthLimit, int heightLimit, int byteLimit) {
    	Log.i("LJ","getResizedImageData  "+mWidth+mHeight+widthLimit+heightLimit+byteLimit);
        byte[] imageBytes = getResizedImageData(mWidth, mHeight, widthLimit, heightLimit, byteLimit,
                mUri, mContext);
        return (imageBytes != null)? imageBytes:null;
    }

    /**
     * Decodes the image subsampled, then scales and compresses it in up to three passes until the
     * JPEG fits byteLimit.
     */
    public static byte[] getResizedImageData(int width, int height,
                                             int widthLimit, int heightLimit,
                                             int byteLimit, Uri uri, Context context) {
        // The original size of the bitmap
        int widthOrg = width;
        int heightOrg = height;

        InputStream input = null;

        // Get the scaling ratio of the width
        float scaleFactor = 1.0f;    // the scaling ratio for the original width and height
        // Shrinks by 0.75 steps until both sides fit. For example, 4000x3000 into 1000x1000 takes
        // five steps: 0.75^5 ≈ 0.237 gives about 949x712.
        while (((widthOrg * scaleFactor) > widthLimit) ||
                ((heightOrg * scaleFactor) > heightLimit)) {
            scaleFactor *= (float)0.75;
        }

        // An OutOfMemoryError outside the inner catches, or a Uri that cannot be opened, also
        // yields null.
        try {
            Bitmap b = null;

            int attempts = 1;    // The times of attempts for the scaling and compressing.
            // The first decode already halves each side. Each OutOfMemoryError doubles the sample
            // size, so the decodes use 2, 4 and then 8.
            int sampleSize = 2;
            BitmapFactory.Options options = new BitmapFactory.Options();
            int quality = IMAGE_COMPRESSION_QUALITY;
            ByteArrayOutputStream out = null;

            // Decode with a growing sample size as long as decoding runs out of memory.
            do {
                // A fresh stream is needed for each decode because decodeStream consumes the
                // previous one.
                input = context.getContentResolver().openInputStream(uri);
                options.inSampleSize = sampleSize;
                try {
                    b = BitmapFactory.decodeStream(input, null, options);
                    // A null result means the data cannot be decoded, so a larger sample size
                    // would not help.
                    if (null == b) {
                        return null;
                    }
                } catch (OutOfMemoryError ex) {
                    Log.w(TAG, "getResizedBitmap: img too large to decode (OutOfMemoryError), may "
                            + "try with larger sampleSize. Curr sampleSize=" + sampleSize);
                    sampleSize = sampleSize * 2;
                    attempts++;
                } finally {
                    if (input != null) {
                        try {
                            input.close();
                        } catch (IOException e1) {
                            Log.e(TAG, e1.getMessage(), e1);
                        }
                    }
                }
            } while ((null == b) && (attempts < NUMBER_OF_RESIZE_ATTEMPTS));

            Log.i("LJ","sampleSize = "+sampleSize);

            // If the image is still null, just bail.
            if (null == b) {
                return null;
            }

            // Try finer scaling with another scaling attempt
            // until the size and the file size satisfy
            // the needs or the attempts count limit has been reached.
            attempts = 1;
            byte[] resizedImageData = null;
            do {
                // options.outWidth and outHeight hold the subsampled decode size and are not
                // changed by scaling. A pass that went over byteLimit also forces a rescale on the
                // next pass.
                try {
                    // Check the size and change the scaleFactor if necessary.
                    if ((options.outWidth > widthLimit) ||
                            (options.outHeight > heightLimit) ||
                            ((null != out) && (out.size() > byteLimit))) {
                        // Get the bitmap with the new size.
                        int widthScaled = (int)((float)widthOrg * scaleFactor);
                        // The target size always comes from the original dimensions, whatever
                        // sample size was used.
                        int heightScaled = (int)((float)heightOrg * scaleFactor);
                        b = Bitmap.createScaledBitmap(b, widthScaled, heightScaled, false);
                        if (null == b) {
                            // Scaling failed, bail now.
                            return null;
                        }
                    }

                    // A new stream makes out.size() measure only this compression.
                    out = new ByteArrayOutputStream();
                    b.compress(Bitmap.CompressFormat.JPEG, quality, out);

                    // If the size of the compressed file is greater than the limit,
                    // recompress it with a quality lowered in proportion to the excess.
                    int outSize = out.size();
                    // The quality drops in proportion to the excess, using integer division. For
                    // example, 95 * 100000 / 250000 = 38, which is then raised to the minimum of
                    // 50.
                    if (outSize > byteLimit) {
                        // don't compress the image below our specified minimum compression
                        // quality, even if it's still too big.
                        quality = Math.max((quality * byteLimit) / outSize,
                                MINIMUM_IMAGE_COMPRESSION_QUALITY);

                        out = new ByteArrayOutputStream();
                        b.compress(Bitmap.CompressFormat.JPEG, quality, out);
                    }
                } catch (OutOfMemoryError ex) {
                    Log.w(TAG, "getResizedImageData - image too big (OutOfMemoryError), will try "
                            + " with smaller scale factor, cur scale factor: " + scaleFactor);
                }
                Log.e("LJ", "attempt=" + attempts + " size=" + (out == null ? 0 : out.size())
                        + " width=" + widthOrg * scaleFactor
                        + " height=" + heightOrg * scaleFactor
                        + " scaleFactor=" + scaleFactor
                        + " quality=" + quality);
                // Each pass lowers the scale for the next one. Since attempts starts at 1 and must
                // stay below 4, at most three passes run.
                scaleFactor *= (float)0.75;
                ++attempts;
                // A null out means an OutOfMemoryError came before any compression, so the pass
                // counts as too big.
                boolean tooBig = (out == null || out.size() > byteLimit);
                // The bitmap is recycled on both exits. The result bytes are copied from out, not
                // taken from the bitmap.
                if (tooBig && attempts < NUMBER_OF_RESIZE_ATTEMPTS) {
                    // do nothing, try again
                } else {
                    // we are done, free up any pixels we allocated
                    b.recycle();
                    if (tooBig) {
                        resizedImageData = null;
                    } else {
                        resizedImageData = out.toByteArray();
                    }
                    break;
                }
            } while (true);

            return resizedImageData;
        } catch (OutOfMemoryError ex) {
            Log.e(TAG, ex.getMessage(), ex);
            return null;
        } catch (FileNotFoundException e) {
            Log.e(TAG, e.getMessage(), e);
            return null;
        }
    }

}
