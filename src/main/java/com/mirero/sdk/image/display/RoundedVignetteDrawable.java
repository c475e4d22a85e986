/*
 * Rounded-corner drawable that darkens its edges with an oval radial gradient composed over the
 * bitmap shader.
 */
package com.mirero.sdk.image.display;

import android.graphics.Bitmap;
import android.graphics.ComposeShader;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;

/**
 * Graphical Rounded Vignette drawable Allows images to be radial-vignetted
 * around rounded corners.
 */
public class RoundedVignetteDrawable extends RoundedDrawable {

    public RoundedVignetteDrawable(Bitmap bitmap, int cornerRadius, int margin) {
        super(bitmap, cornerRadius, margin);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        float centerX = mRect.centerX();
        // The gradient is later scaled to 0.7 vertically, so the center y is divided by 0.7
        // beforehand to land back on the real center. For example, 100 becomes about 142.9, then
        // 100 again after scaling.
        float centerY = mRect.centerY() * 1f / 0.7f;
        float radius = mRect.centerX() * 1.3f;
        // Clear out to 70% of the radius, then fading to half-transparent black at the edge; CLAMP
        // keeps that edge color beyond the radius.
        RadialGradient vignette =
                new RadialGradient(centerX, centerY, radius,
                        new int[] {0, 0, 0x7f000000}, new float[] {0f, 0.7f, 1f}, Shader.TileMode.CLAMP);
        Matrix oval = new Matrix();
        oval.setScale(1.0f, 0.7f);
        vignette.setLocalMatrix(oval);

        mPaint.setShader(new ComposeShader(mBitmapShader, vignette, PorterDuff.Mode.SRC_OVER));
    }
}
