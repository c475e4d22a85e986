/*
 * Draws one circle per ViewPager page and a filled circle over the current one. setViewPager makes
 * this view the pager's page change listener, so scroll and selection events update the current
 * page and offset, trigger a redraw, and are then forwarded to the caller's listener. onMeasure
 * and onDraw both take the page count from the pager's adapter, which is 0 until a pager with an
 * adapter is set. With snap, only onPageSelected moves the fill. Without it, onPageScrolled moves
 * it by the scroll offset.
 */
package com.mirero.uicomp.widget.pageindicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.mirero.uicomp.R;

/**
 * A row of circles, one per page of a ViewPager, with the current page filled. It installs itself
 * as the pager's page change listener and passes the events on to its own listener. With snap the
 * fill jumps between pages instead of following the scroll.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener
{
    /**
     * Fill colour of the empty page circles, drawn under their outline stroke.
     */
    private final Paint mPaintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The current-page circle is drawn last, over the row.
     */
    private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mRadius;
    private float mSpace;
    private boolean mCentered;
    private boolean mSnap;

    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mCurrentPage;
    private float mPageOffset;

    public CirclePageIndicator(Context context)
    {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CirclePageIndicator);
        mCentered = a.getBoolean(R.styleable.CirclePageIndicator_centered, true);
        mPaintPage.setColor(a.getColor(R.styleable.CirclePageIndicator_pageColor, 0x80FFFFFF));
        mPaintStroke.setStyle(Paint.Style.STROKE);
        mPaintStroke.setColor(a.getColor(R.styleable.CirclePageIndicator_strokeColor, Color.GRAY));
        mPaintStroke.setStrokeWidth(a.getDimension(R.styleable.CirclePageIndicator_strokeWidth, density));
        mPaintFill.setColor(a.getColor(R.styleable.CirclePageIndicator_fillColor, Color.WHITE));
        mRadius = a.getDimension(R.styleable.CirclePageIndicator_radius, 3 * density);
        // The gap between circles defaults to one radius.
        mSpace = a.getDimension(R.styleable.CirclePageIndicator_space, mRadius);
        mSnap = a.getBoolean(R.styleable.CirclePageIndicator_snap, false);
        a.recycle();
    }

    public void setSnap(boolean snap)
    {
        mSnap = snap;
        invalidate();
    }

    public void setViewPager(ViewPager view)
    {
        mViewPager = view;
        // Takes over the pager's listener slot, so a listener set on the pager directly is
        // dropped. setOnPageChangeListener here is the way to keep receiving events.
        mViewPager.setOnPageChangeListener(this);
        invalidate();
    }

    public void setViewPager(ViewPager view, int initialPosition)
    {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    /**
     * Needs setViewPager to have been called first, since it moves the pager itself.
     */
    public void setCurrentItem(int item)
    {
        mViewPager.setCurrentItem(item);
        mCurrentPage = item;
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener)
    {
        mListener = listener;
    }

    private int getCount()
    {
        // Returns 0 when no pager or adapter is attached, which makes onDraw draw nothing and
        // onMeasure size to padding plus one pixel.
        return (mViewPager == null || mViewPager.getAdapter() == null) ? 0 : mViewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int count = getCount();
        // Width is count diameters plus count-1 gaps plus one pixel. For example 3 pages of radius
        // 6 and space 6 give 36 + 12 + 1 = 49 before padding.
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * mRadius + Math.max(count - 1, 0) * mSpace + 1);
        // The stroke width is added so the outline is not clipped at the top and bottom.
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + mPaintStroke.getStrokeWidth() + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0)
        {
            return;
        }
        // step is the distance between centres. With radius 6 and space 6 it is 18.
        float step = 2 * mRadius + mSpace;
        float left = getPaddingLeft() + mRadius;
        if (mCentered)
        {
            // Shifts the row by half of the spare content width. For example width 100 with 3
            // pages of step 18 gives a row of 48, so an extra 26 on the left.
            left += (getWidth() - getPaddingLeft() - getPaddingRight() - (count * step - mSpace)) / 2.0f;
        }
        // Centres vertically on the first circle, moved down by half the stroke so its outline
        // fits.
        float cy = getPaddingTop() + mRadius + mPaintStroke.getStrokeWidth() / 2;
        for (int i = 0; i < count; i++)
        {
            float cx = left + i * step;
            canvas.drawCircle(cx, cy, mRadius, mPaintPage);
            canvas.drawCircle(cx, cy, mRadius, mPaintStroke);
        }
        // In snap mode the stored offset is ignored, so the fill sits on a page.
        float offset = mSnap ? 0 : mPageOffset;
        // The modulo keeps the fill inside the row if the current page is at or beyond the page
        // count. Mid-scroll, page 1 at offset 0.5 places the fill halfway between the second and
        // third circles.
        canvas.drawCircle(left + (mCurrentPage % count + offset) * step, cy, mRadius, mPaintFill);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        // Without snap the fill follows the leftmost visible page plus the offset. With snap it
        // waits for onPageSelected.
        if (!mSnap)
        {
            mCurrentPage = position;
        }
        mPageOffset = positionOffset;
        invalidate();
        if (mListener != null)
        {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position)
    {
        // Only snap mode updates the page here, since otherwise onPageScrolled already tracks it.
        if (mSnap)
        {
            mCurrentPage = position;
            invalidate();
        }
        if (mListener != null)
        {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
        // Nothing here changes the indicator. The event is only passed on.
        if (mListener != null)
        {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
