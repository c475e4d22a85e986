/*
 * Persists KTVMessage objects in the KTVMESSAGE SQLite table through greenDAO's AbstractDao, keyed
 * by the Long _id column. Column positions 0 to 5 are shared by the Properties ordinals,
 * createTable, bindValues (one higher, as SQLite parameters start at 1) and both readEntity
 * methods, so they must change together. The entity has two time fields, MessageCreateTime and
 * CreateTime, each kept in its own INTEGER column.
 */
package com.mirero.app.ktv.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table KTVMESSAGE.
 */
public class KTVMessageDao extends AbstractDao<KTVMessage, Long> {

    public static final String TABLENAME = "KTVMESSAGE";

    /**
     * Properties of entity KTVMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MessageType = new Property(1, Integer.class, "MessageType", false, "MessageType");
        /**
         * MessageCreateTime is a column separate from CreateTime at ordinal 5, so a query must
         * name the one it means.
         */
        public final static Property MessageCreateTime = new Property(2, Long.class, "MessageCreateTime", false, "MessageCreateTime");
        public final static Property MessageContent = new Property(3, String.class, "MessageContent", false, "MessageContent");
        public final static Property UserInfo = new Property(4, String.class, "UserInfo", false, "UserInfo");
        public final static Property CreateTime = new Property(5, Long.class, "CreateTime", false, "CreateTime");
    }

    public KTVMessageDao(DaoConfig config) {
        super(config);
    }
    
    public KTVMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Passing false makes the call throw if KTVMESSAGE already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // MessageContent and UserInfo are plain TEXT columns, so whatever string the entity holds
        // is stored as is. Only _id carries a constraint.
        db.execSQL("CREATE TABLE " + constraint + "'KTVMESSAGE' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'MessageType' INTEGER," + // 1: MessageType
                "'MessageCreateTime' INTEGER," + // 2: MessageCreateTime
                "'MessageContent' TEXT," + // 3: MessageContent
                "'UserInfo' TEXT," + // 4: UserInfo
                "'CreateTime' INTEGER);"); // 5: CreateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Passing false makes the call throw if the table does not exist.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'KTVMESSAGE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, KTVMessage entity) {
        // Needed because the statement is reused: null fields are skipped below, and without
        // clearing they would keep the previous entity's values.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id stays NULL, so SQLite chooses the next _id.
            stmt.bindLong(1, id);
        }
 
        Integer MessageType = entity.getMessageType();
        if (MessageType != null) {
            // MessageType is an Integer widened to long here; readEntity reads it back with
            // getInt.
            stmt.bindLong(2, MessageType);
        }
 
        Long MessageCreateTime = entity.getMessageCreateTime();
        if (MessageCreateTime != null) {
            stmt.bindLong(3, MessageCreateTime);
        }
 
        String MessageContent = entity.getMessageContent();
        if (MessageContent != null) {
            stmt.bindString(4, MessageContent);
        }
 
        String UserInfo = entity.getUserInfo();
        if (UserInfo != null) {
            stmt.bindString(5, UserInfo);
        }
 
        Long CreateTime = entity.getCreateTime();
        if (CreateTime != null) {
            stmt.bindLong(6, CreateTime);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL first column, at offset, yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public KTVMessage readEntity(Cursor cursor, int offset) {
        // With offset 4, id is read from column 4 and CreateTime from column 9. Each NULL column
        // becomes a null field.
        KTVMessage entity = new KTVMessage( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // MessageType
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // MessageCreateTime
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // MessageContent
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // UserInfo
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // CreateTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, KTVMessage entity, int offset) {
        // Overwrites all six fields of an existing entity, with null for each NULL column.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMessageType(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setMessageCreateTime(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setMessageContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUserInfo(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCreateTime(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(KTVMessage entity, long rowId) {
        // _id is an INTEGER PRIMARY KEY, so the insert's rowid is the entity's new key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(KTVMessage entity) {
        // Yields null for a null entity or one not yet inserted.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true declares these entities changeable in place, matching the setter calls
        // above.
        return true;
    }
    
}
