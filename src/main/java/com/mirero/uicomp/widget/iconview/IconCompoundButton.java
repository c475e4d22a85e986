/*
 * Gives a CompoundButton the same icon sizing as IconTextView. The constructor reads the drawable
 * mode and size, then hands the styled attributes to IconTextView's shared helper to set padding
 * and drawables. Each later setCompoundDrawables call sizes every non-null drawable through
 * IconTextView.sizeDrawable before the platform stores them.
 */
package com.mirero.uicomp.widget.iconview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.mirero.uicomp.R;

/**
 * A compound button with the icon attributes of IconTextView.
 */
public class IconCompoundButton extends CompoundButton
{
    /**
     * Defaults to stretching to the set size when the layout gives no drawableMode.
     */
    private int mDrawableMode = 1;
    private int mDrawableWidth;
    private int mDrawableHeight;

    public IconCompoundButton(Context context)
    {
        super(context);
    }

    public IconCompoundButton(Context context, AttributeSet attrs)
    {
        // Passes 0 as the default style attribute, where IconTextView passes textViewStyle.
        this(context, attrs, 0);
    }

    public IconCompoundButton(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IconCompoundWidget, defStyle, 0);
        // The mode and size must be read before applyAttributes, because that helper ends in
        // setCompoundDrawables, which sizes with these fields.
        mDrawableMode = a.getInt(R.styleable.IconCompoundWidget_drawableMode, mDrawableMode);
        mDrawableWidth = a.getDimensionPixelSize(R.styleable.IconCompoundWidget_drawableWidth, 0);
        mDrawableHeight = a.getDimensionPixelSize(R.styleable.IconCompoundWidget_drawableHeight, 0);
        IconTextView.applyAttributes(this, a);
        a.recycle();
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom)
    {
        for (Drawable d : new Drawable[] {left, top, right, bottom})
        {
            if (d != null)
            {
                IconTextView.sizeDrawable(d, mDrawableMode, mDrawableWidth, mDrawableHeight);
            }
        }
        super.setCompoundDrawables(left, top, right, bottom);
    }
}
