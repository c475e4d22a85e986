/*
 * Sizes a TextView's compound drawables to a configured width and height instead of their own
 * bounds. The constructor reads the mode and size, then applyAttributes sets padding and drawables
 * from the same attributes. The overridden setCompoundDrawables runs every non-null drawable
 * through sizeDrawable, and the two setters reapply the current drawables so a new mode or size
 * takes effect at once. IconCompoundButton reuses the two static helpers.
 */
package com.mirero.uicomp.widget.iconview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.mirero.uicomp.R;

/**
 * A TextView whose compound drawables take a set size instead of their own bounds. Drawable modes:
 * 0 keeps the intrinsic size, 1 stretches to the set size, 2 fits into it keeping the aspect
 * ratio. Without a set size the intrinsic size is used.
 */
public class IconTextView extends TextView
{
    private int mDrawableMode = 1;
    private int mDrawableWidth;
    private int mDrawableHeight;

    public IconTextView(Context context)
    {
        super(context);
    }

    public IconTextView(Context context, AttributeSet attrs)
    {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public IconTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IconCompoundWidget, defStyle, 0);
        // The mode and size fields are filled before applyAttributes, whose setCompoundDrawables
        // call sizes with them.
        mDrawableMode = a.getInt(R.styleable.IconCompoundWidget_drawableMode, mDrawableMode);
        mDrawableWidth = a.getDimensionPixelSize(R.styleable.IconCompoundWidget_drawableWidth, 0);
        mDrawableHeight = a.getDimensionPixelSize(R.styleable.IconCompoundWidget_drawableHeight, 0);
        applyAttributes(this, a);
        a.recycle();
    }

    /**
     * Sets the drawables and padding named by the IconCompoundWidget attributes.
     */
    static void applyAttributes(TextView view, TypedArray a)
    {
        // Keeps the view's current padding when the attribute is absent.
        view.setCompoundDrawablePadding(a.getDimensionPixelSize(R.styleable.IconCompoundWidget_drawablePadding,
                view.getCompoundDrawablePadding()));
        Drawable left = a.getDrawable(R.styleable.IconCompoundWidget_drawableLeft);
        Drawable top = a.getDrawable(R.styleable.IconCompoundWidget_drawableTop);
        Drawable right = a.getDrawable(R.styleable.IconCompoundWidget_drawableRight);
        Drawable bottom = a.getDrawable(R.styleable.IconCompoundWidget_drawableBottom);
        // Only replaces the drawables when at least one side is given, so drawables already set by
        // the base class stay if none of these attributes is present.
        if (left != null || top != null || right != null || bottom != null)
        {
            view.setCompoundDrawables(left, top, right, bottom);
        }
    }

    /**
     * Sets the drawable's bounds from the mode: 1 uses width by height outright, 2 scales the
     * intrinsic size by the smaller ratio, and any other mode, or a missing size, keeps the
     * intrinsic size. For example an intrinsic 48x24 in a 32x32 box with mode 2 gives scale
     * min(0.667, 1.333), so bounds of 32x16.
     */
    static void sizeDrawable(Drawable d, int mode, int width, int height)
    {
        int w = d.getIntrinsicWidth();
        int h = d.getIntrinsicHeight();
        if (mode == 1 && width > 0 && height > 0)
        {
            w = width;
            h = height;
        }
        else if (mode == 2 && width > 0 && height > 0 && w > 0 && h > 0)
        {
            float scale = Math.min((float) width / w, (float) height / h);
            w = Math.round(w * scale);
            h = Math.round(h * scale);
        }
        // Intrinsic sizes can be -1 for drawables without one, so negative values become 0.
        d.setBounds(0, 0, Math.max(w, 0), Math.max(h, 0));
    }

    public void setDrawableMode(int mode)
    {
        mDrawableMode = mode;
        Drawable[] d = getCompoundDrawables();
        // Passing the current drawables back through the override resizes them with the new mode.
        setCompoundDrawables(d[0], d[1], d[2], d[3]);
    }

    public void setCompoundDrawablesSize(int width, int height)
    {
        mDrawableWidth = width;
        mDrawableHeight = height;
        Drawable[] d = getCompoundDrawables();
        // A width or height of 0 falls back to the intrinsic size in sizeDrawable.
        setCompoundDrawables(d[0], d[1], d[2], d[3]);
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom)
    {
        for (Drawable d : new Drawable[] {left, top, right, bottom})
        {
            if (d != null)
            {
                sizeDrawable(d, mDrawableMode, mDrawableWidth, mDrawableHeight);
            }
        }
        super.setCompoundDrawables(left, top, right, bottom);
    }
}
