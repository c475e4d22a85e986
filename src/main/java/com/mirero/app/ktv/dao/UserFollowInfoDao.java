/*
 * Maps UserFollowInfo objects to rows of the USER_FOLLOW_INFO SQLite table through greenDAO's
 * AbstractDao, keyed by a Long id. The static createTable and dropTable create and remove the
 * table. The Properties list, the column order in createTable, the bind positions in bindValues
 * and the cursor offsets in both readEntity methods all share one ten-column order, so adding or
 * moving a column means changing all four together. On write, bindValues fills a reused statement;
 * on read, readEntity builds or refills an entity from a cursor row; after an insert,
 * updateKeyAfterInsert writes the new row id back into the entity.
 */
package com.mirero.app.ktv.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "USER_FOLLOW_INFO".
*/
public class UserFollowInfoDao extends AbstractDao<UserFollowInfo, Long> {

    /**
     * Table name for the DAO. It must match the quoted name in createTable and dropTable, which
     * repeat it as a literal instead of using this constant.
     */
    public static final String TABLENAME = "USER_FOLLOW_INFO";

    /**
     * Properties of entity UserFollowInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Column 0 is the only property flagged as primary key. Its column is named _id, so the id
         * field maps to a differently named column, while every other property uses its own name
         * as its column name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uid = new Property(1, Integer.class, "Uid", false, "Uid");
        public final static Property PicName = new Property(2, String.class, "PicName", false, "PicName");
        public final static Property Nick = new Property(3, String.class, "Nick", false, "Nick");
        public final static Property Sex = new Property(4, Integer.class, "Sex", false, "Sex");
        public final static Property Grade = new Property(5, Integer.class, "Grade", false, "Grade");
        public final static Property Type = new Property(6, Integer.class, "Type", false, "Type");
        /**
         * Declared as Boolean but kept in an INTEGER column as 1 or 0; see bindValues and
         * readEntity.
         */
        public final static Property IsFan = new Property(7, Boolean.class, "IsFan", false, "IsFan");
        public final static Property Score = new Property(8, Integer.class, "Score", false, "Score");
        public final static Property CreateTime = new Property(9, Long.class, "CreateTime", false, "CreateTime");
    };


    public UserFollowInfoDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * This constructor also hands the DaoSession up to AbstractDao; the one-argument form above
     * passes only the config.
     */
    public UserFollowInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns are listed in Properties order. _id is INTEGER PRIMARY KEY AUTOINCREMENT, so
        // SQLite assigns it when no id is bound, and IsFan is INTEGER because SQLite has no
        // boolean type.
        db.execSQL("CREATE TABLE " + constraint + "'USER_FOLLOW_INFO' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'Uid' INTEGER," + // 1: Uid
                "'PicName' TEXT," + // 2: PicName
                "'Nick' TEXT," + // 3: Nick
                "'Sex' INTEGER," + // 4: Sex
                "'Grade' INTEGER," + // 5: Grade
                "'Type' INTEGER," + // 6: Type
                "'IsFan' INTEGER," + // 7: IsFan
                "'Score' INTEGER," + // 8: Score
                "'CreateTime' INTEGER);"); // 9: CreateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw; with true
        // it does nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USER_FOLLOW_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, UserFollowInfo entity) {
        // The statement can be reused across entities, so earlier bindings are cleared first. Any
        // field skipped below for being null then stays bound as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind positions are 1-based, one more than the Property ordinal: id at ordinal 0 goes
            // to position 1, CreateTime at ordinal 9 to position 10. A null id is left as NULL so
            // SQLite picks the key.
            stmt.bindLong(1, id);
        }
 
        Integer Uid = entity.getUid();
        if (Uid != null) {
            // Integer values are widened to long for bindLong and stored as SQLite INTEGER.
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
 
        Boolean IsFan = entity.getIsFan();
        if (IsFan != null) {
            // true is stored as 1 and false as 0. A null IsFan stays NULL, which readEntity turns
            // back into null, not false.
            stmt.bindLong(8, IsFan ? 1l: 0l);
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

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first column of this entity's block. offset is where that block
        // starts in the cursor row, so with offset 3 the key comes from column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserFollowInfo readEntity(Cursor cursor, int offset) {
        // Arguments follow the entity constructor order, which matches the column order. Each NULL
        // column gives a null field, so missing data never shows up as a default such as 0.
        UserFollowInfo entity = new UserFollowInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // Uid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // PicName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // Nick
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // Sex
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // Grade
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // Type
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // IsFan
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // Score
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9) // CreateTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserFollowInfo entity, int offset) {
        // Refills an existing entity in place and overwrites every field, setting a field to null
        // when its column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setPicName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNick(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSex(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setGrade(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setType(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        // Any nonzero stored value reads as true: 1 gives true, 0 gives false, NULL gives null.
        entity.setIsFan(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setScore(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setCreateTime(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(UserFollowInfo entity, long rowId) {
        // rowId is the SQLite row id of the new row. Because _id is INTEGER PRIMARY KEY, this is
        // also the row's _id, so the entity now holds the key it was stored under.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(UserFollowInfo entity) {
        // Returns null for a null entity, and also for an entity that has no id yet.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true tells the base class that rows of this entity type may be updated.
        return true;
    }
    
}
