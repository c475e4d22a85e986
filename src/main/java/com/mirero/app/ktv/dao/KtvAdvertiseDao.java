/*
 * Converts KtvAdvertise objects to and from a nine-column SQLite table through greenDAO's
 * AbstractDao, with _id as the Long key. The schema comes from the static createTable and
 * dropTable. Field values reach the table through bindValues and come back through readKey and the
 * two readEntity forms, all addressing columns by the positions listed in Properties. On insert,
 * updateKeyAfterInsert copies the new row id back onto the object, which getKey then returns.
 */
package com.mirero.app.ktv.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table KTV_ADVERTISE.
 */
public class KtvAdvertiseDao extends AbstractDao<KtvAdvertise, Long> {

    /**
     * The same name is quoted in the SQL strings below, so these must stay in step.
     */
    public static final String TABLENAME = "KTV_ADVERTISE";

    /**
     * Properties of entity KtvAdvertise.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal gives the cursor offset and is one less than the bind slot; for example, Url
         * has ordinal 6, cursor offset offset+6 and bind slot 7.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AdvertiseId = new Property(1, Integer.class, "AdvertiseId", false, "AdvertiseId");
        public final static Property AdvertiseType = new Property(2, Integer.class, "AdvertiseType", false, "AdvertiseType");
        public final static Property Position = new Property(3, Integer.class, "Position", false, "Position");
        public final static Property Description = new Property(4, String.class, "Description", false, "Description");
        public final static Property ImageUrl = new Property(5, String.class, "ImageUrl", false, "ImageUrl");
        public final static Property Url = new Property(6, String.class, "Url", false, "Url");
        public final static Property IsClosed = new Property(7, Integer.class, "IsClosed", false, "IsClosed");
        public final static Property CreateTime = new Property(8, Long.class, "CreateTime", false, "CreateTime");
    }

    public KtvAdvertiseDao(DaoConfig config) {
        super(config);
    }
    
    public KtvAdvertiseDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // "IF NOT EXISTS " makes a repeated create harmless; without it, a second call throws.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column except _id is nullable, so an entity with only some fields set can still be
        // inserted.
        db.execSQL("CREATE TABLE " + constraint + "'KTV_ADVERTISE' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'AdvertiseId' INTEGER," + // 1: AdvertiseId
                "'AdvertiseType' INTEGER," + // 2: AdvertiseType
                "'Position' INTEGER," + // 3: Position
                "'Description' TEXT," + // 4: Description
                "'ImageUrl' TEXT," + // 5: ImageUrl
                "'Url' TEXT," + // 6: Url
                "'IsClosed' INTEGER," + // 7: IsClosed
                "'CreateTime' INTEGER);"); // 8: CreateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Passing ifExists true is what keeps the call from failing when the table is already
        // gone.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'KTV_ADVERTISE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, KtvAdvertise entity) {
        // Without clearing, a reused statement would keep an earlier entity's value in any slot
        // skipped below.
        stmt.clearBindings();
 
        // A null id leaves slot 1 NULL, so SQLite's AUTOINCREMENT picks the key on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer AdvertiseId = entity.getAdvertiseId();
        if (AdvertiseId != null) {
            stmt.bindLong(2, AdvertiseId);
        }
 
        Integer AdvertiseType = entity.getAdvertiseType();
        if (AdvertiseType != null) {
            stmt.bindLong(3, AdvertiseType);
        }
 
        Integer Position = entity.getPosition();
        if (Position != null) {
            stmt.bindLong(4, Position);
        }
 
        String Description = entity.getDescription();
        if (Description != null) {
            stmt.bindString(5, Description);
        }
 
        String ImageUrl = entity.getImageUrl();
        if (ImageUrl != null) {
            stmt.bindString(6, ImageUrl);
        }
 
        String Url = entity.getUrl();
        if (Url != null) {
            stmt.bindString(7, Url);
        }
 
        // IsClosed is stored as a plain INTEGER; any Integer value is written unchanged through
        // bindLong.
        Integer IsClosed = entity.getIsClosed();
        if (IsClosed != null) {
            stmt.bindLong(8, IsClosed);
        }
 
        Long CreateTime = entity.getCreateTime();
        if (CreateTime != null) {
            stmt.bindLong(9, CreateTime);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null, not 0, when the key column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public KtvAdvertise readEntity(Cursor cursor, int offset) {
        // Columns offset through offset+8 fill the constructor in declaration order. With offset
        // 0, AdvertiseId is column 1 and CreateTime is column 8; NULL columns become null fields.
        KtvAdvertise entity = new KtvAdvertise( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // AdvertiseId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // AdvertiseType
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // Position
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // Description
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // ImageUrl
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // Url
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // IsClosed
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8) // CreateTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, KtvAdvertise entity, int offset) {
        // Overwrites all nine fields, including nulls, so refreshing an object from a row leaves
        // nothing from its old state.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAdvertiseId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setAdvertiseType(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setPosition(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setDescription(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setImageUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIsClosed(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setCreateTime(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(KtvAdvertise entity, long rowId) {
        // Copies the new row id onto the entity so getKey returns it for later updates and
        // deletes.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(KtvAdvertise entity) {
        // Returns null for a null entity rather than throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // True marks these entity objects as changeable, which matches updateKeyAfterInsert and
        // the in-place readEntity both writing to them.
        return true;
    }
    
}
