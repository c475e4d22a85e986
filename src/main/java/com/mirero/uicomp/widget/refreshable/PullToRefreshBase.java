/*
 * Wraps a subclass-made view between a header and a footer LoadingLayout in a vertical
 * LinearLayout, with negative top and bottom padding of one loading height that keeps both out of
 * sight. onInterceptTouchEvent claims a vertical drag once it passes the touch slop in a direction
 * the mode allows and the subclass reports its content at that end. onTouchEvent then scrolls the
 * layout by half the finger distance to reveal the header or footer and switches its label.
 * Released at or past the loading height, it holds the scroll at one loading height, shows the
 * spinner and calls the listener. Shorter releases or a cancel reset everything. While refreshing,
 * new pulls are ignored until onRefreshComplete.
 */
package com.mirero.uicomp.widget.refreshable;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mirero.uicomp.R;

/**
 * A vertical layout of a header, the refreshable view and a footer. Header and footer sit outside
 * the bounds (negative padding) and come into sight as the user pulls past either end of the
 * refreshable view; released far enough, the widget stays refreshing and calls the listener until
 * onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout
{
    public static enum Mode
    {
        DISABLED, PULL_DOWN_TO_REFRESH, PULL_UP_TO_REFRESH, BOTH;

        boolean canPullDown()
        {
            // BOTH allows either end, so both checks are true for it.
            return this == PULL_DOWN_TO_REFRESH || this == BOTH;
        }

        boolean canPullUp()
        {
            return this == PULL_UP_TO_REFRESH || this == BOTH;
        }
    }

    public static interface OnRefreshListener2<V extends View>
    {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Content scroll is the finger distance divided by this.
     */
    private static final float FRICTION = 2.0f;

    private final T mRefreshableView;
    private final FrameLayout mRefreshableViewWrapper;
    private final LoadingLayout mHeaderLayout;
    private final LoadingLayout mFooterLayout;
    /**
     * Height of the header and footer, also the pull distance needed to trigger a refresh.
     */
    private final int mLoadingSize;
    private final int mTouchSlop;

    private Mode mMode = Mode.PULL_DOWN_TO_REFRESH;
    private OnRefreshListener2<T> mOnRefreshListener;
    private boolean mRefreshing;
    private boolean mBeingDragged;
    private boolean mPullingDown;
    /**
     * Y of the last ACTION_DOWN seen in onInterceptTouchEvent, the origin of every pull distance.
     */
    private float mInitialY;

    public PullToRefreshBase(Context context)
    {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 60dp converted to pixels. At density 2 it is 120.
        mLoadingSize = (int) (60 * getResources().getDisplayMetrics().density);

        if (attrs != null)
        {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
            // The attribute is read as the enum ordinal, so 0 to 3 map to DISABLED,
            // PULL_DOWN_TO_REFRESH, PULL_UP_TO_REFRESH and BOTH.
            mMode = Mode.values()[a.getInt(R.styleable.PullToRefresh_ptrMode, mMode.ordinal())];
            a.recycle();
        }

        mHeaderLayout = new LoadingLayout(context, R.string.pull_to_refresh_pull_label,
                R.string.pull_to_refresh_release_label, R.string.pull_to_refresh_refreshing_label);
        mFooterLayout = new LoadingLayout(context, R.string.pull_to_refresh_from_bottom_pull_label,
                R.string.pull_to_refresh_from_bottom_release_label, R.string.pull_to_refresh_from_bottom_refreshing_label);
        // Called from this constructor, so the subclass's own fields are not yet initialised when
        // it runs.
        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableViewWrapper = new FrameLayout(context);
        mRefreshableViewWrapper.addView(mRefreshableView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        super.addView(mHeaderLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, mLoadingSize));
        // Height 0 with weight 1 gives the wrapper all the space left after header and footer.
        super.addView(mRefreshableViewWrapper, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
        super.addView(mFooterLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, mLoadingSize));
        // Header and footer are each exactly one loading height, so this padding puts them just
        // outside the visible area. Scrolling by -mLoadingSize shows the whole header.
        setPadding(0, -mLoadingSize, 0, -mLoadingSize);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullDown();

    protected abstract boolean isReadyForPullUp();

    public final T getRefreshableView()
    {
        return mRefreshableView;
    }

    /**
     * Holds the refreshable view; an empty view joins it here.
     */
    protected FrameLayout getRefreshableViewWrapper()
    {
        return mRefreshableViewWrapper;
    }

    public void setMode(Mode mode)
    {
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener)
    {
        mOnRefreshListener = listener;
    }

    /**
     * Shows the refreshing state at the end the mode allows, the top first. The listener is not
     * called.
     */
    public void setRefreshing()
    {
        if (mMode == Mode.DISABLED)
        {
            return;
        }
        // BOTH and PULL_DOWN_TO_REFRESH refresh at the top, and PULL_UP_TO_REFRESH at the bottom.
        startRefreshing(mMode.canPullDown());
    }

    public void onRefreshComplete()
    {
        // Clearing the flag lets onInterceptTouchEvent accept pulls again.
        mRefreshing = false;
        mHeaderLayout.reset();
        mFooterLayout.reset();
        // Scroll 0 hides the header and footer behind the negative padding again.
        scrollTo(0, 0);
    }

    /**
     * Shown under the header text; null hides it.
     */
    public void setLastUpdatedLabel(CharSequence label)
    {
        mHeaderLayout.setSubText(label);
    }

    private void startRefreshing(boolean atTop)
    {
        mRefreshing = true;
        // The direction is stored so a later touch handling or reset refers to the right end.
        mPullingDown = atTop;
        (atTop ? mHeaderLayout : mFooterLayout).refreshing();
        // Negative scroll reveals the header above, positive reveals the footer below.
        scrollTo(0, atTop ? -mLoadingSize : mLoadingSize);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        // While refreshing, touches go straight to the children.
        if (mMode == Mode.DISABLED || mRefreshing)
        {
            return false;
        }
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                // A new gesture starts undragged. Returning false lets the child see the down
                // event.
                mInitialY = event.getY();
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - mInitialY;
                // Direction is decided by the first move past the slop whose end is allowed and
                // ready. Until then moves are left to the child.
                if (dy > mTouchSlop && mMode.canPullDown() && isReadyForPullDown())
                {
                    mBeingDragged = true;
                    mPullingDown = true;
                }
                else if (dy < -mTouchSlop && mMode.canPullUp() && isReadyForPullUp())
                {
                    mBeingDragged = true;
                    mPullingDown = false;
                }
                break;
            default:
                // Up, cancel and other actions end any drag.
                mBeingDragged = false;
                break;
        }
        // Returning true steals the rest of the gesture into onTouchEvent.
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Only gestures claimed by onInterceptTouchEvent are handled.
        if (!mBeingDragged)
        {
            return false;
        }
        switch (event.getAction())
        {
            case MotionEvent.ACTION_MOVE:
                // Distance is from the original down point, including the slop. Moving 150px
                // halves to 75.
                float dy = (event.getY() - mInitialY) / FRICTION;
                // Movement against the pull direction is clamped to 0 scroll, so a pull down never
                // shows the footer. A 75px pull down gives scroll -75.
                int scroll = mPullingDown ? Math.round(-Math.max(dy, 0)) : Math.round(-Math.min(dy, 0));
                scrollTo(0, scroll);
                (mPullingDown ? mHeaderLayout : mFooterLayout).pulled(Math.abs(scroll) >= mLoadingSize);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                // A cancel always resets, even when pulled far enough.
                if (Math.abs(getScrollY()) >= mLoadingSize && event.getAction() == MotionEvent.ACTION_UP)
                {
                    // Snaps to exactly one loading height and shows the spinner before the
                    // listener runs.
                    startRefreshing(mPullingDown);
                    if (mOnRefreshListener != null)
                    {
                        if (mPullingDown)
                        {
                            mOnRefreshListener.onPullDownToRefresh(this);
                        }
                        else
                        {
                            mOnRefreshListener.onPullUpToRefresh(this);
                        }
                    }
                }
                else
                {
                    // Too short a pull scrolls back and resets both labels.
                    onRefreshComplete();
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * A progress spinner beside a label, with an optional second line.
     */
    private static class LoadingLayout extends LinearLayout
    {
        private final ProgressBar mProgress;
        private final TextView mText;
        private final TextView mSubText;
        /**
         * String resource ids, set per end by the outer constructor.
         */
        private final int mPullLabel;
        private final int mReleaseLabel;
        private final int mRefreshingLabel;

        LoadingLayout(Context context, int pullLabel, int releaseLabel, int refreshingLabel)
        {
            super(context);
            mPullLabel = pullLabel;
            mReleaseLabel = releaseLabel;
            mRefreshingLabel = refreshingLabel;
            setGravity(Gravity.CENTER);
            mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            addView(mProgress);
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(VERTICAL);
            texts.setGravity(Gravity.CENTER_HORIZONTAL);
            mText = new TextView(context);
            mSubText = new TextView(context);
            texts.addView(mText);
            texts.addView(mSubText);
            addView(texts);
            // The second line stays hidden until setSubText gives it text.
            mSubText.setVisibility(GONE);
            reset();
        }

        void reset()
        {
            mProgress.setVisibility(GONE);
            // Restores the pull label and hides the spinner, used both at creation and on
            // completion.
            mText.setText(mPullLabel);
        }

        void pulled(boolean farEnough)
        {
            // farEnough comes from whether the pull reached the loading height.
            mText.setText(farEnough ? mReleaseLabel : mPullLabel);
        }

        void refreshing()
        {
            mProgress.setVisibility(VISIBLE);
            mText.setText(mRefreshingLabel);
        }

        void setSubText(CharSequence text)
        {
            mSubText.setText(text);
            // Passing null hides the line instead of leaving an empty row.
            mSubText.setVisibility(text == null ? GONE : VISIBLE);
        }
    }
}
