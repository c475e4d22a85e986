/*
 * Maps MyLocalPracticeSong objects to rows of the SQLite table MY_LOCAL_PRACTICE_SONG through
 * greenDAO's AbstractDao. The static createTable and dropTable calls manage the schema. The base
 * class calls the instance methods: bindValues writes an entity into a prepared statement,
 * readEntity and readKey build objects or keys from a cursor, and updateKeyAfterInsert stores the
 * new row id. Field position is the shared contract. Property ordinal k, column k of CREATE TABLE,
 * statement parameter k+1 and cursor column offset+k must all name the same field, so a column
 * change has to be made in all four places.
 */
package com.mirero.app.ktv.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table MY_LOCAL_PRACTICE_SONG.
 */
public class MyLocalPracticeSongDao extends AbstractDao<MyLocalPracticeSong, Long> {

    /**
     * The same name is written out literally inside the SQL of createTable and dropTable, so
     * renaming the table means changing those strings too.
     */
    public static final String TABLENAME = "MY_LOCAL_PRACTICE_SONG";

    /**
     * Properties of entity MyLocalPracticeSong.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag set makes this the key column. The entity property
         * is called id while the database column is _id, so raw SQL must use _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, Integer.class, "UserId", false, "UserId");
        public final static Property SongId = new Property(2, String.class, "SongId", false, "SongId");
        public final static Property SongName = new Property(3, String.class, "SongName", false, "SongName");
        public final static Property SingerName = new Property(4, String.class, "SingerName", false, "SingerName");
        public final static Property SourceId = new Property(5, String.class, "SourceId", false, "SourceId");
        public final static Property SongPath = new Property(6, String.class, "SongPath", false, "SongPath");
        public final static Property SongScore = new Property(7, String.class, "SongScore", false, "SongScore");
        public final static Property Duration = new Property(8, Long.class, "Duration", false, "Duration");
        public final static Property IsUpload = new Property(9, Integer.class, "IsUpload", false, "IsUpload");
    }

    public MyLocalPracticeSongDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as the single-argument form but also hands the session to AbstractDao.
     */
    public MyLocalPracticeSongDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the SQL becomes CREATE TABLE IF NOT EXISTS
        // 'MY_LOCAL_PRACTICE_SONG' (...), so running it against an existing table does nothing
        // instead of raising an SQLiteException.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT on _id makes SQLite hand out ever-increasing row ids that are not reused
        // after deletes. Every other column is nullable and has no default.
        db.execSQL("CREATE TABLE " + constraint + "'MY_LOCAL_PRACTICE_SONG' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'UserId' INTEGER," + // 1: UserId
                "'SongId' TEXT," + // 2: SongId
                "'SongName' TEXT," + // 3: SongName
                "'SingerName' TEXT," + // 4: SingerName
                "'SourceId' TEXT," + // 5: SourceId
                "'SongPath' TEXT," + // 6: SongPath
                "'SongScore' TEXT," + // 7: SongScore
                "'Duration' INTEGER," + // 8: Duration
                "'IsUpload' INTEGER);"); // 9: IsUpload
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there fails with an SQLiteException
        // from execSQL.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MY_LOCAL_PRACTICE_SONG'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, MyLocalPracticeSong entity) {
        // Null fields below are skipped rather than bound, so clearing first is what turns them
        // into NULL. Without it, a reused statement would keep the previous entity's value in
        // those parameters.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Parameters are 1-based, so ordinal 0 binds at index 1. A null id leaves _id NULL,
            // and SQLite then assigns a fresh row id on insert.
            stmt.bindLong(1, id);
        }
 
        Integer UserId = entity.getUserId();
        if (UserId != null) {
            stmt.bindLong(2, UserId);
        }
 
        String SongId = entity.getSongId();
        if (SongId != null) {
            stmt.bindString(3, SongId);
        }
 
        String SongName = entity.getSongName();
        if (SongName != null) {
            stmt.bindString(4, SongName);
        }
 
        String SingerName = entity.getSingerName();
        if (SingerName != null) {
            stmt.bindString(5, SingerName);
        }
 
        String SourceId = entity.getSourceId();
        if (SourceId != null) {
            stmt.bindString(6, SourceId);
        }
 
        String SongPath = entity.getSongPath();
        if (SongPath != null) {
            stmt.bindString(7, SongPath);
        }
 
        String SongScore = entity.getSongScore();
        if (SongScore != null) {
            stmt.bindString(8, SongScore);
        }
 
        Long Duration = entity.getDuration();
        if (Duration != null) {
            stmt.bindLong(9, Duration);
        }
 
        Integer IsUpload = entity.getIsUpload();
        if (IsUpload != null) {
            stmt.bindLong(10, IsUpload);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset, returning null rather than 0 when that column is
        // NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MyLocalPracticeSong readEntity(Cursor cursor, int offset) {
        // Arguments must follow column order, because cursor column offset+k feeds property
        // ordinal k. For example, with offset 3, _id comes from column 3 and IsUpload from column
        // 12. Each NULL becomes a Java null, not 0 or an empty string.
        MyLocalPracticeSong entity = new MyLocalPracticeSong( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // UserId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // SongId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // SongName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // SingerName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // SourceId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // SongPath
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // SongScore
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // Duration
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9) // IsUpload
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MyLocalPracticeSong entity, int offset) {
        // Every field is overwritten, including those whose column is NULL, so the passed-in
        // object ends up matching the row exactly rather than being merged with it.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setSongId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSongName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSingerName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSourceId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSongPath(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSongScore(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDuration(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setIsUpload(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(MyLocalPracticeSong entity, long rowId) {
        // rowId is the _id SQLite assigned during the insert. Writing it into the entity lets
        // later update, delete or refresh calls locate this row by key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MyLocalPracticeSong entity) {
        // A null entity gives a null key instead of a NullPointerException.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that rows of this type can be changed in place after
        // loading.
        return true;
    }
    
}
