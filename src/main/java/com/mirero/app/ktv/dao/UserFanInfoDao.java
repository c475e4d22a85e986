/*
 * Maps UserFanInfo objects to the USER_FAN_INFO SQLite table through greenDAO's AbstractDao, keyed
 * by the Long id held in column _id. The static createTable and dropTable methods manage the table
 * itself. The overrides turn an entity into statement parameters on write, and turn a cursor row
 * back into an entity on read. All of these share one column order, from 0 for _id to 9 for
 * CreateTime, fixed by the Properties ordinals, so adding or moving a column means changing
 * Properties, createTable, bindValues and both readEntity methods together. After an insert,
 * updateKeyAfterInsert writes the new row id into the entity so that getKey can return it.
 */
package com.mirero.app.ktv.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table USER_FAN_INFO.
 */
public class UserFanInfoDao extends AbstractDao<UserFanInfo, Long> {

    /**
     * The SQL in createTable and dropTable spells the name out again as a quoted literal, so a
     * rename has to change those strings as well.
     */
    public static final String TABLENAME = "USER_FAN_INFO";

    /**
     * Properties of entity UserFanInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * A Property's first argument is its column index, and the fourth marks the primary key.
         * Only Id passes true, and its column name is _id rather than id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uid = new Property(1, Integer.class, "Uid", false, "Uid");
        public final static Property PicName = new Property(2, String.class, "PicName", false, "PicName");
        public final static Property Nick = new Property(3, String.class, "Nick", false, "Nick");
        public final static Property Sex = new Property(4, Integer.class, "Sex", false, "Sex");
        public final static Property Grade = new Property(5, Integer.class, "Grade", false, "Grade");
        public final static Property Type = new Property(6, Integer.class, "Type", false, "Type");
        /**
         * Declared as Boolean, but the column is INTEGER; bindValues and readEntity convert
         * between the two.
         */
        public final static Property IsFollowed = new Property(7, Boolean.class, "IsFollowed", false, "IsFollowed");
        public final static Property Score = new Property(8, Integer.class, "Score", false, "Score");
        public final static Property CreateTime = new Property(9, Long.class, "CreateTime", false, "CreateTime");
    }

    public UserFanInfoDao(DaoConfig config) {
        super(config);
    }
    
    public UserFanInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS 'USER_FAN_INFO'
        // (...), so running it on a database that already has the table does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite assigns the key for a row inserted
        // without one.
        db.execSQL("CREATE TABLE " + constraint + "'USER_FAN_INFO' (" +
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'Uid' INTEGER," + // 1: Uid
                "'PicName' TEXT," + // 2: PicName
                "'Nick' TEXT," + // 3: Nick
                "'Sex' INTEGER," + // 4: Sex
                "'Grade' INTEGER," + // 5: Grade
                "'Type' INTEGER," + // 6: Type
                "'IsFollowed' INTEGER," + // 7: IsFollowed
                "'Score' INTEGER," + // 8: Score
                "'CreateTime' INTEGER);"); // 9: CreateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, this yields DROP TABLE 'USER_FAN_INFO', and execSQL throws if the
        // table does not exist.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USER_FAN_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, UserFanInfo entity) {
        // Clearing first matters if the statement is reused: a field that is null now must reach
        // SQLite as NULL, not as the value bound for the previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // SQLite parameters count from 1, so the column with ordinal k binds at k + 1: id at
            // 1, Nick at 4, CreateTime at 10.
            stmt.bindLong(1, id);
        }
 
        Integer Uid = entity.getUid();
        if (Uid != null) {
            // The Integer is widened to long for bindLong, which loses nothing.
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
            // true is bound as 1 and false as 0; a null Boolean skips the bind and leaves the
            // parameter NULL.
            stmt.bindLong(8, IsFollowed ? 1l: 0l);
        }
 
        Integer Score = entity.getScore();
        if (Score != null) {
            stmt.bindLong(9, Score);
        }
 
        Long CreateTime = entity.getCreateTime();
        if (CreateTime != null) {
            stmt.bindLong(10, CreateTime);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index where this entity's columns begin, so the same code can read
        // a row whose columns come after others. _id sits at offset + 0, and a NULL there yields a
        // null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserFanInfo readEntity(Cursor cursor, int offset) {
        // Each isNull check turns a SQL NULL into a Java null rather than a number. Columns feed
        // the constructor by position, so offset + 3 becomes Nick. IsFollowed comes back as
        // getShort(...) != 0, which makes 1 true, 0 false, and any other nonzero value true.
        UserFanInfo entity = new UserFanInfo(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // Uid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // PicName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // Nick
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // Sex
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // Grade
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // Type
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // IsFollowed
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // Score
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9) // CreateTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserFanInfo entity, int offset) {
        // Overwrites every field of the given entity, id included. A NULL column sets its field to
        // null rather than keeping the old value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setPicName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNick(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSex(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setGrade(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setType(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        // Uses the same decoding as the other readEntity: nonzero is true, zero is false.
        entity.setIsFollowed(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setScore(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setCreateTime(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(UserFanInfo entity, long rowId) {
        // rowId is the key SQLite assigned on insert. Storing it in the entity lets getKey return
        // it, so later calls by key reach this row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(UserFanInfo entity) {
        // A null entity and an entity that was never inserted both yield null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // True for every instance. AbstractDao reads this flag, and UserFanInfo does allow
        // in-place changes, such as the id set in updateKeyAfterInsert and the fields set by the
        // second readEntity.
        return true;
    }
    
}
