/*
 * Stores KTVActivity objects in the KTVACTIVITY SQLite table through greenDAO's AbstractDao, keyed
 * by the Long _id column. Five places share column positions from id at 0 to CreateTime at 7: the
 * Properties ordinals, createTable, bindValues (ordinal plus one) and both readEntity methods.
 * They must change together. Fields are boxed, and a null field is stored and read back as NULL.
 */
package com.mirero.app.ktv.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table KTVACTIVITY.
 */
public class KTVActivityDao extends AbstractDao<KTVActivity, Long> {

    public static final String TABLENAME = "KTVACTIVITY";

    /**
     * Properties of entity KTVActivity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "Title", false, "Title");
        public final static Property Photo = new Property(2, String.class, "Photo", false, "Photo");
        public final static Property Content = new Property(3, String.class, "Content", false, "Content");
        /**
         * StartTime and EndTime are Long fields kept in INTEGER columns, so queries built from
         * these properties can compare them numerically.
         */
        public final static Property StartTime = new Property(4, Long.class, "StartTime", false, "StartTime");
        public final static Property EndTime = new Property(5, Long.class, "EndTime", false, "EndTime");
        public final static Property Url = new Property(6, String.class, "Url", false, "Url");
        public final static Property CreateTime = new Property(7, Long.class, "CreateTime", false, "CreateTime");
    }

    public KTVActivityDao(DaoConfig config) {
        super(config);
    }
    
    public KTVActivityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, a second call throws from execSQL because the table already
        // exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT on the INTEGER PRIMARY KEY makes _id the rowid alias. An insert with a
        // NULL id gets a new key that is not reused after deletes.
        db.execSQL("CREATE TABLE " + constraint + "'KTVACTIVITY' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'Title' TEXT," + // 1: Title
                "'Photo' TEXT," + // 2: Photo
                "'Content' TEXT," + // 3: Content
                "'StartTime' INTEGER," + // 4: StartTime
                "'EndTime' INTEGER," + // 5: EndTime
                "'Url' TEXT," + // 6: Url
                "'CreateTime' INTEGER);"); // 7: CreateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'KTVACTIVITY'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, KTVActivity entity) {
        // Clearing first matters because the compiled statement is reused. A null field is simply
        // not bound below, and only the cleared state makes it NULL instead of the last entity's
        // value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A non-null id is written as the _id itself instead of letting SQLite pick one.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String Title = entity.getTitle();
        if (Title != null) {
            stmt.bindString(2, Title);
        }
 
        String Photo = entity.getPhoto();
        if (Photo != null) {
            stmt.bindString(3, Photo);
        }
 
        String Content = entity.getContent();
        if (Content != null) {
            stmt.bindString(4, Content);
        }
 
        Long StartTime = entity.getStartTime();
        if (StartTime != null) {
            stmt.bindLong(5, StartTime);
        }
 
        Long EndTime = entity.getEndTime();
        if (EndTime != null) {
            stmt.bindLong(6, EndTime);
        }
 
        String Url = entity.getUrl();
        if (Url != null) {
            stmt.bindString(7, Url);
        }
 
        Long CreateTime = entity.getCreateTime();
        if (CreateTime != null) {
            // Index 8 is CreateTime's ordinal 7 plus one, since SQLite parameters start at 1.
            stmt.bindLong(8, CreateTime);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block in the row, at offset; a NULL there
        // gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public KTVActivity readEntity(Cursor cursor, int offset) {
        // Values are passed positionally in constructor order; with offset 0, Url comes from
        // column 6 and CreateTime from column 7. A NULL column becomes null rather than 0 or an
        // empty string.
        KTVActivity entity = new KTVActivity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // Title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // Photo
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // Content
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // StartTime
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // EndTime
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // Url
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7) // CreateTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, KTVActivity entity, int offset) {
        // Refills an existing entity in place. Fields whose column is NULL are set to null, not
        // left as they were.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPhoto(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setStartTime(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setEndTime(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCreateTime(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(KTVActivity entity, long rowId) {
        // The rowid returned by the insert equals _id because _id is an INTEGER PRIMARY KEY, so
        // this gives the entity its new key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(KTVActivity entity) {
        // Also yields null when the entity has not been inserted and its id is unset.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true tells the base class these entities may be changed in place, as the
        // setter-based methods above do.
        return true;
    }
    
}
