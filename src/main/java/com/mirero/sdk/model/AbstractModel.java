/*
 * query() reads the table through mDB and, under FETCH_DEFAULT, may post a status telling the
 * caller to fetch; FETCH_REMOTE instead calls the API on the calling thread. update() with null
 * values starts an asynchronous fetch whose answer saveAPIResponse stores, and writes that change
 * rows notify mNotifyUri so cursors returned by query() can reload. Every status goes out through
 * postResponse on the object from getProviderResponse().
 */
package com.mirero.sdk.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.mirero.sdk.event.EventBus;
import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.WandaHttpResponseHandler;
import com.mirero.sdk.net.http.WandaRestClient;
import com.mirero.sdk.net.http.WandaServerAPI;
import com.mirero.sdk.net.http.WandaSyncRestClient;
import com.mirero.sdk.utils.NetworkUtils;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

import java.util.HashMap;
import java.util.Map;

/**
 * Cache of one server API in one greenDAO table, served by a ModelProvider. Queries read the
 * table; an update without values fetches the API (its selection names the API parameters, e.g.
 * "kiid =? AND start =?") and stores the answer. The outcome is posted on EventBus as the model's
 * ModelResponse.
 *
 * Every subclass declares public static final String sDefaultUrl, the path of its URI, and a
 * public constructor (Context, SQLiteDatabase, AbstractDaoMaster).
 */
public abstract class AbstractModel<M, A extends WandaServerAPI, R extends BasicResponse> {

    /** Read the table only. */
    public static final int FETCH_LOCAL = 1;
    /** Fetch the API at once and answer with its data. */
    public static final int FETCH_REMOTE = 2;
    /** Read the table and ask for a fetch when it has no rows or old ones. */
    public static final int FETCH_DEFAULT = 3;

    protected final Context mContext;
    protected final SQLiteDatabase mDB;
    protected final AbstractDao<M, Long> mDao;

    /**
     * Never assigned in this class; query() registers cursors on it and writes notify it, so it
     * has to be set before use.
     */
    Uri mNotifyUri;

    @SuppressWarnings("unchecked")
    public AbstractModel(Context context, SQLiteDatabase db, AbstractDaoMaster master) {
        mContext = context;
        mDB = db;
        // IdentityScopeType.None keeps greenDAO from caching entities, so rows read through mDao
        // reflect the raw SQL that mDB runs on the same table.
        mDao = (AbstractDao<M, Long>) master.newSession(IdentityScopeType.None).getDao(
                getDAOModelClassName());
    }

    protected abstract ModelResponse getProviderResponse();

    protected abstract Class<M> getDAOModelClassName();

    protected abstract A newAPIInstance(Map<String, Object> params);

    /**
     * In milliseconds: isExpired adds it to the oldest matching CreateTime and compares the sum
     * with the current time.
     */
    protected abstract long getCacheExpiredTime();

    /**
     * Stores a successful answer and returns the status to post.
     */
    protected abstract int saveAPIResponse(R response, boolean loadMore);

    /**
     * Serves a remote answer without storing it; null stores it instead.
     */
    protected Cursor buildResponseCursor(R response, String[] projection) {
        return null;
    }

    public Cursor query(String[] projection, String selection, String[] selectionArgs,
            String sortOrder, boolean loadMore, int fetchApproach) {
        // The table and sortOrder are bypassed; the selection only supplies API parameters, and
        // the network call blocks this thread.
        if (fetchApproach == FETCH_REMOTE) {
            return queryRemote(projection, selection, selectionArgs, loadMore);
        }
        Cursor cursor = null;
        try {
            // The sort order may carry "LIMIT n OFFSET m" for paging.
            cursor = mDB.query(mDao.getTablename(), projection, selection, selectionArgs, null,
                    null, sortOrder);
            // Under FETCH_DEFAULT an empty result asks for the next page when loadMore is set and
            // for a first fetch otherwise; rows are checked for age only on the first page.
            // FETCH_LOCAL posts nothing.
            if (fetchApproach == FETCH_DEFAULT) {
                if (cursor.getCount() == 0) {
                    postResponse(loadMore ? ModelResponse.STATUS_FETCH_NEXT_PAGE
                            : ModelResponse.STATUS_NO_LOCAL_DATA, null);
                } else if (!loadMore && isExpired(selection, selectionArgs)) {
                    postResponse(ModelResponse.STATUS_LOCAL_DATA_EXPIRED, null);
                }
            }
        } catch (SQLException e) {
            // The cursor exists here only when the failure came after the query, for instance from
            // getCount or isExpired, and is closed so it does not leak.
            if (cursor != null) {
                cursor.close();
            }
            postResponse(ModelResponse.STATUS_DATABASE_IO_ERROR, null);
            return null;
        }
        // Lets the content resolver tell this cursor's observers when a write or a stored fetch
        // notifies mNotifyUri.
        cursor.setNotificationUri(mContext.getContentResolver(), mNotifyUri);
        return cursor;
    }

    /**
     * With values, changes the stored rows. Without, fetches the API in the background.
     */
    public int update(ContentValues values, String selection, String[] selectionArgs,
            boolean loadMore) {
        if (values == null) {
            fetch(selection, selectionArgs, loadMore);
            return 0;
        }
        int count;
        try {
            count = mDB.update(mDao.getTablename(), values, selection, selectionArgs);
        } catch (SQLException e) {
            postResponse(ModelResponse.STATUS_DATABASE_IO_ERROR, null);
            return 0;
        }
        onLocalDataChanged(count);
        return count;
    }

    public int delete(String where, String[] selectionArgs) {
        int count;
        try {
            count = mDB.delete(mDao.getTablename(), where, selectionArgs);
        } catch (SQLException e) {
            postResponse(ModelResponse.STATUS_DATABASE_IO_ERROR, null);
            return 0;
        }
        onLocalDataChanged(count);
        return count;
    }

    /**
     * msg is null for every status except STATUS_API_ERROR, which carries the server's message.
     */
    private void postResponse(int status, String msg) {
        final ModelResponse response = getProviderResponse();
        response.setStatus(status);
        response.setMsg(msg);
        EventBus.getDefault().post(response);
    }

    private void onLocalDataChanged(int count) {
        // Writes that matched no rows stay silent: no notify and no event.
        if (count > 0) {
            mContext.getContentResolver().notifyChange(mNotifyUri, null);
            postResponse(ModelResponse.STATUS_LOCAL_DATA_CHANGED, null);
        }
    }

    private boolean isExpired(String selection, String[] selectionArgs) {
        final Cursor cursor = mDB.query(mDao.getTablename(), new String[] {
            "MIN(CreateTime)"
        }, selection, selectionArgs, null, null, null);
        try {
            // MIN over no rows is NULL, which counts as not expired. Example: oldest CreateTime
            // 1000, cache time 500 and now 1600 give 1500 < 1600, so expired.
            return cursor.moveToFirst() && !cursor.isNull(0)
                    && cursor.getLong(0) + getCacheExpiredTime() < System.currentTimeMillis();
        } finally {
            cursor.close();
        }
    }

    private void fetch(String selection, String[] selectionArgs, final boolean loadMore) {
        // Checked before the API object is built, so offline nothing is sent and only
        // STATUS_NETWORK_UNAVAILABLE is posted.
        if (!NetworkUtils.isNetworkAvaliable(mContext)) {
            postResponse(ModelResponse.STATUS_NETWORK_UNAVAILABLE, null);
            return;
        }
        final A api = newAPIInstance(toParams(selection, selectionArgs));
        new WandaHttpResponseHandler(api, new BasicResponse.APIFinishCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void OnRemoteApiFinish(BasicResponse response) {
                // A non-zero status is a server-side failure and its msg is posted; status 0 is
                // stored and the status store() returns is posted.
                if (response.status != 0) {
                    postResponse(ModelResponse.STATUS_API_ERROR, response.msg);
                } else {
                    postResponse(store((R) response, loadMore), null);
                }
            }
        });
        WandaRestClient.execute(api);
    }

    @SuppressWarnings("unchecked")
    private Cursor queryRemote(String[] projection, String selection, String[] selectionArgs,
            boolean loadMore) {
        if (!NetworkUtils.isNetworkAvaliable(mContext)) {
            postResponse(ModelResponse.STATUS_NETWORK_UNAVAILABLE, null);
            return null;
        }
        final BasicResponse response = new WandaSyncRestClient().executeSync(
                newAPIInstance(toParams(selection, selectionArgs)));
        if (response.status != 0) {
            postResponse(ModelResponse.STATUS_API_ERROR, response.msg);
            return null;
        }
        // A subclass cursor is served as is and nothing is stored; null falls back to storing the
        // answer, and the method then returns null.
        final Cursor cursor = buildResponseCursor((R) response, projection);
        if (cursor == null) {
            postResponse(store((R) response, loadMore), null);
        } else if (cursor.getCount() > 0) {
            postResponse(ModelResponse.STATUS_OK, null);
        } else {
            // An empty served cursor means the paging ran out when loadMore is set, or no data at
            // all otherwise.
            postResponse(loadMore ? ModelResponse.STATUS_NO_MORE_DATA
                    : ModelResponse.STATUS_NO_DATA, null);
        }
        return cursor;
    }

    /**
     * A SQLException from saving turns into STATUS_DATABASE_IO_ERROR and skips the notify;
     * otherwise observers are notified whatever status saveAPIResponse returned.
     */
    private int store(R response, boolean loadMore) {
        final int status;
        try {
            status = saveAPIResponse(response, loadMore);
        } catch (SQLException e) {
            return ModelResponse.STATUS_DATABASE_IO_ERROR;
        }
        mContext.getContentResolver().notifyChange(mNotifyUri, null);
        return status;
    }

    /**
     * "kiid =? AND start =?" with {"12", "0"} gives {kiid=12, start=0}.
     */
    private static Map<String, Object> toParams(String selection, String[] selectionArgs) {
        final Map<String, Object> params = new HashMap<String, Object>();
        if (TextUtils.isEmpty(selection)) {
            return params;
        }
        int arg = 0;
        // Only AND, in any case and between whitespace, splits clauses; a clause without '=' is
        // skipped.
        for (String clause : selection.split("(?i)\\s+AND\\s+")) {
            final int eq = clause.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String value = clause.substring(eq + 1).trim();
            // Each '?' takes the next selectionArgs entry in order, and any other value stays as
            // literal text, so "cid =? AND page = 2" with {"7"} gives {cid=7, page=2}. More '?'
            // than arguments throws ArrayIndexOutOfBoundsException.
            if ("?".equals(value)) {
                value = selectionArgs[arg++];
            }
            // A repeated name keeps its last value.
            params.put(clause.substring(0, eq).trim(), value);
        }
        return params;
    }
}
