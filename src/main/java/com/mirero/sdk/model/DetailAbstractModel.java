/*
 * Stores a detail answer as one row per distinct value. Inside one transaction it looks up the row
 * whose distinct column matches the model, hands it to updateModel by _id or inserts anew through
 * insertModel, then deletes all but the newest getCacheMaximumCount() rows by CreateTime.
 */
package com.mirero.sdk.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.WandaServerAPI;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoMaster;

/**
 * Model of single objects, one row for each value of the distinct column. A fetch replaces the
 * row of its object, and the table keeps the getCacheMaximumCount() latest rows.
 */
public abstract class DetailAbstractModel<M, A extends WandaServerAPI, R extends BasicResponse>
        extends AbstractModel<M, A, R> {

    public DetailAbstractModel(Context context, SQLiteDatabase db, AbstractDaoMaster master) {
        super(context, db, master);
    }

    protected abstract M getAPIResponse(R response);

    protected abstract String getModelDistinctValue(M model);

    protected abstract String getDistinctColumnName();

    protected abstract void insertModel(AbstractDao<M, Long> dao, M model);

    protected abstract void updateModel(AbstractDao<M, Long> dao, M model, long id);

    protected abstract long getCacheMaximumCount();

    @Override
    protected int saveAPIResponse(R response, boolean loadMore) {
        final M model = getAPIResponse(response);
        // Nothing is written, but store() still notifies mNotifyUri.
        if (model == null) {
            return ModelResponse.STATUS_NO_DATA;
        }
        final String table = mDao.getTablename();
        // If any step throws, endTransaction runs without setTransactionSuccessful and rolls back
        // lookup, write and trim together; a SQLException then reaches store(), which reports
        // STATUS_DATABASE_IO_ERROR.
        mDB.beginTransaction();
        try {
            final Cursor cursor = mDB.query(table, new String[] {
                "_id"
            }, getDistinctColumnName() + " =?", new String[] {
                getModelDistinctValue(model)
            }, null, null, null);
            try {
                // Only the first matching _id is updated.
                if (cursor.moveToFirst()) {
                    updateModel(mDao, model, cursor.getLong(0));
                } else {
                    insertModel(mDao, model);
                }
            } finally {
                cursor.close();
            }
            // Example: with a maximum of 50 and 51 rows, the row with the oldest CreateTime is
            // deleted.
            mDB.execSQL("DELETE FROM '" + table + "' WHERE _id NOT IN (SELECT _id FROM '" + table
                    + "' ORDER BY CreateTime DESC LIMIT ?)", new Object[] {
                getCacheMaximumCount()
            });
            mDB.setTransactionSuccessful();
        } finally {
            mDB.endTransaction();
        }
        // Returned whether or not loadMore is set.
        return ModelResponse.STATUS_FIRST_PAGE_STORED;
    }
}
