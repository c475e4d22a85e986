/*
 * Turns a paged server answer into rows. getAPIResponse pulls the item list out of the response.
 * saveAPIResponse writes that list through the inherited DAO inside one transaction and reports
 * the ModelResponse status the fetch came to. buildResponseCursor hands the same list to
 * buildCursor, for answers that are served without being stored. AbstractListCursor is the base
 * for those answers: a read-only cursor over a List, whose columns are picked by a projection and
 * whose values are converted on demand to strings or numbers.
 */
package com.mirero.sdk.model;

import android.content.Context;
import android.database.AbstractCursor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.WandaServerAPI;

import de.greenrobot.dao.AbstractDaoMaster;

import java.util.ArrayList;
import java.util.List;

/**
 * Model of a paged list. A fetch of the first page replaces the table's rows, a fetch of a later
 * page appends to them, in the server's order.
 */
public abstract class ListAbstractModel<M, A extends WandaServerAPI, R extends BasicResponse>
        extends AbstractModel<M, A, R> {

    public ListAbstractModel(Context context, SQLiteDatabase db, AbstractDaoMaster master) {
        super(context, db, master);
    }

    /**
     * May return null; both callers treat null like an empty list.
     */
    protected abstract List<M> getAPIResponse(R response);

    /**
     * A cursor over an answer that is served without being stored; null stores it.
     */
    protected AbstractListCursor<M> buildCursor(List<M> data, String[] projection) {
        return null;
    }

    @Override
    protected Cursor buildResponseCursor(R response, String[] projection) {
        final List<M> data = getAPIResponse(response);
        // A null list becomes an empty one, so buildCursor never receives null and a cursor built
        // over it reports a count of 0.
        return buildCursor(data != null ? data : new ArrayList<M>(), projection);
    }

    @Override
    protected int saveAPIResponse(R response, boolean loadMore) {
        final List<M> data = getAPIResponse(response);
        final boolean empty = data == null || data.isEmpty();
        // Deleting and inserting share one transaction. If either throws, setTransactionSuccessful
        // is skipped and endTransaction rolls back, so the old rows stay in place.
        mDB.beginTransaction();
        try {
            if (!loadMore) {
                // Only a first page clears the table; on loadMore the new rows are appended after
                // the ones already stored.
                mDao.deleteAll();
            }
            if (!empty) {
                mDao.insertInTx(data);
            }
            mDB.setTransactionSuccessful();
        } finally {
            mDB.endTransaction();
        }
        // The status follows the two flags. An empty later page gives STATUS_NO_MORE_DATA. An
        // empty first page gives STATUS_NO_DATA, and its old rows are already deleted by then.
        // Three items on a first page give STATUS_FIRST_PAGE_STORED.
        if (empty) {
            return loadMore ? ModelResponse.STATUS_NO_MORE_DATA : ModelResponse.STATUS_NO_DATA;
        }
        return loadMore ? ModelResponse.STATUS_NEXT_PAGE_STORED
                : ModelResponse.STATUS_FIRST_PAGE_STORED;
    }

    /**
     * Cursor over a list in memory. Column i of the cursor is column mProjectionMapping[i] of
     * getColumnNameStringArray(), or -1 when that array has no such name.
     */
    public static abstract class AbstractListCursor<T> extends AbstractCursor {

        protected List<T> mData;
        /**
         * Starts before the first row, like AbstractCursor's own position; onMove keeps it equal
         * to the cursor's position.
         */
        protected int mCurrPos = -1;
        protected int[] mProjectionMapping;

        private final String[] mColumnNames;

        public AbstractListCursor(List<T> data, String[] projection) {
            mData = data;
            // Example: with names {id, title} and projection {TITLE, price}, the mapping becomes
            // {1, -1}; a null projection uses all names and gives {0, 1}.
            final String[] names = getColumnNameStringArray();
            mColumnNames = projection != null ? projection : names;
            mProjectionMapping = new int[mColumnNames.length];
            for (int i = 0; i < mColumnNames.length; i++) {
                mProjectionMapping[i] = -1;
                for (int j = 0; j < names.length; j++) {
                    // Matching ignores case and takes the first equal name, so duplicate names in
                    // getColumnNameStringArray resolve to the earlier index.
                    if (names[j].equalsIgnoreCase(mColumnNames[i])) {
                        mProjectionMapping[i] = j;
                        break;
                    }
                }
            }
        }

        /**
         * Receives the cursor's column index, not the mapped one; mProjectionMapping translates
         * between the two.
         */
        protected abstract Object realGet(int columnIndex);

        protected abstract String[] getColumnNameStringArray();

        @Override
        public boolean onMove(int oldPosition, int newPosition) {
            // AbstractCursor calls this only for positions inside 0..getCount()-1, so every move
            // is accepted.
            mCurrPos = newPosition;
            return true;
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public String[] getColumnNames() {
            return mColumnNames;
        }

        @Override
        public String getString(int column) {
            final Object value = realGet(column);
            return value == null ? null : value.toString();
        }

        @Override
        public short getShort(int column) {
            return getNumber(column).shortValue();
        }

        @Override
        public int getInt(int column) {
            return getNumber(column).intValue();
        }

        @Override
        public long getLong(int column) {
            return getNumber(column).longValue();
        }

        @Override
        public float getFloat(int column) {
            return getNumber(column).floatValue();
        }

        @Override
        public double getDouble(int column) {
            return getNumber(column).doubleValue();
        }

        @Override
        public boolean isNull(int column) {
            return realGet(column) == null;
        }

        /**
         * Shared conversion for all numeric getters. Numbers pass through, true is 1 and false is
         * 0, and null is 0. Anything else is parsed from its text: "42" gives 42.0, so getInt
         * returns 42, while text that is not a number throws NumberFormatException.
         */
        private Number getNumber(int column) {
            final Object value = realGet(column);
            if (value instanceof Number) {
                return (Number) value;
            } else if (value instanceof Boolean) {
                return ((Boolean) value) ? 1 : 0;
            } else if (value == null) {
                return 0;
            }
            return Double.valueOf(value.toString());
        }
    }
}
