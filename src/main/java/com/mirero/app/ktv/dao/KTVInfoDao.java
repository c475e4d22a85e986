/*
 * Persists KTVInfo objects in the five-column KTVINFO SQLite table via greenDAO's AbstractDao,
 * with the Long _id column as key. Four things run in the order id, KtvId, KtvName, KtvCity,
 * CreateTime and must stay aligned: the Properties ordinals, the createTable column order, the
 * bindValues indices (ordinal plus one) and the readEntity offsets.
 */
package com.mirero.app.ktv.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table KTVINFO.
 */
public class KTVInfoDao extends AbstractDao<KTVInfo, Long> {

    public static final String TABLENAME = "KTVINFO";

    /**
     * Properties of entity KTVInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * KtvId is a separate Integer column with no key or UNIQUE constraint. It is not the row
         * key, and several rows may share one value.
         */
        public final static Property KtvId = new Property(1, Integer.class, "KtvId", false, "KtvId");
        public final static Property KtvName = new Property(2, String.class, "KtvName", false, "KtvName");
        public final static Property KtvCity = new Property(3, String.class, "KtvCity", false, "KtvCity");
        public final static Property CreateTime = new Property(4, Long.class, "CreateTime", false, "CreateTime");
    }

    public KTVInfoDao(DaoConfig config) {
        super(config);
    }
    
    public KTVInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, the CREATE throws if KTVINFO already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id aliases the rowid, so a NULL id on insert makes SQLite assign one.
        db.execSQL("CREATE TABLE " + constraint + "'KTVINFO' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'KtvId' INTEGER," + // 1: KtvId
                "'KtvName' TEXT," + // 2: KtvName
                "'KtvCity' TEXT," + // 3: KtvCity
                "'CreateTime' INTEGER);"); // 4: CreateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'KTVINFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, KTVInfo entity) {
        // Resets all five parameters to NULL before binding. This is needed because the statement
        // is reused and null fields below are skipped rather than bound.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer KtvId = entity.getKtvId();
        if (KtvId != null) {
            // The Integer is widened to long for binding; readEntity reads it back with getInt.
            stmt.bindLong(2, KtvId);
        }
 
        String KtvName = entity.getKtvName();
        if (KtvName != null) {
            stmt.bindString(3, KtvName);
        }
 
        String KtvCity = entity.getKtvCity();
        if (KtvCity != null) {
            stmt.bindString(4, KtvCity);
        }
 
        Long CreateTime = entity.getCreateTime();
        if (CreateTime != null) {
            stmt.bindLong(5, CreateTime);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL in the first column of this entity's block, at offset, gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public KTVInfo readEntity(Cursor cursor, int offset) {
        // With offset 0, KtvCity is read from column 3 and CreateTime from column 4. Each isNull
        // check turns a NULL column into a null field.
        KTVInfo entity = new KTVInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // KtvId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // KtvName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // KtvCity
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4) // CreateTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, KTVInfo entity, int offset) {
        // Overwrites every field of the given entity, setting null wherever the column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setKtvId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setKtvName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setKtvCity(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCreateTime(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(KTVInfo entity, long rowId) {
        // The new rowid is the _id value, so the entity gets its key right after insert.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(KTVInfo entity) {
        // A null entity, or one not yet inserted, gives null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
