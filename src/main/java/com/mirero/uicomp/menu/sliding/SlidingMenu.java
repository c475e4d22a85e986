/*
 * Lays out three stacked frames in a RelativeLayout: the left menu, the right menu and, on top,
 * the content. The open/close methods set mShowing and fire the listeners. applyState turns
 * mShowing and mMode into frame visibility and a horizontal shift of the content. onMeasure sizes
 * the menu frames to the width left by the offsets, and onLayout reapplies the state. The touch
 * overrides close the menu when the visible strip of content is tapped.
 */
package com.mirero.uicomp.menu.sliding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * The content (above) over a menu on the left and, in mode LEFT_RIGHT, a secondary menu on the
 * right. Showing a menu moves the content aside, leaving behindOffset (secondaryBehindOffset for
 * the right menu) of it in sight; a tap on that part brings the content back. The moves happen at
 * once: there is no dragging, so touch modes, fade and the above-scroll mode are accepted and not
 * used.
 */
public class SlidingMenu extends RelativeLayout
{
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int LEFT_RIGHT = 2;

    public interface OnOpenListener
    {
        void onOpen();
    }

    public interface OnOpenedListener
    {
        void onOpened();
    }

    public interface OnClosedListener
    {
        void onClosed();
    }

    private final FrameLayout mBehind;
    private final FrameLayout mSecondaryBehind;
    private final FrameLayout mAbove;
    /**
     * In RIGHT mode the single menu opens on the right: state 1 shows the right-hand frame, and
     * the offsets use mBehindOffset.
     */
    private int mMode = LEFT;
    private int mBehindOffset;
    private int mSecondaryBehindOffset;
    /** 0 content, 1 menu, 2 secondary menu */
    private int mShowing;

    private OnOpenListener mOpenListener;
    private OnOpenedListener mOpenedListener;
    private OnClosedListener mClosedListener;

    /**
     * The order of addView sets drawing order: left menu, then right menu, then the content on top
     * of both.
     */
    public SlidingMenu(Context context)
    {
        super(context);
        mBehind = new FrameLayout(context);
        mSecondaryBehind = new FrameLayout(context);
        mAbove = new FrameLayout(context);
        LayoutParams secondaryParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Together with the width set in onMeasure, this pins the secondary frame to the right
        // edge.
        secondaryParams.addRule(ALIGN_PARENT_RIGHT);
        addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mSecondaryBehind, secondaryParams);
        addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mBehind.setVisibility(INVISIBLE);
        mSecondaryBehind.setVisibility(INVISIBLE);
    }

    public void setContent(View view)
    {
        setChild(mAbove, view);
    }

    public void setMenu(int layoutRes)
    {
        setMenu(LayoutInflater.from(getContext()).inflate(layoutRes, mBehind, false));
    }

    public void setMenu(View view)
    {
        setChild(mBehind, view);
    }

    public void setSecondaryMenu(int layoutRes)
    {
        setSecondaryMenu(LayoutInflater.from(getContext()).inflate(layoutRes, mSecondaryBehind, false));
    }

    public void setSecondaryMenu(View view)
    {
        setChild(mSecondaryBehind, view);
    }

    private static void setChild(FrameLayout frame, View view)
    {
        // Each frame holds only one child; a new view replaces the earlier one.
        frame.removeAllViews();
        frame.addView(view);
    }

    /**
     * The mode is only stored; it takes effect at the next open, close or layout pass.
     */
    public void setMode(int mode)
    {
        mMode = mode;
    }

    public void setBehindOffset(int offset)
    {
        mBehindOffset = offset;
        // Relayout so onMeasure resizes the menu frames and onLayout moves the content to the new
        // offset.
        requestLayout();
    }

    public void setSecondaryBehindOffset(int offset)
    {
        mSecondaryBehindOffset = offset;
        requestLayout();
    }

    public void setSupportAboveScrollOnBehindMode(int mode)
    {
    }

    public void setFadeDegree(float degree)
    {
    }

    public void setTouchModeAbove(int mode)
    {
    }

    public void setOnOpenListener(OnOpenListener listener)
    {
        mOpenListener = listener;
    }

    public void setOnOpenedListener(OnOpenedListener listener)
    {
        mOpenedListener = listener;
    }

    public void setOnClosedListener(OnClosedListener listener)
    {
        mClosedListener = listener;
    }

    /**
     * True while either menu shows.
     */
    public boolean isMenuShowing()
    {
        return mShowing != 0;
    }

    public boolean isSecondaryMenuShowing()
    {
        return mShowing == 2;
    }

    /**
     * In RIGHT mode the only menu is opened through showSecondaryMenu, so this does nothing there.
     */
    public void showMenu()
    {
        if (mMode != RIGHT)
        {
            open(1);
        }
    }

    /**
     * In LEFT mode there is no right menu and this does nothing.
     */
    public void showSecondaryMenu()
    {
        if (mMode == LEFT_RIGHT)
        {
            open(2);
        }
        else if (mMode == RIGHT)
        {
            open(1);
        }
    }

    public void showContent()
    {
        // Closing while the content already shows does nothing and fires no onClosed.
        if (mShowing == 0)
        {
            return;
        }
        mShowing = 0;
        applyState();
        if (mClosedListener != null)
        {
            mClosedListener.onClosed();
        }
    }

    /**
     * Switching straight from one menu to the other fires onOpen and onOpened but not onClosed.
     */
    private void open(int which)
    {
        if (mShowing == which)
        {
            return;
        }
        if (mOpenListener != null)
        {
            mOpenListener.onOpen();
        }
        mShowing = which;
        applyState();
        if (mOpenedListener != null)
        {
            mOpenedListener.onOpened();
        }
    }

    private void applyState()
    {
        boolean left = mShowing == 1 && mMode != RIGHT;
        boolean right = mShowing == 2 || (mShowing == 1 && mMode == RIGHT);
        mBehind.setVisibility(mShowing == 1 ? VISIBLE : INVISIBLE);
        // In RIGHT mode the left frame is shifted right by mBehindOffset. Its width is the parent
        // width minus that offset, so it lines up under the right-hand strip.
        mBehind.setTranslationX(mMode == RIGHT ? mBehindOffset : 0);
        mSecondaryBehind.setVisibility(right ? VISIBLE : INVISIBLE);
        // Before the first layout the width is 0. An open at that point shifts the content by
        // minus the offset, and the call in onLayout corrects it.
        int width = getWidth();
        if (left)
        {
            // Width 1080 and mBehindOffset 200: the content moves right 880 and leaves its first
            // 200 pixels in sight at the right edge, beside an 880-wide menu.
            mAbove.setTranslationX(width - mBehindOffset);
        }
        else if (right)
        {
            // Width 1080 and mSecondaryBehindOffset 300 in LEFT_RIGHT mode: the content moves left
            // 780, leaving 300 pixels in sight at the left, beside a 780-wide menu.
            mAbove.setTranslationX(-(width - (mMode == RIGHT ? mBehindOffset : mSecondaryBehindOffset)));
        }
        else
        {
            mAbove.setTranslationX(0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The clamp keeps the width at 0 when an offset exceeds the measured width.
        mBehind.getLayoutParams().width = Math.max(width - mBehindOffset, 0);
        mSecondaryBehind.getLayoutParams().width = Math.max(width
                - (mMode == RIGHT ? mBehindOffset : mSecondaryBehindOffset), 0);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);
        // Reapplied after every layout so the shift follows size changes such as rotation.
        applyState();
    }

    /**
     * With a menu showing, a touch on the part of the content still in sight only closes it.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        // While a menu shows, every event over the visible content strip is taken from the
        // content's children. Events over the menu pass through.
        return mShowing != 0 && isOnAbove(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (mShowing != 0 && isOnAbove(event))
        {
            // Returning true from ACTION_DOWN onward keeps the gesture coming to this view, so the
            // close waits for the finger to lift.
            if (event.getAction() == MotionEvent.ACTION_UP)
            {
                showContent();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    private boolean isOnAbove(MotionEvent event)
    {
        // Maps x into the content's unshifted frame. With a translation of 880 and width 1080, a
        // tap at 950 gives 70, which is on the content; a tap at 500 gives -380, which is on the
        // menu.
        float x = event.getX() - mAbove.getTranslationX();
        return x >= 0 && x < mAbove.getWidth();
    }
}
