/*
 * Draws a round progress control: a disc in the circle colour, a sector of progress/max in the
 * progress colour starting at the top and sweeping clockwise, and, when innerSize is positive, a
 * smaller centred disc in the circle colour that turns the sector into a ring. progress, max,
 * colours and inner size come from attributes. setProgress is the only setter and triggers a
 * redraw.
 */
package com.mirero.uicomp.widget.progressbutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.mirero.uicomp.R;

/**
 * A round progress button: a circle with the done part of progress/max drawn as a sector from the
 * top, clockwise, around an inner disc of innerSize.
 */
public class ProgressButton extends View
{
    /**
     * Used both for the outer disc and for the inner disc drawn over the sector.
     */
    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused on each draw to avoid allocating during onDraw.
     */
    private final RectF mRect = new RectF();
    private int mProgress;
    private int mMax;
    private float mInnerSize;

    public ProgressButton(Context context)
    {
        this(context, null);
    }

    public ProgressButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressButton);
        // The attribute value is taken as given, without the clamping setProgress applies.
        mProgress = a.getInt(R.styleable.ProgressButton_progress, 0);
        mMax = a.getInt(R.styleable.ProgressButton_max, 100);
        mCirclePaint.setColor(a.getColor(R.styleable.ProgressButton_circleColor, Color.LTGRAY));
        mProgressPaint.setColor(a.getColor(R.styleable.ProgressButton_progressColor, Color.rgb(0x33, 0xB5, 0xE5)));
        mInnerSize = a.getDimension(R.styleable.ProgressButton_innerSize, 0);
        a.recycle();
    }

    public void setProgress(int progress)
    {
        // Clamps into 0..max. If max is negative the result is 0.
        mProgress = Math.max(0, Math.min(progress, mMax));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Asks for 48dp on each side and lets resolveSize apply the parent's limits.
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // The circle's diameter is the smaller content side, so it is centred in the content area
        // and fits both ways.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        mRect.set(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2);
        canvas.drawOval(mRect, mCirclePaint);
        // Guards the division, so with max of 0 only the plain disc is drawn.
        if (mMax > 0)
        {
            // -90 degrees is the top of the circle. For example 25 of 100 sweeps 90 degrees, to
            // the right-hand side. The float literal keeps the product from truncating. useCenter
            // true makes a filled sector.
            canvas.drawArc(mRect, -90, 360f * mProgress / mMax, true, mProgressPaint);
        }
        if (mInnerSize > 0)
        {
            // innerSize is a diameter, so it is halved for the radius.
            canvas.drawCircle(cx, cy, mInnerSize / 2, mCirclePaint);
        }
    }
}
