/*
 * Maps UserProfile objects to rows of the USER_PROFILE table through greenDAO's AbstractDao, keyed
 * by the Long _id column. The twelve columns are described four times, in Properties, createTable,
 * bindValues and the two readEntity methods, and their positions must stay aligned. Writes go
 * through bindValues followed by updateKeyAfterInsert. Reads go through readKey and readEntity,
 * which map NULL columns to null fields.
 */
package com.mirero.app.ktv.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table USER_PROFILE.
 */
public class UserProfileDao extends AbstractDao<UserProfile, Long> {

    public static final String TABLENAME = "USER_PROFILE";

    /**
     * Properties of entity UserProfile.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Indexes 0 to 11 are both the column positions in createTable and the cursor offsets used
         * when reading. Sex, Grade and Type are plain Integer columns here, and this code applies
         * no range checks to them.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, Integer.class, "UserId", false, "UserId");
        public final static Property Nickname = new Property(2, String.class, "Nickname", false, "Nickname");
        public final static Property Sex = new Property(3, Integer.class, "Sex", false, "Sex");
        public final static Property Photo = new Property(4, String.class, "Photo", false, "Photo");
        public final static Property CoverPhoto = new Property(5, String.class, "CoverPhoto", false, "CoverPhoto");
        public final static Property Grade = new Property(6, Integer.class, "Grade", false, "Grade");
        public final static Property Type = new Property(7, Integer.class, "Type", false, "Type");
        public final static Property FanCount = new Property(8, Integer.class, "FanCount", false, "FanCount");
        public final static Property FollowCount = new Property(9, Integer.class, "FollowCount", false, "FollowCount");
        public final static Property HitCount = new Property(10, Integer.class, "HitCount", false, "HitCount");
        public final static Property CreateTime = new Property(11, Long.class, "CreateTime", false, "CreateTime");
    }

    public UserProfileDao(DaoConfig config) {
        super(config);
    }
    
    public UserProfileDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // ifNotExists true makes a repeat call succeed without changing the table. With false,
        // SQLite reports an error if USER_PROFILE is already present.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT on the INTEGER PRIMARY KEY stops SQLite from handing out a row id used
        // before, even after rows are deleted.
        db.execSQL("CREATE TABLE " + constraint + "'USER_PROFILE' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'UserId' INTEGER," + // 1: UserId
                "'Nickname' TEXT," + // 2: Nickname
                "'Sex' INTEGER," + // 3: Sex
                "'Photo' TEXT," + // 4: Photo
                "'CoverPhoto' TEXT," + // 5: CoverPhoto
                "'Grade' INTEGER," + // 6: Grade
                "'Type' INTEGER," + // 7: Type
                "'FanCount' INTEGER," + // 8: FanCount
                "'FollowCount' INTEGER," + // 9: FollowCount
                "'HitCount' INTEGER," + // 10: HitCount
                "'CreateTime' INTEGER);"); // 11: CreateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Dropping removes every stored profile. With ifExists false, the call fails when the
        // table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USER_PROFILE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, UserProfile entity) {
        // Null fields are not bound at all, so only cleared slots guarantee that they are written
        // as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // With id null, an insert gets a fresh row id from SQLite. With an id set, the insert uses
        // that value as _id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer UserId = entity.getUserId();
        if (UserId != null) {
            stmt.bindLong(2, UserId);
        }
 
        String Nickname = entity.getNickname();
        if (Nickname != null) {
            // Strings such as Nickname are bound as text at their ordinal plus one, here index 3.
            stmt.bindString(3, Nickname);
        }
 
        Integer Sex = entity.getSex();
        if (Sex != null) {
            stmt.bindLong(4, Sex);
        }
 
        String Photo = entity.getPhoto();
        if (Photo != null) {
            stmt.bindString(5, Photo);
        }
 
        String CoverPhoto = entity.getCoverPhoto();
        if (CoverPhoto != null) {
            stmt.bindString(6, CoverPhoto);
        }
 
        Integer Grade = entity.getGrade();
        if (Grade != null) {
            stmt.bindLong(7, Grade);
        }
 
        Integer Type = entity.getType();
        if (Type != null) {
            stmt.bindLong(8, Type);
        }
 
        Integer FanCount = entity.getFanCount();
        if (FanCount != null) {
            stmt.bindLong(9, FanCount);
        }
 
        Integer FollowCount = entity.getFollowCount();
        if (FollowCount != null) {
            stmt.bindLong(10, FollowCount);
        }
 
        Integer HitCount = entity.getHitCount();
        if (HitCount != null) {
            stmt.bindLong(11, HitCount);
        }
 
        Long CreateTime = entity.getCreateTime();
        if (CreateTime != null) {
            // CreateTime is a Long and goes to index 12, the highest index for this twelve-column
            // table.
            stmt.bindLong(12, CreateTime);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column at offset + 0, and a NULL there yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserProfile readEntity(Cursor cursor, int offset) {
        // Builds a new UserProfile from twelve consecutive columns starting at offset. For
        // example, with offset 0, Nickname comes from column 2 and CreateTime from column 11.
        UserProfile entity = new UserProfile( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // UserId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // Nickname
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // Sex
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // Photo
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // CoverPhoto
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // Grade
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // Type
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // FanCount
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // FollowCount
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // HitCount
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11) // CreateTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserProfile entity, int offset) {
        // Overwrites all twelve fields of the given entity. A NULL column clears the matching
        // field to null instead of leaving the old value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setNickname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSex(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setPhoto(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCoverPhoto(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setGrade(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setType(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setFanCount(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setFollowCount(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setHitCount(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setCreateTime(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(UserProfile entity, long rowId) {
        // Keeps the in-memory id equal to the inserted row's _id, so a later update or delete of
        // the same object targets that row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(UserProfile entity) {
        // A null result means the entity cannot be matched to a row yet.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class set the key after insert and refresh loaded entities
        // in place.
        return true;
    }
    
}
