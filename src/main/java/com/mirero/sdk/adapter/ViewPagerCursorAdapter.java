/*
 * Shows one pager page per row of a PageCursor. instantiateItem moves the cursor to the page's
 * row, builds and binds a view there, and adds it to the container. changeCursor and addCursor
 * replace or extend the pages the same way the list adapter does. getItemPosition returns
 * POSITION_NONE, so each notifyDataSetChanged makes the pager destroy its pages and build them
 * again. With autoRefresh, a content change requeries every page and then notifies.
 */
package com.mirero.sdk.adapter;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pager adapter with one page for each row of its cursor. With autoRefresh, the cursor is queried
 * again when its content changes.
 */
public abstract class ViewPagerCursorAdapter extends PagerAdapter implements ModelCursorAdapter {

    protected Context mContext;
    protected PageCursor mCursor;
    protected boolean mAutoRefresh;

    private final ContentObserver mChangeObserver;

    public ViewPagerCursorAdapter(Context context, Cursor c, boolean autoRefresh) {
        mContext = context;
        mAutoRefresh = autoRefresh;
        // The Handler takes the constructing thread's Looper, so change callbacks run on that
        // thread.
        mChangeObserver = new ContentObserver(new Handler()) {
            @Override
            public boolean deliverSelfNotifications() {
                return true;
            }

            @SuppressWarnings("deprecation")
            @Override
            public void onChange(boolean selfChange) {
                // Changes are ignored once the cursor has been replaced by null or closed.
                if (mCursor != null && !mCursor.isClosed()) {
                    mCursor.requery();
                    notifyDataSetChanged();
                }
            }
        };
        if (c != null) {
            mCursor = new PageCursor(c);
            if (mAutoRefresh) {
                mCursor.registerContentObserver(mChangeObserver);
            }
        }
    }

    public abstract View newView(Context context, Cursor cursor, ViewGroup parent);

    public abstract void bindView(View view, Context context, Cursor cursor);

    @Override
    public void changeCursor(Cursor cursor) {
        final PageCursor oldCursor = mCursor;
        // The new cursor is wrapped before the old one is closed. A null cursor leaves zero pages.
        mCursor = cursor != null ? new PageCursor(cursor) : null;
        if (mCursor != null && mAutoRefresh) {
            mCursor.registerContentObserver(mChangeObserver);
        }
        if (oldCursor != null) {
            oldCursor.close();
        }
        notifyDataSetChanged();
    }

    @Override
    public void addCursor(Cursor cursor) {
        if (mCursor == null) {
            // With no cursor yet, the added page becomes the whole cursor.
            changeCursor(cursor);
            return;
        }
        mCursor.addCursor(cursor);
        if (mAutoRefresh) {
            // Only the new page is registered. The pages wrapped by changeCursor were registered
            // through the PageCursor.
            cursor.registerContentObserver(mChangeObserver);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mCursor != null ? mCursor.getCount() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The result of the move is not checked. newView and bindView read whatever row the cursor
        // is on, so position must be below getCount.
        mCursor.moveToPosition(position);
        final View view = newView(mContext, mCursor, container);
        bindView(view, mContext, mCursor);
        // The adapter adds the view itself, and the same view is returned as the page's key.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Pages are rebuilt from the cursor on every data change.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
