package com.mirero.sdk.imageloader.display;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

public class CircleBitmapDisplayer {

    /**
     * @return a new square bitmap, as wide as the shorter side of src, holding the centre of src
     *         cut to a circle; the corners are transparent
     */
    public static Bitmap getCircleBitmap(Bitmap src) {
        int width = src.getWidth();
        int height = src.getHeight();
        int size = Math.min(width, height);

        BitmapShader shader = new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        matrix.setTranslate((size - width) / 2f, (size - height) / 2f);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);

        Bitmap circle = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        float radius = size / 2f;
        new Canvas(circle).drawCircle(radius, radius, radius, paint);
        return circle;
    }
}
