/*
 * Draws any drawable as a circular, centre-cropped image inside a stroked ring. onDraw works out
 * the largest circle that fits inside the padding, fills the inner circle through a BitmapShader
 * scaled and shifted by mShaderMatrix, and then strokes the ring over the outer band. getBitmap
 * turns drawables that are not bitmaps into an offscreen bitmap and keeps it until a different
 * drawable is set, so the bitmap is not rebuilt on every frame. The colour and width setters
 * redraw only when the value really changes.
 */
package com.brasavia.closer.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.brasavia.closer.utils.DensityUtil;

/**
 * ImageView that shows its image cropped to a circle, centred and scaled to fill it, inside a
 * ring of the border colour.
 */
public class CircleImageView extends ImageView {

    private static final int DEFAULT_BORDER_WIDTH_DIP = 2;
    private static final int DEFAULT_BORDER_COLOR = Color.WHITE;

    private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mShaderMatrix = new Matrix();
    private int mBorderColor = DEFAULT_BORDER_COLOR;
    /**
     * In pixels; init sets it to 2 dp, for example 6 px at density 3.
     */
    private int mBorderWidth;

    /** The image as a bitmap, made again when the drawable changes */
    private Bitmap mBitmap;
    private Drawable mBitmapSource;

    public CircleImageView(Context context) {
        super(context);
        init(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mBorderWidth = DensityUtil.dip2px(context, DEFAULT_BORDER_WIDTH_DIP);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(mBorderColor);
    }

    public void setBorderColor(int borderColor) {
        if (borderColor == mBorderColor) {
            return;
        }
        mBorderColor = borderColor;
        mBorderPaint.setColor(borderColor);
        invalidate();
    }

    /**
     * Sets the ring width in pixels.
     */
    public void setBorderWidth(int borderWidth) {
        if (borderWidth == mBorderWidth) {
            return;
        }
        mBorderWidth = borderWidth;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        // The radius comes from the shorter side so the circle fits: 200x100 of content gives a
        // radius of 50, centred in the content area.
        float radius = Math.min(width, height) / 2f;
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        // The image fills only the part inside the ring; a radius of 50 with a 6 px border leaves
        // 44.
        float imageRadius = radius - mBorderWidth;

        Bitmap bitmap = getBitmap();
        // A border as wide as the radius leaves no room for an image, and then only the ring is
        // drawn.
        if (bitmap != null && imageRadius > 0) {
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            // Centre crop: the shorter side of the bitmap spans the circle.
            float diameter = imageRadius * 2;
            // The larger scale makes the shorter side cover the diameter: a 100x200 bitmap in an
            // 88 px circle gives max(0.88, 0.44) = 0.88, so it becomes 88x176 and the circle clips
            // the top and bottom overflow.
            float scale = Math.max(diameter / bitmap.getWidth(), diameter / bitmap.getHeight());
            mShaderMatrix.reset();
            mShaderMatrix.setScale(scale, scale);
            // Shifts the scaled bitmap so its centre lands on the circle's centre.
            mShaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f,
                    cy - bitmap.getHeight() * scale / 2f);
            shader.setLocalMatrix(mShaderMatrix);
            mBitmapPaint.setShader(shader);
            canvas.drawCircle(cx, cy, imageRadius, mBitmapPaint);
        }
        if (mBorderWidth > 0) {
            mBorderPaint.setStrokeWidth(mBorderWidth);
            // A stroke is centred on its path, so placing the path half a width inside the outer
            // radius makes the ring cover exactly from radius - width to radius.
            canvas.drawCircle(cx, cy, radius - mBorderWidth / 2f, mBorderPaint);
        }
    }

    private Bitmap getBitmap() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            // A bitmap drawable's own bitmap is used directly, without drawing a copy.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // The cache is keyed on the drawable object: setting the same object again keeps the
        // bitmap already made.
        if (drawable != mBitmapSource || mBitmap == null) {
            mBitmapSource = drawable;
            int w = drawable.getIntrinsicWidth();
            int h = drawable.getIntrinsicHeight();
            // A colour has no size of its own; it fills the view.
            if (w <= 0 || h <= 0) {
                // createBitmap rejects a zero size, so the width and height are kept at 1 or more
                // even before layout.
                w = Math.max(getWidth(), 1);
                h = Math.max(getHeight(), 1);
            }
            mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(mBitmap);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(canvas);
        }
        return mBitmap;
    }
}
