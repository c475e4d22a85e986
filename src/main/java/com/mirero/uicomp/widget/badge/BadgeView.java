/*
 * Styles the badge and reparents the target in one constructor. The target leaves its parent, and
 * a FrameLayout takes its index and layout params. The target fills that frame, and the badge sits
 * in its top right corner. show and hide only switch visibility.
 */
package com.mirero.uicomp.widget.badge;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A count badge over the top right corner of a target view. The target is moved into a frame
 * that takes its place and layout parameters in its parent; the badge starts hidden.
 */
public class BadgeView extends TextView
{
    public BadgeView(Context context, View target)
    {
        super(context);
        // Sizes are in dp scaled by density; the 5 dp padding becomes 10 px at density 2.
        float density = getResources().getDisplayMetrics().density;
        int padding = (int) (5 * density);
        setPadding(padding, 0, padding, 0);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        setTextColor(Color.WHITE);
        setTypeface(Typeface.DEFAULT_BOLD);
        setGravity(Gravity.CENTER);
        setBadgeBackgroundColor(Color.RED);
        setVisibility(GONE);

        // The target must already be attached to a ViewGroup parent, or this cast and the calls
        // after it fail.
        ViewGroup parent = (ViewGroup) target.getParent();
        int index = parent.indexOfChild(target);
        // The params are read before removal, so the frame keeps the target's size and
        // parent-specific settings.
        ViewGroup.LayoutParams params = target.getLayoutParams();
        parent.removeView(target);
        FrameLayout container = new FrameLayout(context);
        parent.addView(container, index, params);
        container.addView(target, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        // Added after the target, the badge draws over it.
        container.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
    }

    public void setBadgeBackgroundColor(int color)
    {
        float r = 8 * getResources().getDisplayMetrics().density;
        // The eight values are the x and y radii of the four corners. With no inset, the shape is
        // a solid rounded rectangle.
        ShapeDrawable drawable = new ShapeDrawable(new RoundRectShape(new float[] {r, r, r, r, r, r, r, r}, null, null));
        drawable.getPaint().setColor(color);
        // Each call replaces the background with a new drawable.
        setBackgroundDrawable(drawable);
    }

    public void show()
    {
        setVisibility(VISIBLE);
    }

    public void hide()
    {
        setVisibility(GONE);
    }
}
