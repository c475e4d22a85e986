/*
 * Draws an on/off switch as a rounded track with a white round thumb, taking the track colour and
 * the thumb's end from the checked state. A click reaches toggle, which first tells the change
 * attempt listener the current state and then flips it unless fixate(true) was called; setChecked
 * still changes the state directly and redraws. The measured size falls back to minimums from
 * attributes.
 */
package com.mirero.uicomp.widget.switchbutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.mirero.uicomp.R;

/**
 * An on/off switch: a rounded track, leftBackground when on and rightBackground when off, with the
 * thumb at the matching end. A tap is first reported to the change attempt listener; a fixated
 * switch then keeps its state and changes only through setChecked.
 */
public class SwitchButton extends CompoundButton
{
    public interface OnChangeAttemptListener
    {
        void onChangeAttempted(SwitchButton button, boolean isChecked);
    }

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mOnColor;
    private int mOffColor;
    private int mMinWidth;
    private int mMinHeight;
    private boolean mFixed;
    private OnChangeAttemptListener mOnChangeAttemptListener;

    public SwitchButton(Context context)
    {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwitchButton);
        mOnColor = a.getColor(R.styleable.SwitchButton_leftBackground, Color.rgb(0x4C, 0xD9, 0x64));
        mOffColor = a.getColor(R.styleable.SwitchButton_rightBackground, Color.LTGRAY);
        // The defaults are in dp and are scaled by screen density: at density 2.0, 52 dp becomes
        // 104 pixels and 30 dp becomes 60.
        mMinWidth = a.getDimensionPixelSize(R.styleable.SwitchButton_switchMinWidth, (int) (52 * density));
        mMinHeight = a.getDimensionPixelSize(R.styleable.SwitchButton_switchMinHeight, (int) (30 * density));
        a.recycle();
        mThumbPaint.setColor(Color.WHITE);
        // Without this, taps would not produce a click, and CompoundButton turns a click into the
        // toggle call below.
        setClickable(true);
    }

    public void fixate(boolean fixed)
    {
        mFixed = fixed;
    }

    public void setOnChangeAttemptListener(OnChangeAttemptListener listener)
    {
        mOnChangeAttemptListener = listener;
    }

    @Override
    public void toggle()
    {
        if (mOnChangeAttemptListener != null)
        {
            // The listener sees the state from before any change, and it is called even on a
            // fixated switch, so taps are still reported.
            mOnChangeAttemptListener.onChangeAttempted(this, isChecked());
        }
        if (!mFixed)
        {
            super.toggle();
        }
    }

    @Override
    public void setChecked(boolean checked)
    {
        super.setChecked(checked);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // resolveSize takes the minimum under UNSPECIFIED, the smaller of the minimum and the
        // limit under AT_MOST, and the given size under EXACTLY.
        setMeasuredDimension(resolveSize(mMinWidth, widthMeasureSpec), resolveSize(mMinHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Half the inner height gives semicircular ends: a 60-pixel inner height gives radius 30,
        // and the thumb radius is 28, which leaves a 2-pixel rim of track.
        float radius = height / 2;
        mRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        mTrackPaint.setColor(isChecked() ? mOnColor : mOffColor);
        canvas.drawRoundRect(mRect, radius, radius, mTrackPaint);
        float cx = isChecked() ? mRect.right - radius : mRect.left + radius;
        canvas.drawCircle(cx, mRect.centerY(), radius - 2, mThumbPaint);
    }
}
