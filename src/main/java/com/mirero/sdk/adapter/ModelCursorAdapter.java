package com.mirero.sdk.adapter;

import android.database.Cursor;

/**
 * An adapter that a model screen fills with the cursors of its queries: changeCursor for the first
 * page, addCursor for each later one.
 */
public interface ModelCursorAdapter {

    void changeCursor(Cursor cursor);

    void addCursor(Cursor cursor);

    int getCount();

    void notifyDataSetChanged();
}
