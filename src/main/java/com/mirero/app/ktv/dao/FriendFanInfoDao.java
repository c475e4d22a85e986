/*
 * Maps FriendFanInfo objects to rows of the FRIEND_FAN_INFO table through the greenDAO base class.
 * createTable and dropTable manage the schema, bindValues copies an object's getters into a
 * prepared write statement, and the two readEntity methods rebuild an object from a cursor row.
 * The Properties ordinals, the CREATE TABLE text, the bind indexes (ordinal plus one) and the
 * cursor offsets follow one nine-column order that must stay aligned. The columns are the same as
 * in FRIEND_FOLLOW_INFO.
 */
package com.mirero.app.ktv.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table FRIEND_FAN_INFO.
 */
public class FriendFanInfoDao extends AbstractDao<FriendFanInfo, Long> {

    /**
     * The createTable and dropTable strings repeat this name literally instead of using the
     * constant.
     */
    public static final String TABLENAME = "FRIEND_FAN_INFO";

    /**
     * Properties of entity FriendFanInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal is the column position used by the cursor reads. Id is the only primary-key
         * property, and it maps to "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uid = new Property(1, Integer.class, "Uid", false, "Uid");
        public final static Property PicName = new Property(2, String.class, "PicName", false, "PicName");
        public final static Property Nick = new Property(3, String.class, "Nick", false, "Nick");
        public final static Property Sex = new Property(4, Integer.class, "Sex", false, "Sex");
        public final static Property Grade = new Property(5, Integer.class, "Grade", false, "Grade");
        public final static Property Type = new Property(6, Integer.class, "Type", false, "Type");
        /**
         * IsFollowed is a Boolean kept in an INTEGER column as 1 or 0.
         */
        public final static Property IsFollowed = new Property(7, Boolean.class, "IsFollowed", false, "IsFollowed");
        public final static Property CreateTime = new Property(8, Long.class, "CreateTime", false, "CreateTime");
    }

    public FriendFanInfoDao(DaoConfig config) {
        super(config);
    }
    
    public FriendFanInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Adding IF NOT EXISTS makes a repeated call a no-op instead of an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'FRIEND_FAN_INFO' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'Uid' INTEGER," + // 1: Uid
                "'PicName' TEXT," + // 2: PicName
                "'Nick' TEXT," + // 3: Nick
                "'Sex' INTEGER," + // 4: Sex
                "'Grade' INTEGER," + // 5: Grade
                "'Type' INTEGER," + // 6: Type
                "'IsFollowed' INTEGER," + // 7: IsFollowed
                "'CreateTime' INTEGER);"); // 8: CreateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS, dropping a missing table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'FRIEND_FAN_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, FriendFanInfo entity) {
        // The statement is reused across entities, so old bindings are cleared. A null field below
        // is simply skipped and stored as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // With a null id on insert, SQLite assigns the next AUTOINCREMENT row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer Uid = entity.getUid();
        if (Uid != null) {
            stmt.bindLong(2, Uid);
        }
 
        String PicName = entity.getPicName();
        if (PicName != null) {
            stmt.bindString(3, PicName);
        }
 
        String Nick = entity.getNick();
        if (Nick != null) {
            stmt.bindString(4, Nick);
        }
 
        Integer Sex = entity.getSex();
        if (Sex != null) {
            stmt.bindLong(5, Sex);
        }
 
        Integer Grade = entity.getGrade();
        if (Grade != null) {
            stmt.bindLong(6, Grade);
        }
 
        Integer Type = entity.getType();
        if (Type != null) {
            stmt.bindLong(7, Type);
        }
 
        Boolean IsFollowed = entity.getIsFollowed();
        if (IsFollowed != null) {
            // For example, an IsFollowed of false is bound as 0, and readEntity turns 0 back into
            // false through getShort != 0.
            stmt.bindLong(8, IsFollowed ? 1l: 0l);
        }
 
        Long CreateTime = entity.getCreateTime();
        if (CreateTime != null) {
            stmt.bindLong(9, CreateTime);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the column at offset + 0, and NULL there gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public FriendFanInfo readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor. Every column is checked with
        // isNull first, so a NULL Sex stays a null Integer instead of becoming 0.
        FriendFanInfo entity = new FriendFanInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // Uid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // PicName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // Nick
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // Sex
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // Grade
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // Type
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // IsFollowed
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8) // CreateTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FriendFanInfo entity, int offset) {
        // Refreshes an existing object in place, overwriting all nine fields, with null for NULL
        // columns.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setPicName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNick(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSex(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setGrade(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setType(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setIsFollowed(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setCreateTime(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(FriendFanInfo entity, long rowId) {
        // Puts the row id returned by the insert into the object, so later updates and deletes
        // address that row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(FriendFanInfo entity) {
        // A null entity yields a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Always returns true. The base class checks this flag before writing into the entity,
        // such as setting the key after insert.
        return true;
    }
    
}
