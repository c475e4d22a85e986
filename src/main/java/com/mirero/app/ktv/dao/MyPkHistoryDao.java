/*
 * Maps MyPkHistory objects to rows of the 35-column SQLite table MY_PK_HISTORY through greenDAO's
 * AbstractDao. The static createTable and dropTable calls manage the schema. The base class drives
 * the instance methods: bindValues writes an entity's fields into an insert or update statement,
 * readEntity and readKey rebuild objects or keys from a cursor, and updateKeyAfterInsert stores
 * the new row id in the entity. The four lists of fields must stay aligned: Properties ordinals,
 * CREATE TABLE column order, statement parameter numbers and cursor offsets. Ordinal k is column
 * k, parameter k+1 and cursor column offset+k. Boolean fields have no SQLite type and travel as
 * INTEGER 1 or 0.
 */
package com.mirero.app.ktv.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table MY_PK_HISTORY.
 */
public class MyPkHistoryDao extends AbstractDao<MyPkHistory, Long> {

    /**
     * createTable and dropTable repeat this name as literal SQL text rather than using the
     * constant, so both must change with it.
     */
    public static final String TABLENAME = "MY_PK_HISTORY";

    /**
     * Properties of entity MyPkHistory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag makes this the key. The property is named id but the
         * column is _id, which raw SQL must use.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SongId = new Property(1, String.class, "SongId", false, "SongId");
        public final static Property SongUri = new Property(2, String.class, "SongUri", false, "SongUri");
        public final static Property LyricId = new Property(3, String.class, "LyricId", false, "LyricId");
        public final static Property LyricUri = new Property(4, String.class, "LyricUri", false, "LyricUri");
        public final static Property SongName = new Property(5, String.class, "SongName", false, "SongName");
        public final static Property Artist = new Property(6, String.class, "Artist", false, "Artist");
        /**
         * Declared Long, so it is bound with bindLong and read back with getLong, keeping the full
         * 64-bit range; Integer properties such as the next one are read with getInt.
         */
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
         * SQLite has no boolean type, so this Boolean is stored in an INTEGER column and converted
         * on both write and read.
         */
        public final static Property IsFavoriteByMe = new Property(16, Boolean.class, "IsFavoriteByMe", false, "IsFavoriteByMe");
        /**
         * This SongScore is an Integer in an INTEGER column, whereas MyLocalPracticeSong stores a
         * field of the same name as text, so values do not carry between the two tables unchanged.
         */
        public final static Property SongScore = new Property(17, Integer.class, "SongScore", false, "SongScore");
        public final static Property PKCreateTime = new Property(18, Long.class, "PKCreateTime", false, "PKCreateTime");
        /**
         * Stored the same way as IsFavoriteByMe, as INTEGER 1, 0 or NULL.
         */
        public final static Property IsPK = new Property(19, Boolean.class, "IsPK", false, "IsPK");
        public final static Property PKMessage = new Property(20, String.class, "PKMessage", false, "PKMessage");
        public final static Property PKSongId = new Property(21, String.class, "PKSongId", false, "PKSongId");
        /**
         * LatestPKId is numeric while PKId at ordinal 27 is text, so the two use different bind
         * and cursor methods.
         */
        public final static Property LatestPKId = new Property(22, Integer.class, "LatestPKId", false, "LatestPKId");
        public final static Property Score = new Property(23, Integer.class, "Score", false, "Score");
        public final static Property WinCount = new Property(24, Integer.class, "WinCount", false, "WinCount");
        public final static Property LoseCount = new Property(25, Integer.class, "LoseCount", false, "LoseCount");
        public final static Property DrawCount = new Property(26, Integer.class, "DrawCount", false, "DrawCount");
        public final static Property PKId = new Property(27, String.class, "PKId", false, "PKId");
        public final static Property PicName = new Property(28, String.class, "PicName", false, "PicName");
        public final static Property Nick = new Property(29, String.class, "Nick", false, "Nick");
        public final static Property Sex = new Property(30, String.class, "Sex", false, "Sex");
        public final static Property Grade = new Property(31, String.class, "Grade", false, "Grade");
        public final static Property Type = new Property(32, String.class, "Type", false, "Type");
        public final static Property ChallengeType = new Property(33, Integer.class, "ChallengeType", false, "ChallengeType");
        /**
         * The last of 35 properties; its ordinal 34 becomes statement parameter 35 in bindValues
         * and cursor column offset+34 in readEntity.
         */
        public final static Property CreateTime = new Property(34, Long.class, "CreateTime", false, "CreateTime");
    }

    public MyPkHistoryDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as the single-argument form but also passes the session to AbstractDao.
     */
    public MyPkHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS 'MY_PK_HISTORY'
        // (...), so it is harmless on an existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT keeps SQLite from reusing ids of deleted rows. The two Boolean fields are
        // declared INTEGER here, and all columns are nullable without defaults.
        db.execSQL("CREATE TABLE " + constraint + "'MY_PK_HISTORY' (" + //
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
                "'PKCreateTime' INTEGER," + // 18: PKCreateTime
                "'IsPK' INTEGER," + // 19: IsPK
                "'PKMessage' TEXT," + // 20: PKMessage
                "'PKSongId' TEXT," + // 21: PKSongId
                "'LatestPKId' INTEGER," + // 22: LatestPKId
                "'Score' INTEGER," + // 23: Score
                "'WinCount' INTEGER," + // 24: WinCount
                "'LoseCount' INTEGER," + // 25: LoseCount
                "'DrawCount' INTEGER," + // 26: DrawCount
                "'PKId' TEXT," + // 27: PKId
                "'PicName' TEXT," + // 28: PicName
                "'Nick' TEXT," + // 29: Nick
                "'Sex' TEXT," + // 30: Sex
                "'Grade' TEXT," + // 31: Grade
                "'Type' TEXT," + // 32: Type
                "'ChallengeType' INTEGER," + // 33: ChallengeType
                "'CreateTime' INTEGER);"); // 34: CreateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists, dropping a missing table makes execSQL throw an SQLiteException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MY_PK_HISTORY'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, MyPkHistory entity) {
        // Null fields are skipped rather than bound, so clearing first is what leaves them as
        // NULL. Otherwise a reused statement would carry over the previous entity's values.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Parameters are 1-based, so ordinal 0 binds at index 1. A null id leaves _id NULL,
            // and SQLite then assigns a new row id on insert.
            stmt.bindLong(1, id);
        }
 
        String SongId = entity.getSongId();
        if (SongId != null) {
            // Strings go through bindString; an empty string is stored as an empty string and
            // stays distinct from NULL, which comes only from a null field.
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
            // SingTime is bound as a long with no conversion, matching the getLong that reads it
            // back.
            stmt.bindLong(8, SingTime);
        }
 
        Integer SongDuration = entity.getSongDuration();
        if (SongDuration != null) {
            // The Integer is widened to long for bindLong; readEntity reads it back with getInt,
            // which fits because only int values are ever written here.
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
            stmt.bindLong(15, UserId);
        }
 
        String SingerInfo = entity.getSingerInfo();
        if (SingerInfo != null) {
            stmt.bindString(16, SingerInfo);
        }
 
        Boolean IsFavoriteByMe = entity.getIsFavoriteByMe();
        if (IsFavoriteByMe != null) {
            // true is stored as 1 and false as 0, while a null Boolean leaves the parameter
            // unbound, so the three states null, false and true all survive a round trip.
            stmt.bindLong(17, IsFavoriteByMe ? 1l: 0l);
        }
 
        Integer SongScore = entity.getSongScore();
        if (SongScore != null) {
            stmt.bindLong(18, SongScore);
        }
 
        Long PKCreateTime = entity.getPKCreateTime();
        if (PKCreateTime != null) {
            stmt.bindLong(19, PKCreateTime);
        }
 
        Boolean IsPK = entity.getIsPK();
        if (IsPK != null) {
            // Same 1 or 0 encoding as IsFavoriteByMe, with null kept as NULL.
            stmt.bindLong(20, IsPK ? 1l: 0l);
        }
 
        String PKMessage = entity.getPKMessage();
        if (PKMessage != null) {
            stmt.bindString(21, PKMessage);
        }
 
        String PKSongId = entity.getPKSongId();
        if (PKSongId != null) {
            stmt.bindString(22, PKSongId);
        }
 
        Integer LatestPKId = entity.getLatestPKId();
        if (LatestPKId != null) {
            // Parameter 23 corresponds to ordinal 22; getting this off by one would shift every
            // following value into the wrong column.
            stmt.bindLong(23, LatestPKId);
        }
 
        Integer Score = entity.getScore();
        if (Score != null) {
            stmt.bindLong(24, Score);
        }
 
        Integer WinCount = entity.getWinCount();
        if (WinCount != null) {
            stmt.bindLong(25, WinCount);
        }
 
        Integer LoseCount = entity.getLoseCount();
        if (LoseCount != null) {
            stmt.bindLong(26, LoseCount);
        }
 
        Integer DrawCount = entity.getDrawCount();
        if (DrawCount != null) {
            stmt.bindLong(27, DrawCount);
        }
 
        String PKId = entity.getPKId();
        if (PKId != null) {
            stmt.bindString(28, PKId);
        }
 
        String PicName = entity.getPicName();
        if (PicName != null) {
            stmt.bindString(29, PicName);
        }
 
        String Nick = entity.getNick();
        if (Nick != null) {
            stmt.bindString(30, Nick);
        }
 
        String Sex = entity.getSex();
        if (Sex != null) {
            stmt.bindString(31, Sex);
        }
 
        String Grade = entity.getGrade();
        if (Grade != null) {
            stmt.bindString(32, Grade);
        }
 
        String Type = entity.getType();
        if (Type != null) {
            stmt.bindString(33, Type);
        }
 
        Integer ChallengeType = entity.getChallengeType();
        if (ChallengeType != null) {
            stmt.bindLong(34, ChallengeType);
        }
 
        Long CreateTime = entity.getCreateTime();
        if (CreateTime != null) {
            // The final parameter, 35, matches the last of the 35 columns in CREATE TABLE.
            stmt.bindLong(35, CreateTime);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Only the key column at offset is read; a NULL there yields null instead of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MyPkHistory readEntity(Cursor cursor, int offset) {
        // Arguments follow column order, with cursor column offset+k feeding ordinal k. For
        // example, with offset 5, _id is column 5 and CreateTime column 39. Booleans are decoded
        // with getShort(...) != 0, and every NULL becomes a Java null.
        MyPkHistory entity = new MyPkHistory( //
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
            cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18), // PKCreateTime
            cursor.isNull(offset + 19) ? null : cursor.getShort(offset + 19) != 0, // IsPK
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // PKMessage
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // PKSongId
            cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22), // LatestPKId
            cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23), // Score
            cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24), // WinCount
            cursor.isNull(offset + 25) ? null : cursor.getInt(offset + 25), // LoseCount
            cursor.isNull(offset + 26) ? null : cursor.getInt(offset + 26), // DrawCount
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // PKId
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // PicName
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // Nick
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // Sex
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // Grade
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // Type
            cursor.isNull(offset + 33) ? null : cursor.getInt(offset + 33), // ChallengeType
            cursor.isNull(offset + 34) ? null : cursor.getLong(offset + 34) // CreateTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MyPkHistory entity, int offset) {
        // Overwrites all 35 fields, including those whose column is NULL, so the existing object
        // ends up mirroring the row rather than merging with old values.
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
        // Any non-zero stored value reads as true, so 1 and 2 both give true, 0 gives false and
        // NULL stays null, which matches the 1 or 0 written by bindValues.
        entity.setIsFavoriteByMe(cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0);
        entity.setSongScore(cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17));
        entity.setPKCreateTime(cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18));
        // Decoded the same way as IsFavoriteByMe.
        entity.setIsPK(cursor.isNull(offset + 19) ? null : cursor.getShort(offset + 19) != 0);
        entity.setPKMessage(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setPKSongId(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setLatestPKId(cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22));
        entity.setScore(cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23));
        entity.setWinCount(cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24));
        entity.setLoseCount(cursor.isNull(offset + 25) ? null : cursor.getInt(offset + 25));
        entity.setDrawCount(cursor.isNull(offset + 26) ? null : cursor.getInt(offset + 26));
        entity.setPKId(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setPicName(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setNick(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setSex(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setGrade(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setType(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setChallengeType(cursor.isNull(offset + 33) ? null : cursor.getInt(offset + 33));
        // offset+34 is the last column this entity owns; a cursor with columns after it leaves
        // them for other readers.
        entity.setCreateTime(cursor.isNull(offset + 34) ? null : cursor.getLong(offset + 34));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(MyPkHistory entity, long rowId) {
        // rowId is the _id SQLite just assigned. Storing it lets later update, delete and refresh
        // calls find this row by key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MyPkHistory entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // true lets AbstractDao update loaded MyPkHistory rows in place.
        return true;
    }
    
}
