package com.mirero.uicomp.widget.squareimage;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.mirero.uicomp.R;

/**
 * An ImageView kept square: the side follows the measured width, or the height with fixedAlong
 * "height".
 */
public class SquareImage extends ImageView
{
    private RectangleImage.FixedAlong mAlong = RectangleImage.FixedAlong.width;

    public SquareImage(Context context)
    {
        super(context);
    }

    public SquareImage(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public SquareImage(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SquareImage, defStyle, 0);
        mAlong = RectangleImage.FixedAlong.values()[a.getInt(R.styleable.SquareImage_fixedAlong, 0)];
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int side = mAlong == RectangleImage.FixedAlong.width ? getMeasuredWidth() : getMeasuredHeight();
        setMeasuredDimension(side, side);
    }
}
