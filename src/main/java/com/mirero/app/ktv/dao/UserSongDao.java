/*
 * Maps UserSong objects to the twenty-four-column USER_SONG table through greenDAO's AbstractDao,
 * keyed by the Long _id column. Properties, createTable, bindValues and both readEntity methods
 * list the columns in the same order, so column n is bound at index n + 1 and read at offset + n.
 * Strings and whole numbers are stored as TEXT and INTEGER. The one Boolean field, IsFavoriteByMe,
 * is stored as an INTEGER 1 or 0 and turned back into a Boolean on read. After an insert,
 * updateKeyAfterInsert puts the new row id into the entity.
 */
package com.mirero.app.ktv.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table USER_SONG.
 */
public class UserSongDao extends AbstractDao<UserSong, Long> {

    public static final String TABLENAME = "USER_SONG";

    /**
     * Properties of entity UserSong.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals run from 0 to 23 without gaps. Reordering any of them shifts every later bind
         * index and cursor offset.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SongId = new Property(1, String.class, "SongId", false, "SongId");
        public final static Property SongUri = new Property(2, String.class, "SongUri", false, "SongUri");
        public final static Property LyricId = new Property(3, String.class, "LyricId", false, "LyricId");
        public final static Property LyricUri = new Property(4, String.class, "LyricUri", false, "LyricUri");
        public final static Property SongName = new Property(5, String.class, "SongName", false, "SongName");
        public final static Property Artist = new Property(6, String.class, "Artist", false, "Artist");
        public final static Property SingTime = new Property(7, Long.class, "SingTime", false, "SingTime");
        public final static Property SongDuration = new Property(8, Integer.class, "SongDuration", false, "SongDuration");
        public final static Property EnjoyCount = new Property(9, Integer.class, "EnjoyCount", false, "EnjoyCount");
        public final static Property ShareCount = new Property(10, Integer.class, "ShareCount", false, "ShareCount");
        public final static Property LikeCount = new Property(11, Integer.class, "LikeCount", false, "LikeCount");
        public final static Property CommentCount = new Property(12, Integer.class, "CommentCount", false, "CommentCount");
        public final static Property CommentContent = new Property(13, String.class, "CommentContent", false, "CommentContent");
        public final static Property UserId = new Property(14, Integer.class, "UserId", false, "UserId");
        public final static Property SingerInfo = new Property(15, String.class, "SingerInfo", false, "SingerInfo");
        /**
         * IsFavoriteByMe is declared Boolean here, but its column is INTEGER, holding 1 for true
         * and 0 for false.
         */
        public final static Property IsFavoriteByMe = new Property(16, Boolean.class, "IsFavoriteByMe", false, "IsFavoriteByMe");
        public final static Property SongScore = new Property(17, Integer.class, "SongScore", false, "SongScore");
        /**
         * Unlike the other fields, this property's name and column name are both spelled ktvRoomId
         * with a lowercase k, while the Java field is KtvRoomId. Queries built from this Property
         * use the lowercase column.
         */
        public final static Property KtvRoomId = new Property(18, Integer.class, "ktvRoomId", false, "ktvRoomId");
        public final static Property KtvRoomName = new Property(19, String.class, "KtvRoomName", false, "KtvRoomName");
        public final static Property KtvRoomType = new Property(20, String.class, "KtvRoomType", false, "KtvRoomType");
        public final static Property KtvId = new Property(21, Integer.class, "KtvId", false, "KtvId");
        public final static Property KtvName = new Property(22, String.class, "KtvName", false, "KtvName");
        /**
         * CreateTime and SingTime are Long, while the counts, score, duration and the user, room
         * and KTV ids are Integer.
         */
        public final static Property CreateTime = new Property(23, Long.class, "CreateTime", false, "CreateTime");
    }

    /**
     * Both constructors only pass their arguments to AbstractDao.
     */
    public UserSongDao(DaoConfig config) {
        super(config);
    }
    
    public UserSongDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Chooses between a plain CREATE TABLE, which fails if USER_SONG exists, and one that does
        // nothing in that case.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // SongId and LyricId are TEXT columns, unlike the integer UserId, ktvRoomId and KtvId.
        // IsFavoriteByMe has an INTEGER column because SQLite has no separate boolean type.
        db.execSQL("CREATE TABLE " + constraint + "'USER_SONG' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'SongId' TEXT," + // 1: SongId
                "'SongUri' TEXT," + // 2: SongUri
                "'LyricId' TEXT," + // 3: LyricId
                "'LyricUri' TEXT," + // 4: LyricUri
                "'SongName' TEXT," + // 5: SongName
                "'Artist' TEXT," + // 6: Artist
                "'SingTime' INTEGER," + // 7: SingTime
                "'SongDuration' INTEGER," + // 8: SongDuration
                "'EnjoyCount' INTEGER," + // 9: EnjoyCount
                "'ShareCount' INTEGER," + // 10: ShareCount
                "'LikeCount' INTEGER," + // 11: LikeCount
                "'CommentCount' INTEGER," + // 12: CommentCount
                "'CommentContent' TEXT," + // 13: CommentContent
                "'UserId' INTEGER," + // 14: UserId
                "'SingerInfo' TEXT," + // 15: SingerInfo
                "'IsFavoriteByMe' INTEGER," + // 16: IsFavoriteByMe
                "'SongScore' INTEGER," + // 17: SongScore
                "'ktvRoomId' INTEGER," + // 18: ktvRoomId
                "'KtvRoomName' TEXT," + // 19: KtvRoomName
                "'KtvRoomType' TEXT," + // 20: KtvRoomType
                "'KtvId' INTEGER," + // 21: KtvId
                "'KtvName' TEXT," + // 22: KtvName
                "'CreateTime' INTEGER);"); // 23: CreateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Removes the table with all stored songs. With ifExists false, a missing table makes
        // execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USER_SONG'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, UserSong entity) {
        // Without this clear, a null field in this entity would keep the value bound for the
        // previous entity on the reused statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id is left unbound, so the insert stores NULL in _id and SQLite assigns a new row
        // id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String SongId = entity.getSongId();
        if (SongId != null) {
            stmt.bindString(2, SongId);
        }
 
        String SongUri = entity.getSongUri();
        if (SongUri != null) {
            stmt.bindString(3, SongUri);
        }
 
        String LyricId = entity.getLyricId();
        if (LyricId != null) {
            stmt.bindString(4, LyricId);
        }
 
        String LyricUri = entity.getLyricUri();
        if (LyricUri != null) {
            stmt.bindString(5, LyricUri);
        }
 
        String SongName = entity.getSongName();
        if (SongName != null) {
            stmt.bindString(6, SongName);
        }
 
        String Artist = entity.getArtist();
        if (Artist != null) {
            stmt.bindString(7, Artist);
        }
 
        Long SingTime = entity.getSingTime();
        if (SingTime != null) {
            // SingTime is a Long bound at index 8 because it is ordinal 7.
            stmt.bindLong(8, SingTime);
        }
 
        Integer SongDuration = entity.getSongDuration();
        if (SongDuration != null) {
            stmt.bindLong(9, SongDuration);
        }
 
        Integer EnjoyCount = entity.getEnjoyCount();
        if (EnjoyCount != null) {
            stmt.bindLong(10, EnjoyCount);
        }
 
        Integer ShareCount = entity.getShareCount();
        if (ShareCount != null) {
            stmt.bindLong(11, ShareCount);
        }
 
        Integer LikeCount = entity.getLikeCount();
        if (LikeCount != null) {
            stmt.bindLong(12, LikeCount);
        }
 
        Integer CommentCount = entity.getCommentCount();
        if (CommentCount != null) {
            stmt.bindLong(13, CommentCount);
        }
 
        String CommentContent = entity.getCommentContent();
        if (CommentContent != null) {
            stmt.bindString(14, CommentContent);
        }
 
        Integer UserId = entity.getUserId();
        if (UserId != null) {
            // UserId is ordinal 14 in this table, not 1 as in USER_PROFILE and
            // USER_KTVROOM_HISTORY, so its bind index is 15.
            stmt.bindLong(15, UserId);
        }
 
        String SingerInfo = entity.getSingerInfo();
        if (SingerInfo != null) {
            stmt.bindString(16, SingerInfo);
        }
 
        Boolean IsFavoriteByMe = entity.getIsFavoriteByMe();
        if (IsFavoriteByMe != null) {
            // True is stored as 1 and false as 0. A null Boolean is not bound and stays NULL, so
            // all three states survive a round trip.
            stmt.bindLong(17, IsFavoriteByMe ? 1l: 0l);
        }
 
        Integer SongScore = entity.getSongScore();
        if (SongScore != null) {
            stmt.bindLong(18, SongScore);
        }
 
        Integer ktvRoomId = entity.getKtvRoomId();
        if (ktvRoomId != null) {
            // ktvRoomId is ordinal 18, so it binds at index 19 into the lowercase ktvRoomId
            // column.
            stmt.bindLong(19, ktvRoomId);
        }
 
        String KtvRoomName = entity.getKtvRoomName();
        if (KtvRoomName != null) {
            stmt.bindString(20, KtvRoomName);
        }
 
        String KtvRoomType = entity.getKtvRoomType();
        if (KtvRoomType != null) {
            stmt.bindString(21, KtvRoomType);
        }
 
        Integer KtvId = entity.getKtvId();
        if (KtvId != null) {
            stmt.bindLong(22, KtvId);
        }
 
        String KtvName = entity.getKtvName();
        if (KtvName != null) {
            stmt.bindString(23, KtvName);
        }
 
        Long CreateTime = entity.getCreateTime();
        if (CreateTime != null) {
            // Index 24 is the last column. Any new column means extending this method,
            // createTable, Properties and both readEntity methods at the same position.
            stmt.bindLong(24, CreateTime);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this table's block in the cursor, at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserSong readEntity(Cursor cursor, int offset) {
        // The arguments go to the UserSong constructor in column order, so the constructor's
        // parameter order must match the table's. Each isNull check keeps a NULL column as a null
        // field.
        UserSong entity = new UserSong( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // SongId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // SongUri
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // LyricId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // LyricUri
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // SongName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // Artist
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // SingTime
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // SongDuration
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // EnjoyCount
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // ShareCount
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // LikeCount
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // CommentCount
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // CommentContent
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // UserId
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // SingerInfo
            cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0, // IsFavoriteByMe
            cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17), // SongScore
            cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18), // ktvRoomId
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // KtvRoomName
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // KtvRoomType
            cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21), // KtvId
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // KtvName
            cursor.isNull(offset + 23) ? null : cursor.getLong(offset + 23) // CreateTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserSong entity, int offset) {
        // Refreshes an existing UserSong from the cursor by writing all twenty-four fields, so a
        // NULL column resets its field to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSongId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSongUri(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLyricId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLyricUri(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSongName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setArtist(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSingTime(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setSongDuration(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setEnjoyCount(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setShareCount(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setLikeCount(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setCommentCount(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setCommentContent(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setUserId(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setSingerInfo(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        // getShort(...) != 0 turns the stored 1 or 0 back into true or false. Any other nonzero
        // value also reads as true, and NULL stays null.
        entity.setIsFavoriteByMe(cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0);
        entity.setSongScore(cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17));
        // Reads offset + 18, the lowercase ktvRoomId column, into the KtvRoomId field.
        entity.setKtvRoomId(cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18));
        entity.setKtvRoomName(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setKtvRoomType(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setKtvId(cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21));
        entity.setKtvName(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        // CreateTime at offset + 23 is the last column of the block; with offset 0 that is cursor
        // column 23.
        entity.setCreateTime(cursor.isNull(offset + 23) ? null : cursor.getLong(offset + 23));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(UserSong entity, long rowId) {
        // Because _id is INTEGER PRIMARY KEY, the rowId returned by the insert is the _id value.
        // Storing it keeps the object tied to its new row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(UserSong entity) {
        // Gives AbstractDao the key for updates and deletes. It is null for a null entity or for
        // one whose id was never set.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets AbstractDao write the row id back after insert and reload fields
        // into existing entities.
        return true;
    }
    
}
