/*
 * Maps KTVRoom objects to the 14-column KTVROOM SQLite table through greenDAO's AbstractDao, keyed
 * by the Long _id column. Four sets of indices must stay aligned: the Properties ordinals 0 to 13,
 * the createTable column order, the bindValues indices 1 to 14 and the readEntity offsets 0 to 13.
 * Moving one column shifts every later index in all four. Alongside the room fields, the row also
 * stores KtvId and KtvName columns and several Integer counters, all nullable.
 */
package com.mirero.app.ktv.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table KTVROOM.
 */
public class KTVRoomDao extends AbstractDao<KTVRoom, Long> {

    public static final String TABLENAME = "KTVROOM";

    /**
     * Properties of entity KTVRoom.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * The field and column are spelled ktvRoomId with a lowercase k, while the constant is
         * KtvRoomId. SQLite matches column names without regard to case, so either spelling finds
         * the column.
         */
        public final static Property KtvRoomId = new Property(1, Integer.class, "ktvRoomId", false, "ktvRoomId");
        public final static Property KtvRoomName = new Property(2, String.class, "KtvRoomName", false, "KtvRoomName");
        public final static Property KtvRoomType = new Property(3, String.class, "KtvRoomType", false, "KtvRoomType");
        public final static Property KtvId = new Property(4, Integer.class, "KtvId", false, "KtvId");
        public final static Property KtvName = new Property(5, String.class, "KtvName", false, "KtvName");
        public final static Property EnjoyCount = new Property(6, Integer.class, "EnjoyCount", false, "EnjoyCount");
        public final static Property LikeCount = new Property(7, Integer.class, "LikeCount", false, "LikeCount");
        public final static Property GiftCount = new Property(8, Integer.class, "GiftCount", false, "GiftCount");
        /**
         * PhotoList is one String field in one TEXT column; this DAO stores and reads it
         * unchanged.
         */
        public final static Property PhotoList = new Property(9, String.class, "PhotoList", false, "PhotoList");
        /**
         * CurrentUserIn is an Integer, not a Boolean, so it is stored and read back as the plain
         * number rather than converted to 1 or 0.
         */
        public final static Property CurrentUserIn = new Property(10, Integer.class, "CurrentUserIn", false, "CurrentUserIn");
        public final static Property CheckInCount = new Property(11, Integer.class, "CheckInCount", false, "CheckInCount");
        public final static Property SongCount = new Property(12, Integer.class, "SongCount", false, "SongCount");
        public final static Property CreateTime = new Property(13, Long.class, "CreateTime", false, "CreateTime");
    }

    public KTVRoomDao(DaoConfig config) {
        super(config);
    }
    
    public KTVRoomDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, the call throws if KTVROOM already exists; with true, it then
        // does nothing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only _id carries a constraint, as an INTEGER PRIMARY KEY AUTOINCREMENT rowid alias.
        // ktvRoomId and KtvId have no UNIQUE constraint, so duplicate values are stored.
        db.execSQL("CREATE TABLE " + constraint + "'KTVROOM' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'ktvRoomId' INTEGER," + // 1: ktvRoomId
                "'KtvRoomName' TEXT," + // 2: KtvRoomName
                "'KtvRoomType' TEXT," + // 3: KtvRoomType
                "'KtvId' INTEGER," + // 4: KtvId
                "'KtvName' TEXT," + // 5: KtvName
                "'EnjoyCount' INTEGER," + // 6: EnjoyCount
                "'LikeCount' INTEGER," + // 7: LikeCount
                "'GiftCount' INTEGER," + // 8: GiftCount
                "'PhotoList' TEXT," + // 9: PhotoList
                "'CurrentUserIn' INTEGER," + // 10: CurrentUserIn
                "'CheckInCount' INTEGER," + // 11: CheckInCount
                "'SongCount' INTEGER," + // 12: SongCount
                "'CreateTime' INTEGER);"); // 13: CreateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table throws.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'KTVROOM'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, KTVRoom entity) {
        // The statement is reused between entities, so bindings are reset to NULL first. Each null
        // field below is skipped and therefore stored as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 NULL, and SQLite then assigns the next _id.
            stmt.bindLong(1, id);
        }
 
        Integer ktvRoomId = entity.getKtvRoomId();
        if (ktvRoomId != null) {
            stmt.bindLong(2, ktvRoomId);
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
 
        Integer EnjoyCount = entity.getEnjoyCount();
        if (EnjoyCount != null) {
            // The counters from here to SongCount are Integers bound with bindLong. A null counter
            // is stored as NULL, not 0.
            stmt.bindLong(7, EnjoyCount);
        }
 
        Integer LikeCount = entity.getLikeCount();
        if (LikeCount != null) {
            stmt.bindLong(8, LikeCount);
        }
 
        Integer GiftCount = entity.getGiftCount();
        if (GiftCount != null) {
            stmt.bindLong(9, GiftCount);
        }
 
        String PhotoList = entity.getPhotoList();
        if (PhotoList != null) {
            // Parameter 10 is PhotoList's ordinal 9 plus one.
            stmt.bindString(10, PhotoList);
        }
 
        Integer CurrentUserIn = entity.getCurrentUserIn();
        if (CurrentUserIn != null) {
            stmt.bindLong(11, CurrentUserIn);
        }
 
        Integer CheckInCount = entity.getCheckInCount();
        if (CheckInCount != null) {
            stmt.bindLong(12, CheckInCount);
        }
 
        Integer SongCount = entity.getSongCount();
        if (SongCount != null) {
            stmt.bindLong(13, SongCount);
        }
 
        Long CreateTime = entity.getCreateTime();
        if (CreateTime != null) {
            // Index 14 is the last parameter, CreateTime's ordinal 13 plus one.
            stmt.bindLong(14, CreateTime);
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
    public KTVRoom readEntity(Cursor cursor, int offset) {
        // Passes 14 values positionally in KTVRoom's constructor order; with offset 0, PhotoList
        // comes from column 9 and CreateTime from column 13. A NULL column gives a null field, so
        // a missing counter reads as null, not 0.
        KTVRoom entity = new KTVRoom( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // ktvRoomId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // KtvRoomName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // KtvRoomType
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // KtvId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // KtvName
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // EnjoyCount
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // LikeCount
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // GiftCount
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // PhotoList
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // CurrentUserIn
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // CheckInCount
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // SongCount
            cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13) // CreateTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, KTVRoom entity, int offset) {
        // Sets all 14 fields of an existing entity in place, writing null for each NULL column
        // instead of keeping the old value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setKtvRoomId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setKtvRoomName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setKtvRoomType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setKtvId(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setKtvName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setEnjoyCount(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setLikeCount(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setGiftCount(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setPhotoList(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCurrentUserIn(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setCheckInCount(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setSongCount(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setCreateTime(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(KTVRoom entity, long rowId) {
        // As _id is an INTEGER PRIMARY KEY, the insert's rowid is the new _id. Writing it back
        // lets later updates and deletes target this row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(KTVRoom entity) {
        // Returns null for a null entity and for one whose id is still unset.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class treat these entities as changeable in place, which
        // the setter-based methods above depend on.
        return true;
    }
    
}
