package com.mirero.app.ktv.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A gift picture with its count drawn in a white circle at the bottom right corner.
 */
public class GiftItemView extends ImageView {
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBadgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mCount;

    public GiftItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mBadgePaint.setColor(Color.WHITE);
    }

    public void setCount(int quantity, int textColor, int textSizePx) {
        mCount = String.valueOf(quantity);
        mTextPaint.setColor(textColor);
        mTextPaint.setTextSize(textSizePx);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mCount == null) {
            return;
        }
        // The circle fits the count's text plus a little room, and sits inside the view.
        float radius = Math.max(mTextPaint.measureText(mCount), mTextPaint.getTextSize()) * 0.75f;
        float cx = getWidth() - radius;
        float cy = getHeight() - radius;
        canvas.drawCircle(cx, cy, radius, mBadgePaint);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        canvas.drawText(mCount, cx, cy - (fm.ascent + fm.descent) / 2, mTextPaint);
    }
}
