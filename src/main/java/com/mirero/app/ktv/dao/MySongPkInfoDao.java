/*
 * Maps MySongPkInfo objects to and from the MY_SONG_PK_INFO SQLite table through greenDAO's
 * AbstractDao, keyed by the Long _id column. Properties, the column list in createTable, the bind
 * indices in bindValues and the cursor offsets in both readEntity methods all follow one column
 * order, 0 to 15. The statement bind index is always that ordinal plus one, so adding or moving a
 * column means changing all of these together. AbstractDao calls bindValues when writing, readKey
 * and readEntity when loading rows, and updateKeyAfterInsert after an insert so the new row id
 * reaches the entity.
 */
package com.mirero.app.ktv.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "MY_SONG_PK_INFO".
 */
public class MySongPkInfoDao extends AbstractDao<MySongPkInfo, Long> {

    /**
     * Same name that createTable and dropTable write into their SQL as a quoted literal; changing
     * one without the others makes them disagree.
     */
    public static final String TABLENAME = "MY_SONG_PK_INFO";

    /**
     * Properties of entity MySongPkInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the only property flagged as primary key; its column name is _id, while
         * the entity property is named id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uid = new Property(1, Integer.class, "Uid", false, "Uid");
        public final static Property Sid = new Property(2, String.class, "Sid", false, "Sid");
        public final static Property SongName = new Property(3, String.class, "SongName", false, "SongName");
        public final static Property Score = new Property(4, Integer.class, "Score", false, "Score");
        public final static Property WinCnt = new Property(5, Integer.class, "WinCnt", false, "WinCnt");
        public final static Property LossCnt = new Property(6, Integer.class, "LossCnt", false, "LossCnt");
        public final static Property DrawCnt = new Property(7, Integer.class, "DrawCnt", false, "DrawCnt");
        /**
         * Declared with Boolean.class, but the column is INTEGER; bindValues and readEntity do the
         * 1/0 conversion.
         */
        public final static Property Pkable = new Property(8, Boolean.class, "Pkable", false, "Pkable");
        public final static Property Reason = new Property(9, String.class, "Reason", false, "Reason");
        public final static Property LatestPkMsg = new Property(10, String.class, "LatestPkMsg", false, "LatestPkMsg");
        public final static Property LatestPkUid = new Property(11, Integer.class, "LatestPkUid", false, "LatestPkUid");
        public final static Property SongCreateTime = new Property(12, Long.class, "SongCreateTime", false, "SongCreateTime");
        public final static Property Siid = new Property(13, String.class, "Siid", false, "Siid");
        public final static Property SongDetailJson = new Property(14, String.class, "SongDetailJson", false, "SongDetailJson");
        public final static Property CreateTime = new Property(15, Long.class, "CreateTime", false, "CreateTime");
    };


    /**
     * Builds a DAO with no DaoSession.
     */
    public MySongPkInfoDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Builds a DAO attached to a DaoSession.
     */
    public MySongPkInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, running this against an existing table does nothing instead of
        // raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite picks the id when none is bound and
        // never hands out an id used before. No column is NOT NULL, which matches bindValues
        // leaving any null field unbound.
        db.execSQL("CREATE TABLE " + constraint + "'MY_SONG_PK_INFO' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'Uid' INTEGER," + // 1: Uid
                "'Sid' TEXT," + // 2: Sid
                "'SongName' TEXT," + // 3: SongName
                "'Score' INTEGER," + // 4: Score
                "'WinCnt' INTEGER," + // 5: WinCnt
                "'LossCnt' INTEGER," + // 6: LossCnt
                "'DrawCnt' INTEGER," + // 7: DrawCnt
                "'Pkable' INTEGER," + // 8: Pkable
                "'Reason' TEXT," + // 9: Reason
                "'LatestPkMsg' TEXT," + // 10: LatestPkMsg
                "'LatestPkUid' INTEGER," + // 11: LatestPkUid
                "'SongCreateTime' INTEGER," + // 12: SongCreateTime
                "'Siid' TEXT," + // 13: Siid
                "'SongDetailJson' TEXT," + // 14: SongDetailJson
                "'CreateTime' INTEGER);"); // 15: CreateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, dropping a missing table is not an error; with false, SQLite raises
        // one.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MY_SONG_PK_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, MySongPkInfo entity) {
        // The statement is reused across entities, and null fields below are skipped rather than
        // bound. Without clearing, a null field would keep the previous entity's value instead of
        // becoming SQL NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Index 1 is ordinal 0 plus one. If id is null the parameter stays NULL, and SQLite
            // assigns a new _id on insert.
            stmt.bindLong(1, id);
        }
 
        Integer Uid = entity.getUid();
        if (Uid != null) {
            stmt.bindLong(2, Uid);
        }
 
        String Sid = entity.getSid();
        if (Sid != null) {
            stmt.bindString(3, Sid);
        }
 
        String SongName = entity.getSongName();
        if (SongName != null) {
            stmt.bindString(4, SongName);
        }
 
        Integer Score = entity.getScore();
        if (Score != null) {
            stmt.bindLong(5, Score);
        }
 
        Integer WinCnt = entity.getWinCnt();
        if (WinCnt != null) {
            stmt.bindLong(6, WinCnt);
        }
 
        Integer LossCnt = entity.getLossCnt();
        if (LossCnt != null) {
            stmt.bindLong(7, LossCnt);
        }
 
        Integer DrawCnt = entity.getDrawCnt();
        if (DrawCnt != null) {
            stmt.bindLong(8, DrawCnt);
        }
 
        Boolean Pkable = entity.getPkable();
        if (Pkable != null) {
            // Stores true as 1 and false as 0; readEntity maps any non-zero value back to true.
            stmt.bindLong(9, Pkable ? 1l: 0l);
        }
 
        String Reason = entity.getReason();
        if (Reason != null) {
            stmt.bindString(10, Reason);
        }
 
        String LatestPkMsg = entity.getLatestPkMsg();
        if (LatestPkMsg != null) {
            stmt.bindString(11, LatestPkMsg);
        }
 
        Integer LatestPkUid = entity.getLatestPkUid();
        if (LatestPkUid != null) {
            stmt.bindLong(12, LatestPkUid);
        }
 
        Long SongCreateTime = entity.getSongCreateTime();
        if (SongCreateTime != null) {
            stmt.bindLong(13, SongCreateTime);
        }
 
        String Siid = entity.getSiid();
        if (Siid != null) {
            stmt.bindString(14, Siid);
        }
 
        String SongDetailJson = entity.getSongDetailJson();
        if (SongDetailJson != null) {
            stmt.bindString(15, SongDetailJson);
        }
 
        Long CreateTime = entity.getCreateTime();
        if (CreateTime != null) {
            // Last parameter: ordinal 15 plus one gives index 16, matching the final column in
            // createTable.
            stmt.bindLong(16, CreateTime);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so offset+0 is _id. A
        // NULL _id gives null instead of the 0 that getLong would return.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MySongPkInfo readEntity(Cursor cursor, int offset) {
        // Reads the sixteen columns at offset+0 to offset+15 and passes them to the all-fields
        // constructor in that order. Each column is checked with isNull first, because getInt or
        // getLong on NULL would return 0 and lose the difference. Pkable becomes true for any
        // non-zero short (1 gives true, 0 gives false).
        MySongPkInfo entity = new MySongPkInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // Uid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // Sid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // SongName
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // Score
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // WinCnt
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // LossCnt
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // DrawCnt
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // Pkable
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // Reason
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // LatestPkMsg
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // LatestPkUid
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // SongCreateTime
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // Siid
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // SongDetailJson
            cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15) // CreateTime
        );
        // The new entity holds no reference to the cursor, so moving the cursor afterwards does
        // not change it.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MySongPkInfo entity, int offset) {
        // Overwrites every field of an existing object, including id, with the same column order
        // and null handling as the constructing readEntity; a NULL column clears the field to
        // null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setSid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSongName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setScore(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setWinCnt(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setLossCnt(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setDrawCnt(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        // Same conversion as on insert: NULL gives null, 0 gives false, any other value gives
        // true.
        entity.setPkable(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setReason(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setLatestPkMsg(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setLatestPkUid(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setSongCreateTime(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setSiid(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setSongDetailJson(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setCreateTime(cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(MySongPkInfo entity, long rowId) {
        // rowId is the id SQLite reported for the new row; it is written into the entity and also
        // returned as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MySongPkInfo entity) {
        // Gives null for a null entity instead of throwing, and null for an entity whose id has
        // not been assigned yet.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets AbstractDao update existing MY_SONG_PK_INFO rows by key instead of
        // treating entities as insert-only.
        return true;
    }

}
