package com.mirero.uicomp.widget.squareimage;

import android.content.Context;
import android.widget.ImageView;

/**
 * An ImageView kept square: the side follows the measured width.
 */
public class SquareImage extends ImageView
{
    public SquareImage(Context context)
    {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
