/*
 * Sizes an ImageView to a fixed width-to-height ratio. The ratio and the side that stays fixed
 * come from XML attributes or from the setters. onMeasure lets ImageView measure first, then
 * replaces the other side, and each setter requests layout so a change is applied.
 */
package com.mirero.uicomp.widget.squareimage;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.mirero.uicomp.R;

/**
 * An ImageView with a fixed ratio of width to height (scale). Along width, the height is the
 * measured width divided by scale; along height, the width is the measured height times scale.
 */
public class RectangleImage extends ImageView
{
    public enum FixedAlong
    {
        width, height
    }

    private FixedAlong mAlong = FixedAlong.width;
    private float mScale = 1.0f;

    public RectangleImage(Context context)
    {
        super(context);
    }

    public RectangleImage(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public RectangleImage(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RectangleImage, defStyle, 0);
        // The attribute's integer is used as an index into FixedAlong's declared order, 0 for
        // width and 1 for height; any other value throws here.
        mAlong = FixedAlong.values()[a.getInt(R.styleable.RectangleImage_fixedAlong, 0)];
        mScale = a.getFloat(R.styleable.RectangleImage_widthScale, mScale);
        a.recycle();
    }

    public void setAlong(FixedAlong along)
    {
        mAlong = along;
        requestLayout();
    }

    public void setScale(float scale)
    {
        mScale = scale;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mAlong == FixedAlong.width)
        {
            // With scale 2.0 and a measured width of 300, the height becomes 150; the int cast
            // drops any fraction.
            setMeasuredDimension(getMeasuredWidth(), (int) (getMeasuredWidth() / mScale));
        }
        else
        {
            setMeasuredDimension((int) (getMeasuredHeight() * mScale), getMeasuredHeight());
        }
    }
}
