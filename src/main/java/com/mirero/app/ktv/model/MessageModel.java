/*
 * Stores per-user messages in a greenDAO table in "wandaktv_cache.db" and keeps two in-memory
 * flags: whether the server reported a new message and whether the list needs refreshing.
 * hasNewMessage answers true on the online flag or on any unread local row. updateMessages inserts
 * a server batch, clears the online flag and trims each user's rows to the 50 highest message ids.
 * Successful changes send a local broadcast so listeners can re-read state. Most database calls
 * swallow exceptions and fall back to false, 0 or null.
 */
package com.mirero.app.ktv.model;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.mirero.app.ktv.dao.DaoMaster;
import com.mirero.app.ktv.dao.DaoSession;
import com.mirero.app.ktv.dao.MessageEntity;
import com.mirero.app.ktv.dao.MessageEntityDao;
import com.mirero.app.ktv.model.columns.MessageColumns;

import de.greenrobot.dao.query.LazyList;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageModel implements MessageColumns {

    /**
     * Values of the Status column; only STATUS_UNREAD rows count in hasNewMessage.
     */
    public static final int STATUS_READ      = 1;
    public static final int STATUS_UNREAD    = 2;

    public static final int REDIRECT_TYPE_FLOWERS               = 1;
    public static final int REDIRECT_TYPE_COMMENT               = 2;
    public static final int REDIRECT_TYPE_COUPON                = 3;
    public static final int REDIRECT_TYPE_ACTIVITY              = 4;
    public static final int REDIRECT_TYPE_EXTERNAL_LINK         = 5;
    public static final int REDIRECT_TYPE_SONGPK_INVITATE       = 6;
    public static final int REDIRECT_TYPE_SONGPK_RESULT         = 7;

    /**
     * Per-user row limit enforced after each insert in updateMessages.
     */
    private static final int  MAXIMUN_MESSAGE_COUNT_PER_USER  = 50;

    private final Context mContext;

    private final DaoMaster.DevOpenHelper mHelper;
    private final DaoMaster               mMaster;
    private final MessageEntityDao        mDao;
    private final DaoSession              mSession;
    private boolean                       mHasOnlineNewMessage;
    private boolean                       mNeedRefresh;

    public MessageModel(Context context) {
        mContext         = context;
        // getWritableDatabase opens, and if needed creates, the database on the calling thread
        // during construction.
        mHelper          = new DaoMaster.DevOpenHelper(context, "wandaktv_cache.db", null);
        mMaster          = new DaoMaster(mHelper.getWritableDatabase());
        mSession         = mMaster.newSession();
        mDao             = mSession.getMessageEntityDao();
    }

    /**
     * Parses a JSON payload with a "song" object and a "users" array; callers must check mSong and
     * mUsers for null.
     */
    public static class SongGroupMessage {

        public Song mSong;
        public List<User> mUsers;

        public SongGroupMessage(String json) {
            try {
                JSONObject object = new JSONObject(json);
                mSong = new Song(object.getJSONObject("song"));
                JSONArray users = object.getJSONArray("users");
                mUsers = new ArrayList<User>();
                for (int i=0;i<users.length();i++) {
                    User user = new User(users.getJSONObject(i));
                    mUsers.add(user);
                }
            } catch (JSONException je) {
                // Any JSONException resets both fields, even if some users were already parsed, so
                // no partial list is left.
                mSong = null;
                mUsers = null;
            }
        }
    }

    public void setHasOnlineNewMessage(boolean hasMessage){
        mHasOnlineNewMessage = hasMessage;
        // A new online message also marks the list for refresh, and clearing the flag clears that
        // mark too.
        mNeedRefresh = hasMessage;

        broadcastMessageStatusChanged();
    }

    public void setNeedRefresh(boolean needRefresh) {
        mNeedRefresh = needRefresh;
    }

    public boolean needRefresh() {
        return mNeedRefresh;
    }

    public boolean hasNewMessage(int userId) {
        try {
            boolean hasLocalNewMessage = false;
            // The local query is skipped when the online flag already answers true.
            if (!mHasOnlineNewMessage) {
                QueryBuilder<MessageEntity> qb = mDao.queryBuilder();
                qb.where(MessageEntityDao.Properties.UserId.eq(userId), MessageEntityDao.Properties.Status.eq(STATUS_UNREAD));
                qb.orderDesc(MessageEntityDao.Properties.MessageId);
                // Only existence matters, so one row suffices; the lazy list is closed to release
                // its cursor.
                qb.limit(1);
                LazyList<MessageEntity> list = qb.listLazy();
                if (list != null && !list.isEmpty()) {
                    hasLocalNewMessage = true;
                }
                if (list != null){
                    list.close();
                }
            }

            return hasLocalNewMessage || mHasOnlineNewMessage;
        } catch (Exception e) {
        }

        // A database error is reported as no new message.
        return false;
    }

    /**
     * Returns the highest stored message id for the user, or 0 when there are none or the query
     * fails; e.g. rows with ids 12, 40 and 37 give 40.
     */
    public long getLatestMessageCursor(int userId) {
        long retMessageId = 0L;
        try {
            QueryBuilder<MessageEntity> qb = mDao.queryBuilder();
            qb.where(MessageEntityDao.Properties.UserId.eq(userId));
            qb.orderDesc(MessageEntityDao.Properties.MessageId);
            qb.limit(1);
            LazyList<MessageEntity> list = qb.listLazy();
            if (list != null && !list.isEmpty()) {
                MessageEntity lastMessage = list.get(0);
                retMessageId = lastMessage.getMessageId();
            }
            if (list != null){
                list.close();
            }
        } catch (Exception e) {
        }

        return retMessageId;
    }

    public void updateMessage(final MessageEntity msg) {
        try {
            mDao.update(msg);
            // Broadcast only when the update did not throw.
            broadcastMessageStatusChanged();
        } catch (Exception e) {
        }
    }

    /**
     * Returns an open lazy list, newest first, or null on error; the caller owns it and must close
     * it to release its cursor.
     */
    public LazyList<MessageEntity> loadMessages(int userId) {
        try {
            LazyList<MessageEntity> list = null;

            QueryBuilder<MessageEntity> qb = mDao.queryBuilder();
            qb.where(MessageEntityDao.Properties.UserId.eq(userId));
            qb.orderDesc(MessageEntityDao.Properties.MessageId);
            list = qb.listLazy();

            return list;
        } catch (Exception e) {
        }

        return null;
    }

    public void updateMessages(int userId, List<MessageEntity> messageList) {
        // Cleared before the empty check, so even an empty server batch turns off the online flag.
        mHasOnlineNewMessage = false;

        if (messageList == null || messageList.isEmpty()) {
            return;
        }

        try {
            // The query is built before the insert but runs after it, so it sees the new rows.
            QueryBuilder<MessageEntity> qb = mDao.queryBuilder();
            qb.where(MessageEntityDao.Properties.UserId.eq(userId));
            qb.orderDesc(MessageEntityDao.Properties.MessageId);

            // Inserts the whole batch in one transaction; if it throws, the catch skips trimming
            // and the broadcast.
            mDao.insertInTx(messageList);

            LazyList<MessageEntity> list = qb.listLazy();
            // Rows are in descending id order, so e.g. 53 rows leave indexes 50 to 52, the three
            // lowest ids, to be deleted.
            if (list != null && list.size() > MAXIMUN_MESSAGE_COUNT_PER_USER) {
                List<MessageEntity> removeList = new ArrayList<MessageEntity>();
                for (int i= MAXIMUN_MESSAGE_COUNT_PER_USER;i<list.size();i++) {
                    MessageEntity msg = list.get(i);
                    removeList.add(msg);
                }
                mDao.deleteInTx(removeList);
            }
            if (list != null){
                list.close();
            }

            // Reached only for a non-empty batch in which no step threw.
            broadcastMessageStatusChanged();
        } catch (Exception e) {
        }
    }

    public void broadcastMessageStatusChanged() {
        // Receivers must register for this exact action; LocalBroadcastManager delivers only
        // within this app's process.
        Intent intent = new Intent("wanda.intent.action.message_status_changed");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }
}
