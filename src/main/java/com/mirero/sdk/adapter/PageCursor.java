/*
 * Joins several cursors into one row sequence on top of AbstractCursor. AbstractCursor keeps the
 * position. onMove maps a position to the page that holds it and moves that page, and it remembers
 * the page in mCurrentPage. Every column getter reads from that page. close, the content observer
 * calls and requery are passed on to each page.
 */
package com.mirero.sdk.adapter;

import android.database.AbstractCursor;
import android.database.ContentObserver;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of a list as one cursor: the rows of the first page, then those of each page added.
 * All pages have the columns of the first.
 */
public class PageCursor extends AbstractCursor {

    private final List<Cursor> mPages = new ArrayList<Cursor>();
    /**
     * The page holding the current row. It is null after a move past the last row. The getters use
     * it without a check, so they need a successful move first.
     */
    private Cursor mCurrentPage;

    public PageCursor(Cursor firstPage) {
        mPages.add(firstPage);
    }

    /**
     * This does not move the current position. An observer registered before this call does not
     * reach the new page, so the adapters register it themselves.
     */
    public void addCursor(Cursor page) {
        mPages.add(page);
    }

    @Override
    public int getCount() {
        int count = 0;
        for (Cursor page : mPages) {
            count += page.getCount();
        }
        return count;
    }

    @Override
    public boolean onMove(int oldPosition, int newPosition) {
        // Pages are scanned in order with start as the first position of each. With pages of 20
        // and 5 rows, position 22 skips the first page, sets start to 20, and moves the second
        // page to its row 2.
        int start = 0;
        for (Cursor page : mPages) {
            final int count = page.getCount();
            if (newPosition < start + count) {
                mCurrentPage = page;
                return page.moveToPosition(newPosition - start);
            }
            start += count;
        }
        // The position is at or past the total row count, so no page holds it.
        mCurrentPage = null;
        return false;
    }

    @Override
    public String[] getColumnNames() {
        // Column indexes are passed to the pages unchanged, so every page must have the first
        // page's columns in the same order.
        return mPages.get(0).getColumnNames();
    }

    @Override
    public String getString(int column) {
        return mCurrentPage.getString(column);
    }

    @Override
    public short getShort(int column) {
        return mCurrentPage.getShort(column);
    }

    @Override
    public int getInt(int column) {
        return mCurrentPage.getInt(column);
    }

    @Override
    public long getLong(int column) {
        return mCurrentPage.getLong(column);
    }

    @Override
    public float getFloat(int column) {
        return mCurrentPage.getFloat(column);
    }

    @Override
    public double getDouble(int column) {
        return mCurrentPage.getDouble(column);
    }

    @Override
    public byte[] getBlob(int column) {
        return mCurrentPage.getBlob(column);
    }

    @Override
    public int getType(int column) {
        return mCurrentPage.getType(column);
    }

    @Override
    public boolean isNull(int column) {
        return mCurrentPage.isNull(column);
    }

    @Override
    public void close() {
        for (Cursor page : mPages) {
            page.close();
        }
        // This marks the joined cursor itself closed, which isClosed reports.
        super.close();
    }

    @Override
    public void registerContentObserver(ContentObserver observer) {
        for (Cursor page : mPages) {
            page.registerContentObserver(observer);
        }
    }

    @Override
    public void unregisterContentObserver(ContentObserver observer) {
        for (Cursor page : mPages) {
            page.unregisterContentObserver(observer);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean requery() {
        // AbstractCursor skips onMove when moving to the position it already holds. Resetting the
        // position makes the next move run onMove again, so it reaches the requeried pages.
        mPos = -1;
        for (Cursor page : mPages) {
            // The first page that fails stops the loop, and later pages are not requeried.
            if (!page.requery()) {
                return false;
            }
        }
        return true;
    }
}
