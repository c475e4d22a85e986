/*
 * Stores MyKTVRoomHistory objects in a thirteen-column SQLite table via greenDAO's AbstractDao,
 * keyed by the Long _id. Its columns are those of KTVROOM_HISTORY plus UserId at position 1 and
 * SongCount at position 11, which shifts the positions of the other shared columns. createTable
 * and dropTable manage the table. bindValues and the two readEntity forms convert fields to and
 * from 1-based statement slots and offset-based cursor columns. updateKeyAfterInsert writes the
 * generated id back for getKey to return.
 */
package com.mirero.app.ktv.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table MY_KTVROOM_HISTORY.
 */
public class MyKTVRoomHistoryDao extends AbstractDao<MyKTVRoomHistory, Long> {

    /**
     * Must match the name quoted in the CREATE and DROP statements below.
     */
    public static final String TABLENAME = "MY_KTVROOM_HISTORY";

    /**
     * Properties of entity MyKTVRoomHistory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the cursor offset and one less than the bind slot; for example,
         * CreateTime has ordinal 12, cursor offset offset+12 and slot 13.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Because UserId occupies ordinal 1, KtvRoomId and every later shared column sit one
         * position further on than in KTVRoomHistoryDao.
         */
        public final static Property UserId = new Property(1, Integer.class, "UserId", false, "UserId");
        public final static Property KtvRoomId = new Property(2, Integer.class, "KtvRoomId", false, "KtvRoomId");
        public final static Property KtvRoomName = new Property(3, String.class, "KtvRoomName", false, "KtvRoomName");
        public final static Property KtvRoomType = new Property(4, String.class, "KtvRoomType", false, "KtvRoomType");
        public final static Property KtvId = new Property(5, Integer.class, "KtvId", false, "KtvId");
        public final static Property KtvName = new Property(6, String.class, "KtvName", false, "KtvName");
        public final static Property CheckInCount = new Property(7, Integer.class, "CheckInCount", false, "CheckInCount");
        public final static Property Password = new Property(8, String.class, "Password", false, "Password");
        public final static Property StartTimeString = new Property(9, String.class, "StartTimeString", false, "StartTimeString");
        public final static Property PhotoList = new Property(10, String.class, "PhotoList", false, "PhotoList");
        /**
         * SongCount is inserted before CreateTime, pushing CreateTime to ordinal 12.
         */
        public final static Property SongCount = new Property(11, Integer.class, "SongCount", false, "SongCount");
        public final static Property CreateTime = new Property(12, Long.class, "CreateTime", false, "CreateTime");
    }

    /**
     * The one-argument form builds the DAO without a DaoSession.
     */
    public MyKTVRoomHistoryDao(DaoConfig config) {
        super(config);
    }
    
    public MyKTVRoomHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, a create on an existing table is skipped instead of throwing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT gives a NULL _id a new, never-reused id, and all other columns accept
        // NULL.
        db.execSQL("CREATE TABLE " + constraint + "'MY_KTVROOM_HISTORY' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'UserId' INTEGER," + // 1: UserId
                "'KtvRoomId' INTEGER," + // 2: KtvRoomId
                "'KtvRoomName' TEXT," + // 3: KtvRoomName
                "'KtvRoomType' TEXT," + // 4: KtvRoomType
                "'KtvId' INTEGER," + // 5: KtvId
                "'KtvName' TEXT," + // 6: KtvName
                "'CheckInCount' INTEGER," + // 7: CheckInCount
                "'Password' TEXT," + // 8: Password
                "'StartTimeString' TEXT," + // 9: StartTimeString
                "'PhotoList' TEXT," + // 10: PhotoList
                "'SongCount' INTEGER," + // 11: SongCount
                "'CreateTime' INTEGER);"); // 12: CreateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, the drop succeeds even when the table is already absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MY_KTVROOM_HISTORY'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, MyKTVRoomHistory entity) {
        // The statement is reused, so clearing it makes each skipped field NULL instead of a value
        // from an earlier entity.
        stmt.clearBindings();
 
        // A null id leaves slot 1 NULL, and SQLite supplies the key on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Non-null fields are bound at ordinal+1; here UserId, ordinal 1, goes into slot 2.
        Integer UserId = entity.getUserId();
        if (UserId != null) {
            stmt.bindLong(2, UserId);
        }
 
        Integer KtvRoomId = entity.getKtvRoomId();
        if (KtvRoomId != null) {
            stmt.bindLong(3, KtvRoomId);
        }
 
        String KtvRoomName = entity.getKtvRoomName();
        if (KtvRoomName != null) {
            stmt.bindString(4, KtvRoomName);
        }
 
        String KtvRoomType = entity.getKtvRoomType();
        if (KtvRoomType != null) {
            stmt.bindString(5, KtvRoomType);
        }
 
        Integer KtvId = entity.getKtvId();
        if (KtvId != null) {
            stmt.bindLong(6, KtvId);
        }
 
        String KtvName = entity.getKtvName();
        if (KtvName != null) {
            stmt.bindString(7, KtvName);
        }
 
        Integer CheckInCount = entity.getCheckInCount();
        if (CheckInCount != null) {
            stmt.bindLong(8, CheckInCount);
        }
 
        String Password = entity.getPassword();
        if (Password != null) {
            stmt.bindString(9, Password);
        }
 
        String StartTimeString = entity.getStartTimeString();
        if (StartTimeString != null) {
            stmt.bindString(10, StartTimeString);
        }
 
        String PhotoList = entity.getPhotoList();
        if (PhotoList != null) {
            stmt.bindString(11, PhotoList);
        }
 
        // SongCount is bound to slot 12, and CreateTime follows in slot 13, the last slot.
        Integer SongCount = entity.getSongCount();
        if (SongCount != null) {
            stmt.bindLong(12, SongCount);
        }
 
        Long CreateTime = entity.getCreateTime();
        if (CreateTime != null) {
            stmt.bindLong(13, CreateTime);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the block's first column; a NULL gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MyKTVRoomHistory readEntity(Cursor cursor, int offset) {
        // Reads thirteen columns, offset through offset+12, in constructor order. With offset 0,
        // UserId comes from column 1, SongCount from column 11 and CreateTime from column 12.
        // NULLs become null fields.
        MyKTVRoomHistory entity = new MyKTVRoomHistory( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // UserId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // KtvRoomId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // KtvRoomName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // KtvRoomType
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // KtvId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // KtvName
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // CheckInCount
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // Password
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // StartTimeString
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // PhotoList
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // SongCount
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12) // CreateTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MyKTVRoomHistory entity, int offset) {
        // Overwrites all thirteen fields, nulls included, so the object fully reflects the row
        // after a refresh.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setKtvRoomId(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setKtvRoomName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setKtvRoomType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setKtvId(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setKtvName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCheckInCount(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setPassword(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setStartTimeString(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setPhotoList(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setSongCount(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setCreateTime(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(MyKTVRoomHistory entity, long rowId) {
        // Puts the newly assigned row id on the entity so that getKey and later updates or deletes
        // address this row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MyKTVRoomHistory entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // True reports these objects as changeable, which fits updateKeyAfterInsert and the
        // in-place readEntity both modifying them.
        return true;
    }
    
}
