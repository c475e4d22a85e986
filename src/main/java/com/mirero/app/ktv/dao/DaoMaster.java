/*
 * Sets up the app's SQLite schema at version 8 through greenDAO and hands out sessions over it.
 * The static helpers create or drop the tables of 34 DAO classes. The open helpers call them from
 * Android's SQLiteOpenHelper lifecycle. The constructor registers the same 34 DAO classes so that
 * each session built by newSession can reach every one of them. Anyone adding or removing an
 * entity must change the create list, the drop list and the registration list together.
 */
package com.mirero.app.ktv.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 8): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * The same value goes to SQLiteOpenHelper and to AbstractDaoMaster. Raising it makes
     * SQLiteOpenHelper call onUpgrade the next time an existing database file is opened.
     */
    public static final int SCHEMA_VERSION = 8;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // Each table is created by its own DAO's static createTable. With ifNotExists false, a
        // table that already exists makes the statement fail instead of being skipped.
        KTVRoomDao.createTable(db, ifNotExists);
        TopSongDao.createTable(db, ifNotExists);
        KTVMessageDao.createTable(db, ifNotExists);
        SingingDao.createTable(db, ifNotExists);
        KTVActivityDao.createTable(db, ifNotExists);
        KTVInfoDao.createTable(db, ifNotExists);
        KTVRoomHistoryDao.createTable(db, ifNotExists);
        MessageEntityDao.createTable(db, ifNotExists);
        UserFanInfoDao.createTable(db, ifNotExists);
        UserFollowInfoDao.createTable(db, ifNotExists);
        MySongDao.createTable(db, ifNotExists);
        UserSongDao.createTable(db, ifNotExists);
        MyProfileDao.createTable(db, ifNotExists);
        UserProfileDao.createTable(db, ifNotExists);
        MyKTVRoomHistoryDao.createTable(db, ifNotExists);
        UserKTVRoomHistoryDao.createTable(db, ifNotExists);
        UserFollowFeedDao.createTable(db, ifNotExists);
        FriendFanInfoDao.createTable(db, ifNotExists);
        FriendFollowInfoDao.createTable(db, ifNotExists);
        MyPawnDao.createTable(db, ifNotExists);
        SongPKSongDao.createTable(db, ifNotExists);
        SongPKChooseSongDao.createTable(db, ifNotExists);
        MyPkHistoryDao.createTable(db, ifNotExists);
        MySongPkInfoDao.createTable(db, ifNotExists);
        AwardNoneMembercardDao.createTable(db, ifNotExists);
        AwardMembercardDao.createTable(db, ifNotExists);
        TopSongTabSectionDao.createTable(db, ifNotExists);
        MySelectedSongDao.createTable(db, ifNotExists);
        HotSongInfoDao.createTable(db, ifNotExists);
        SelectedSongInfoDao.createTable(db, ifNotExists);
        MyLocalPracticeSongDao.createTable(db, ifNotExists);
        SingerDao.createTable(db, ifNotExists);
        KtvAdvertiseDao.createTable(db, ifNotExists);
        UserVisitorInfoDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        // This list must mirror createAllTables. A table left out here would survive an upgrade in
        // DevOpenHelper, and with createAllTables(db, false) its create step would then fail.
        KTVRoomDao.dropTable(db, ifExists);
        TopSongDao.dropTable(db, ifExists);
        KTVMessageDao.dropTable(db, ifExists);
        SingingDao.dropTable(db, ifExists);
        KTVActivityDao.dropTable(db, ifExists);
        KTVInfoDao.dropTable(db, ifExists);
        KTVRoomHistoryDao.dropTable(db, ifExists);
        MessageEntityDao.dropTable(db, ifExists);
        UserFanInfoDao.dropTable(db, ifExists);
        UserFollowInfoDao.dropTable(db, ifExists);
        MySongDao.dropTable(db, ifExists);
        UserSongDao.dropTable(db, ifExists);
        MyProfileDao.dropTable(db, ifExists);
        UserProfileDao.dropTable(db, ifExists);
        MyKTVRoomHistoryDao.dropTable(db, ifExists);
        UserKTVRoomHistoryDao.dropTable(db, ifExists);
        UserFollowFeedDao.dropTable(db, ifExists);
        FriendFanInfoDao.dropTable(db, ifExists);
        FriendFollowInfoDao.dropTable(db, ifExists);
        MyPawnDao.dropTable(db, ifExists);
        SongPKSongDao.dropTable(db, ifExists);
        SongPKChooseSongDao.dropTable(db, ifExists);
        MyPkHistoryDao.dropTable(db, ifExists);
        MySongPkInfoDao.dropTable(db, ifExists);
        AwardNoneMembercardDao.dropTable(db, ifExists);
        AwardMembercardDao.dropTable(db, ifExists);
        TopSongTabSectionDao.dropTable(db, ifExists);
        MySelectedSongDao.dropTable(db, ifExists);
        HotSongInfoDao.dropTable(db, ifExists);
        SelectedSongInfoDao.dropTable(db, ifExists);
        MyLocalPracticeSongDao.dropTable(db, ifExists);
        SingerDao.dropTable(db, ifExists);
        KtvAdvertiseDao.dropTable(db, ifExists);
        UserVisitorInfoDao.dropTable(db, ifExists);
    }
    
    /**
     * It stays abstract because SQLiteOpenHelper's onUpgrade has no body here, so each concrete
     * helper must decide how to migrate.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            // SQLiteOpenHelper compares this version with the one stored in the file. For example,
            // a stored 7 against 8 leads to onUpgrade(db, 7, 8), and a file with no stored version
            // leads to onCreate.
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // False is passed because onCreate only runs on a database with no tables yet.
            createAllTables(db, false);
        }
    }
    
    /** Drops all tables on upgrade. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Every row in every listed table is lost. For example, going from 7 to 8 leaves only
            // empty version 8 tables.
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // ifExists true lets the drop go through even when a table is missing from the old
            // file, for example one added in a later schema.
            dropAllTables(db, true);
            // Reusing onCreate makes an upgraded file hold the same tables as a fresh install.
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        // The superclass keeps db and SCHEMA_VERSION. Each registerDaoClass below adds that DAO's
        // configuration to daoConfigMap, which the sessions read.
        super(db, SCHEMA_VERSION);
        registerDaoClass(KTVRoomDao.class);
        registerDaoClass(TopSongDao.class);
        registerDaoClass(KTVMessageDao.class);
        registerDaoClass(SingingDao.class);
        registerDaoClass(KTVActivityDao.class);
        registerDaoClass(KTVInfoDao.class);
        registerDaoClass(KTVRoomHistoryDao.class);
        registerDaoClass(MessageEntityDao.class);
        registerDaoClass(UserFanInfoDao.class);
        registerDaoClass(UserFollowInfoDao.class);
        registerDaoClass(MySongDao.class);
        registerDaoClass(UserSongDao.class);
        registerDaoClass(MyProfileDao.class);
        registerDaoClass(UserProfileDao.class);
        registerDaoClass(MyKTVRoomHistoryDao.class);
        registerDaoClass(UserKTVRoomHistoryDao.class);
        registerDaoClass(UserFollowFeedDao.class);
        registerDaoClass(FriendFanInfoDao.class);
        registerDaoClass(FriendFollowInfoDao.class);
        registerDaoClass(MyPawnDao.class);
        registerDaoClass(SongPKSongDao.class);
        registerDaoClass(SongPKChooseSongDao.class);
        registerDaoClass(MyPkHistoryDao.class);
        registerDaoClass(MySongPkInfoDao.class);
        registerDaoClass(AwardNoneMembercardDao.class);
        registerDaoClass(AwardMembercardDao.class);
        registerDaoClass(TopSongTabSectionDao.class);
        registerDaoClass(MySelectedSongDao.class);
        registerDaoClass(HotSongInfoDao.class);
        registerDaoClass(SelectedSongInfoDao.class);
        registerDaoClass(MyLocalPracticeSongDao.class);
        registerDaoClass(SingerDao.class);
        registerDaoClass(KtvAdvertiseDao.class);
        registerDaoClass(UserVisitorInfoDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // Session scope makes greenDAO keep loaded entities in a cache per session, so the same
        // key read twice in one session returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        // The caller picks the caching scope here. Every session shares this master's db and
        // daoConfigMap.
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
