/*
 * Content provider that serves a set of cached model classes from a greenDAO SQLite database and
 * adds two delete URIs, each of which empties a group of cached tables. The base ModelProvider
 * calls setupSpecialUriMatcher to register those URIs and offers deletes to
 * processSpecialDeleteUri. It also relies on getModelClassList, openDatabase, getDaoMaster and
 * getAuthority to build its data layer. The static getUri helpers build query URIs for a model
 * class under this provider, and they differ only in the fetch-approach number they pass. Both
 * clear operations run on background threads against the inherited database handle mDB.
 */
package com.mirero.app.ktv.provider;

import android.content.Intent;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;

import com.mirero.app.ktv.dao.DaoMaster;
import com.mirero.app.ktv.dao.DaoSession;
import com.mirero.app.ktv.model.AwardMembercardModel;
import com.mirero.app.ktv.model.AwardNoneMembercardModel;
import com.mirero.app.ktv.model.FriendFanListModel;
import com.mirero.app.ktv.model.FriendFollowListModel;
import com.mirero.app.ktv.model.HotSongModel;
import com.mirero.app.ktv.model.KTVActivityListModel;
import com.mirero.app.ktv.model.KTVListModel;
import com.mirero.app.ktv.model.KTVMessageListModel;
import com.mirero.app.ktv.model.KTVRoomListModel;
import com.mirero.app.ktv.model.KtvAdvertiseModel;
import com.mirero.app.ktv.model.MyKTVRoomHistoryListModel;
import com.mirero.app.ktv.model.MyPawnModel;
import com.mirero.app.ktv.model.MyProfileModel;
import com.mirero.app.ktv.model.MySongListModel;
import com.mirero.app.ktv.model.MySongPkHistoryListModel;
import com.mirero.app.ktv.model.SelectedSongModel;
import com.mirero.app.ktv.model.SingerListModel;
import com.mirero.app.ktv.model.SingingListModel;
import com.mirero.app.ktv.model.SongPKChooseSongListModel;
import com.mirero.app.ktv.model.SongPKSongListModel;
import com.mirero.app.ktv.model.SongPkTakeSongListModel;
import com.mirero.app.ktv.model.TopSongListModel;
import com.mirero.app.ktv.model.TopSongTabSectionModel;
import com.mirero.app.ktv.model.UserFanListModel;
import com.mirero.app.ktv.model.UserFollowFeedListModel;
import com.mirero.app.ktv.model.UserFollowListModel;
import com.mirero.app.ktv.model.UserKTVRoomHistoryListModel;
import com.mirero.app.ktv.model.UserProfileModel;
import com.mirero.app.ktv.model.UserSongListModel;
import com.mirero.app.ktv.model.UserVisitorListModel;
import com.mirero.sdk.model.AbstractModel;
import com.mirero.sdk.model.ModelProvider;

import de.greenrobot.dao.AbstractDaoMaster;

import java.util.ArrayList;
import java.util.List;

public class DataProvider extends ModelProvider {

    public static final String DATABASE_NAME = "wandaktv_cache.db";
    public static final int DATABASE_VERSION = 8;

    /**
     * The authority is the fully qualified class name. Any manifest entry for this provider has to
     * declare that same string, or the URIs below will not resolve to it.
     */
    private static final String AUTHORITY = DataProvider.class.getName();

    // content://AUTHORITY/CLEAR_EXCLUDE_KTVLIST
    private static final String CLEAR_EXCLUDE_KTVLIST = "clearExcludeKTVList";
    /**
     * The switch in processSpecialDeleteUri compares the matcher result against this value.
     */
    private static final int CLEAR_EXCLUDE_KTVLIST_ID = 1;
    public static final Uri CLEAR_EXCLUDE_KTVLIST_URI = Uri.parse("content://"
            + AUTHORITY + "/" + CLEAR_EXCLUDE_KTVLIST);

    // content://AUTHORITY/CLEAR_USER_CACHE_DATA
    private static final String CLEAR_USER_CACHE_DATA = "clearUserCacheData";
    private static final int CLEAR_USER_CACHE_DATA_ID = 2;
    public static final Uri CLEAR_USER_CACHE_DATA_URI = Uri.parse("content://"
            + AUTHORITY + "/" + CLEAR_USER_CACHE_DATA);

    @Override
    protected void setupSpecialUriMatcher() {
        // Each registration takes the current counter value and then advances it. The switch in
        // processSpecialDeleteUri expects these two paths to receive 1 and 2, in this order.
        // Reordering the calls, or a different starting counter value, would swap which clear runs
        // or leave one of them unmatched.
        mUriMatcher.addURI(AUTHORITY, CLEAR_EXCLUDE_KTVLIST, mUriMatchedId++);
        mUriMatcher.addURI(AUTHORITY, CLEAR_USER_CACHE_DATA, mUriMatchedId++);
    }

    @Override
    protected boolean processSpecialDeleteUri(Uri uri, String selection,
            String[] selectionArgs) {
        // Either clear URI returns true as soon as its thread has started, before any rows are
        // removed. False means the URI is not one of the two special paths.
        boolean matched = true;
        switch (mUriMatcher.match(uri)) {
            case CLEAR_EXCLUDE_KTVLIST_ID: {
                // The work runs off the calling thread. Each call builds a new DaoMaster and
                // session over mDB, so runs share only the database itself.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            DaoMaster daoMaster = new DaoMaster(mDB);
                            DaoSession daoSession = daoMaster.newSession();
                            // Clears the tables behind the activity, message, room, singing,
                            // top-song and advertise lists. No KTV list DAO is cleared here.
                            daoSession.getKTVActivityDao().deleteAll();
                            daoSession.getKTVMessageDao().deleteAll();
                            daoSession.getKTVRoomDao().deleteAll();
                            daoSession.getSingingDao().deleteAll();
                            daoSession.getTopSongDao().deleteAll();
                            daoSession.getKtvAdvertiseDao().deleteAll();
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                        // The broadcast is sent after the try block, so listeners receive the
                        // cache_cleared action whether or not the deletes succeeded.
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(
                                new Intent("wanda.intent.action.cache_cleared"));
                    }
                }).start();
                break;
            }
            case CLEAR_USER_CACHE_DATA_ID: {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            DaoMaster daoMaster = new DaoMaster(mDB);
                            DaoSession daoSession = daoMaster.newSession();
                            // Clears the room history, follow, fan, pawn and song-PK tables.
                            // Unlike the first case, no broadcast follows, so callers get no
                            // completion signal.
                            daoSession.getKTVRoomHistoryDao().deleteAll();

                            daoSession.getUserFollowInfoDao().deleteAll();
                            daoSession.getUserFanInfoDao().deleteAll();
                            daoSession.getFriendFanInfoDao().deleteAll();
                            daoSession.getFriendFollowInfoDao().deleteAll();
                            daoSession.getMyPawnDao().deleteAll();
                            daoSession.getMyPkHistoryDao().deleteAll();
                            daoSession.getSongPKChooseSongDao().deleteAll();
                            daoSession.getSongPKSongDao().deleteAll();
                            daoSession.getMySongPkInfoDao().deleteAll();
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
                break;
            }
            default: {
                matched = false;
                break;
            }
        }
        return matched;
    }

    @Override
    protected List<Class<? extends AbstractModel>> getModelClassList() {
        // Builds a new list on every call, holding the model classes handed to the base provider
        // in this order.
        List<Class<? extends AbstractModel>> clazzs = new ArrayList<>();
        clazzs.add(KTVActivityListModel.class);
        clazzs.add(KTVListModel.class);
        clazzs.add(KTVRoomListModel.class);
        clazzs.add(KTVMessageListModel.class);
        clazzs.add(TopSongListModel.class);
        clazzs.add(SingingListModel.class);
        clazzs.add(MyKTVRoomHistoryListModel.class);
        clazzs.add(UserKTVRoomHistoryListModel.class);
        clazzs.add(MySongListModel.class);
        clazzs.add(UserSongListModel.class);
        clazzs.add(MyProfileModel.class);
        clazzs.add(UserProfileModel.class);
        clazzs.add(UserFanListModel.class);
        clazzs.add(UserFollowListModel.class);
        clazzs.add(UserFollowFeedListModel.class);
        clazzs.add(FriendFollowListModel.class);
        clazzs.add(FriendFanListModel.class);
        clazzs.add(UserVisitorListModel.class);
        clazzs.add(MyPawnModel.class);
        clazzs.add(SongPKSongListModel.class);
        clazzs.add(SongPKChooseSongListModel.class);
        clazzs.add(SongPkTakeSongListModel.class);
        clazzs.add(MySongPkHistoryListModel.class);
        clazzs.add(AwardMembercardModel.class);
        clazzs.add(AwardNoneMembercardModel.class);
        clazzs.add(TopSongTabSectionModel.class);
        clazzs.add(HotSongModel.class);
        clazzs.add(SelectedSongModel.class);
        clazzs.add(SingerListModel.class);
        clazzs.add(KtvAdvertiseModel.class);
        return clazzs;
    }

    @Override
    protected SQLiteDatabase openDatabase() {
        // Opens the file named by DATABASE_NAME, creating it if needed, through the DAO's
        // DevOpenHelper and returns a writable handle. The null argument is the cursor factory.
        DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(getContext(),
                DATABASE_NAME, null);
        SQLiteDatabase db = helper.getWritableDatabase();
        return db;
    }

    @Override
    protected AbstractDaoMaster getDaoMaster(SQLiteDatabase db) {
        // Wraps the given database in a new DaoMaster on each call.
        return new DaoMaster(db);
    }

    @Override
    protected String getAuthority() {
        return AUTHORITY;
    }

    /**
     * This default helper passes fetch approach 3. getRemoteUri passes 2 and getLocalUri passes 1.
     * All of them forward isRefresh unchanged to the base getUri with this provider's class.
     */
    public static Uri getUri(Class<? extends AbstractModel> modelClazz, boolean isRefresh) {
        return getUri(DataProvider.class, modelClazz, isRefresh, 3);
    }

    public static Uri getRemoteUri(Class<? extends AbstractModel> modelClazz, boolean isRefresh) {
        return getUri(DataProvider.class, modelClazz, isRefresh, 2);
    }

    public static Uri getLocalUri(Class<? extends AbstractModel> modelClazz, boolean isRefresh) {
        return getUri(DataProvider.class, modelClazz, isRefresh, 1);
    }

    public static Uri getUri(Class<? extends AbstractModel> modelClazz, boolean isRefresh,
            boolean onlyFetchFromLocal) {
        // True selects 1, the value getLocalUri uses, and false selects 3, the value the plain
        // getUri uses. So getUri(c, r, true) builds the same URI as getLocalUri(c, r).
        int fetchApproach = onlyFetchFromLocal ? 1 : 3;
        return getUri(DataProvider.class, modelClazz, isRefresh, fetchApproach);
    }

    /**
     * Passes any approach value the caller chooses straight through, without checking it.
     */
    public static Uri getUri(Class<? extends AbstractModel> clazz, boolean isRefresh,
            int fetchApproach) {
        return getUri(DataProvider.class, clazz, isRefresh, fetchApproach);
    }
}
