/*
 * Maps KTVRoomHistory objects to rows of an eleven-column SQLite table and back, as a greenDAO
 * AbstractDao keyed by the Long _id column. The static createTable and dropTable manage the
 * schema. bindValues, readKey and both readEntity forms convert between entity fields and
 * statement or cursor slots by position. After an insert, updateKeyAfterInsert stores the new row
 * id on the entity, and getKey returns it for later updates and deletes. The column order in the
 * CREATE statement, the Properties ordinals, the bind indices and the cursor offsets must all
 * change together.
 */
package com.mirero.app.ktv.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table KTVROOM_HISTORY.
 */
public class KTVRoomHistoryDao extends AbstractDao<KTVRoomHistory, Long> {

    /**
     * Matches the quoted table name that createTable and dropTable write out, so renaming the
     * table means changing all three.
     */
    public static final String TABLENAME = "KTVROOM_HISTORY";

    /**
     * Properties of entity KTVRoomHistory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The Property arguments are ordinal, Java type, property name, primary-key flag and
         * column name. Only Id is flagged as the key. Each ordinal equals the column's cursor
         * offset and is one less than its bind index.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property KtvRoomId = new Property(1, Integer.class, "KtvRoomId", false, "KtvRoomId");
        public final static Property KtvRoomName = new Property(2, String.class, "KtvRoomName", false, "KtvRoomName");
        public final static Property KtvRoomType = new Property(3, String.class, "KtvRoomType", false, "KtvRoomType");
        public final static Property KtvId = new Property(4, Integer.class, "KtvId", false, "KtvId");
        public final static Property KtvName = new Property(5, String.class, "KtvName", false, "KtvName");
        public final static Property CheckInCount = new Property(6, Integer.class, "CheckInCount", false, "CheckInCount");
        public final static Property Password = new Property(7, String.class, "Password", false, "Password");
        public final static Property StartTimeString = new Property(8, String.class, "StartTimeString", false, "StartTimeString");
        public final static Property PhotoList = new Property(9, String.class, "PhotoList", false, "PhotoList");
        public final static Property CreateTime = new Property(10, Long.class, "CreateTime", false, "CreateTime");
    }

    public KTVRoomHistoryDao(DaoConfig config) {
        super(config);
    }
    
    public KTVRoomHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement gains "IF NOT EXISTS ", so running it on a database
        // that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because of AUTOINCREMENT, a row inserted with a NULL _id gets a fresh id, and SQLite
        // never reuses ids of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "'KTVROOM_HISTORY' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'KtvRoomId' INTEGER," + // 1: KtvRoomId
                "'KtvRoomName' TEXT," + // 2: KtvRoomName
                "'KtvRoomType' TEXT," + // 3: KtvRoomType
                "'KtvId' INTEGER," + // 4: KtvId
                "'KtvName' TEXT," + // 5: KtvName
                "'CheckInCount' INTEGER," + // 6: CheckInCount
                "'Password' TEXT," + // 7: Password
                "'StartTimeString' TEXT," + // 8: StartTimeString
                "'PhotoList' TEXT," + // 9: PhotoList
                "'CreateTime' INTEGER);"); // 10: CreateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'KTVROOM_HISTORY'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, KTVRoomHistory entity) {
        // The statement is reused across entities. Clearing first means any field left unbound
        // below is written as NULL, not as the previous entity's value.
        stmt.clearBindings();
 
        // SQLite bind slots are 1-based, one above the ordinal: id goes to slot 1 and CreateTime
        // to slot 11. A null id leaves slot 1 NULL, which lets SQLite choose the key on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Integer fields are widened and bound with bindLong; for example, KtvRoomId 7 goes into
        // slot 2 as 7L.
        Integer KtvRoomId = entity.getKtvRoomId();
        if (KtvRoomId != null) {
            stmt.bindLong(2, KtvRoomId);
        }
 
        String KtvRoomName = entity.getKtvRoomName();
        if (KtvRoomName != null) {
            stmt.bindString(3, KtvRoomName);
        }
 
        String KtvRoomType = entity.getKtvRoomType();
        if (KtvRoomType != null) {
            stmt.bindString(4, KtvRoomType);
        }
 
        Integer KtvId = entity.getKtvId();
        if (KtvId != null) {
            stmt.bindLong(5, KtvId);
        }
 
        String KtvName = entity.getKtvName();
        if (KtvName != null) {
            stmt.bindString(6, KtvName);
        }
 
        Integer CheckInCount = entity.getCheckInCount();
        if (CheckInCount != null) {
            stmt.bindLong(7, CheckInCount);
        }
 
        String Password = entity.getPassword();
        if (Password != null) {
            stmt.bindString(8, Password);
        }
 
        String StartTimeString = entity.getStartTimeString();
        if (StartTimeString != null) {
            stmt.bindString(9, StartTimeString);
        }
 
        String PhotoList = entity.getPhotoList();
        if (PhotoList != null) {
            stmt.bindString(10, PhotoList);
        }
 
        Long CreateTime = entity.getCreateTime();
        if (CreateTime != null) {
            stmt.bindLong(11, CreateTime);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads _id from the first column of this entity's block, giving null rather than 0 when
        // the column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public KTVRoomHistory readEntity(Cursor cursor, int offset) {
        // Reads eleven consecutive columns starting at offset; with offset 3, id comes from column
        // 3 and CreateTime from column 13. A NULL column becomes a null field, and the argument
        // order must match the constructor's parameter order.
        KTVRoomHistory entity = new KTVRoomHistory( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // KtvRoomId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // KtvRoomName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // KtvRoomType
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // KtvId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // KtvName
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // CheckInCount
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // Password
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // StartTimeString
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // PhotoList
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10) // CreateTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, KTVRoomHistory entity, int offset) {
        // Overwrites every field of an existing object, setting it to null where the column is
        // NULL, so no stale value survives a refresh.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setKtvRoomId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setKtvRoomName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setKtvRoomType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setKtvId(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setKtvName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCheckInCount(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setPassword(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setStartTimeString(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPhotoList(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCreateTime(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(KTVRoomHistory entity, long rowId) {
        // Writes the returned row id onto the entity; for example, rowId 42 makes getId() return
        // 42, so the row can later be found by key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(KTVRoomHistory entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that these entity objects may be changed in place, as
        // updateKeyAfterInsert and the in-place readEntity both do.
        return true;
    }
    
}
