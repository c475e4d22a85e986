/*
 * Draws a bitmap through a BitmapShader clipped to a rounded rectangle. onBoundsChange places the
 * rectangle inside the bounds, inset by the margin. The shader has no local matrix, so bitmap
 * pixel (x, y) lands at local (x, y), and the rectangle only chooses which part shows.
 */
package com.mirero.sdk.image.display;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Draws a bitmap with rounded corners, inset by a margin on every side. Its intrinsic size is the
 * bitmap's, so an ImageView scales it like the bitmap itself.
 */
public class RoundedDrawable extends Drawable {

    protected final float mCornerRadius;
    protected final int mMargin;
    protected final int mBitmapWidth;
    protected final int mBitmapHeight;

    protected final RectF mRect = new RectF();
    protected final BitmapShader mBitmapShader;
    protected final Paint mPaint;

    public RoundedDrawable(Bitmap bitmap, int cornerRadius, int margin) {
        mCornerRadius = cornerRadius;
        mMargin = margin;
        mBitmapWidth = bitmap.getWidth();
        mBitmapHeight = bitmap.getHeight();

        // With CLAMP, edge pixels are stretched wherever the rectangle reaches past the bitmap.
        mBitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setShader(mBitmapShader);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // The rectangle starts at 0, not at bounds.left and bounds.top. Bounds of 100 x 80 with a
        // margin of 5 give (5, 5, 95, 75).
        mRect.set(mMargin, mMargin, bounds.width() - mMargin, bounds.height() - mMargin);
    }

    @Override
    public void draw(Canvas canvas) {
        // The same radius on both axes gives circular corners.
        canvas.drawRoundRect(mRect, mCornerRadius, mCornerRadius, mPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return mBitmapWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return mBitmapHeight;
    }

    @Override
    public int getOpacity() {
        // The cut-off corners are transparent.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and the color filter live on the paint and take effect on the next draw.
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        mPaint.setColorFilter(cf);
    }
}
