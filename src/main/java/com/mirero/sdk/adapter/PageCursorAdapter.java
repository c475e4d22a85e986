/*
 * Shows a PageCursor in a list. changeCursor replaces the pages and closes the old ones. addCursor
 * appends one page. getView moves the cursor to the row, then has the subclass build the view with
 * newView, unless a recycled one is given, and fill it with bindView. When autoRequery is on, each
 * page carries mChangeObserver. A change then runs onContentChanged, which requeries every page
 * and refreshes the list.
 */
package com.mirero.sdk.adapter;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Cursor adapter for paged lists: changeCursor sets the first page, addCursor appends the next
 * one, and the adapter shows them as one PageCursor. With autoRequery, the pages are queried again
 * when their content changes.
 */
public abstract class PageCursorAdapter extends BaseAdapter implements ModelCursorAdapter {

    protected Context mContext;
    protected PageCursor mCursor;
    protected boolean mAutoRequery;

    private final ContentObserver mChangeObserver;

    public PageCursorAdapter(Context context, Cursor c, boolean autoRequery) {
        mContext = context;
        mAutoRequery = autoRequery;
        // A Handler built with no argument uses the calling thread's Looper. The constructor must
        // therefore run on a thread that has one, and onChange is delivered on that thread.
        mChangeObserver = new ContentObserver(new Handler()) {
            @Override
            public boolean deliverSelfNotifications() {
                // Changes caused by this process also trigger a requery.
                return true;
            }

            @Override
            public void onChange(boolean selfChange) {
                onContentChanged();
            }
        };
        if (c != null) {
            mCursor = new PageCursor(c);
            if (mAutoRequery) {
                // Registering on the PageCursor registers the observer on each of its pages.
                mCursor.registerContentObserver(mChangeObserver);
            }
        }
    }

    public abstract View newView(Context context, PageCursor cursor, ViewGroup parent);

    public abstract void bindView(View view, Context context, PageCursor cursor);

    public PageCursor getCursor() {
        return mCursor;
    }

    /**
     * Replaces the pages by newCursor and returns the old PageCursor, not closed.
     */
    public PageCursor swapCursor(Cursor newCursor) {
        final PageCursor oldCursor = mCursor;
        if (oldCursor != null && mAutoRequery) {
            // The old pages stop notifying this adapter. They are returned still open, for the
            // caller to close.
            oldCursor.unregisterContentObserver(mChangeObserver);
        }
        // A null cursor leaves the adapter empty, and getCount returns 0.
        mCursor = newCursor != null ? new PageCursor(newCursor) : null;
        if (mCursor != null && mAutoRequery) {
            mCursor.registerContentObserver(mChangeObserver);
        }
        notifyDataSetChanged();
        return oldCursor;
    }

    @Override
    public void changeCursor(Cursor cursor) {
        final PageCursor oldCursor = swapCursor(cursor);
        if (oldCursor != null) {
            oldCursor.close();
        }
    }

    @Override
    public void addCursor(Cursor cursor) {
        if (mCursor == null) {
            // With no cursor yet, the added page becomes the first page.
            swapCursor(cursor);
            return;
        }
        mCursor.addCursor(cursor);
        if (mAutoRequery) {
            // Only the new page is registered here. Pages wrapped earlier were registered through
            // the PageCursor, and a later unregister on the PageCursor reaches this page too.
            cursor.registerContentObserver(mChangeObserver);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mCursor != null ? mCursor.getCount() : 0;
    }

    /**
     * The PageCursor, moved to position.
     */
    @Override
    public Object getItem(int position) {
        if (mCursor != null) {
            mCursor.moveToPosition(position);
        }
        return mCursor;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so a row's id changes when rows before it change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This needs a cursor to be set. A position at or past getCount makes the move fail and
        // throws.
        if (!mCursor.moveToPosition(position)) {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        }
        // A recycled view is bound again rather than built again.
        final View view = convertView != null ? convertView : newView(mContext, mCursor, parent);
        bindView(view, mContext, mCursor);
        return view;
    }

    @SuppressWarnings("deprecation")
    protected void onContentChanged() {
        // Nothing is done once the cursor has been swapped for null or closed.
        if (mAutoRequery && mCursor != null && !mCursor.isClosed()) {
            mCursor.requery();
            notifyDataSetChanged();
        }
    }
}
