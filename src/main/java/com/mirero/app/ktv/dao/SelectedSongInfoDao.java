/*
 * Persists selected-song info entities in one SQLite table through greenDAO. Schema setup and
 * removal come from createTable and dropTable, and bindValues feeds the base class's insert and
 * update statements. readKey and the two readEntity overloads convert cursor rows back into keys
 * or entities, and updateKeyAfterInsert writes each generated row id into its entity. The eight
 * columns keep one order across the Properties ordinals, CREATE TABLE, the 1-based bind indices
 * and the 0-based cursor offsets.
 */
package com.mirero.app.ktv.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table SELECTED_SONG_INFO.
 */
public class SelectedSongInfoDao extends AbstractDao<SelectedSongInfo, Long> {

    /**
     * The table name is repeated as a literal in createTable and dropTable, so a rename must
     * change all three.
     */
    public static final String TABLENAME = "SELECTED_SONG_INFO";

    /**
     * Properties of entity SelectedSongInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal is the cursor position relative to the entity's first column, and the bind
         * index is the ordinal plus one. For example, Size, with ordinal 5, is read at offset + 5
         * and bound at index 6.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SongId = new Property(1, String.class, "SongId", false, "SongId");
        public final static Property Name = new Property(2, String.class, "Name", false, "Name");
        public final static Property Artist = new Property(3, String.class, "Artist", false, "Artist");
        public final static Property SourceId = new Property(4, Integer.class, "SourceId", false, "SourceId");
        public final static Property Size = new Property(5, Integer.class, "Size", false, "Size");
        /**
         * IsLike is a Boolean, kept in an INTEGER column as 1 or 0, so the entity sees true, false
         * or null rather than a raw number.
         */
        public final static Property IsLike = new Property(6, Boolean.class, "IsLike", false, "IsLike");
        public final static Property CreateTime = new Property(7, Long.class, "CreateTime", false, "CreateTime");
    }

    public SelectedSongInfoDao(DaoConfig config) {
        super(config);
    }
    
    public SelectedSongInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // ifNotExists adds IF NOT EXISTS, so running this against an existing table is a no-op
        // rather than an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // IsLike is declared INTEGER because SQLite has no boolean type. A NULL _id on insert lets
        // AUTOINCREMENT assign an id above any this table has used.
        db.execSQL("CREATE TABLE " + constraint + "'SELECTED_SONG_INFO' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'SongId' TEXT," + // 1: SongId
                "'Name' TEXT," + // 2: Name
                "'Artist' TEXT," + // 3: Artist
                "'SourceId' INTEGER," + // 4: SourceId
                "'Size' INTEGER," + // 5: Size
                "'IsLike' INTEGER," + // 6: IsLike
                "'CreateTime' INTEGER);"); // 7: CreateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS, dropping a missing table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SELECTED_SONG_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, SelectedSongInfo entity) {
        // The reused statement keeps old bindings until they are cleared, so this step makes each
        // skipped field bind as NULL.
        stmt.clearBindings();
 
        // An unset id stays unbound, so SQLite generates the key. Each field is null-checked,
        // because null cannot be passed to bindString and a null Integer or Long would throw when
        // unboxed.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String SongId = entity.getSongId();
        if (SongId != null) {
            stmt.bindString(2, SongId);
        }
 
        String Name = entity.getName();
        if (Name != null) {
            stmt.bindString(3, Name);
        }
 
        String Artist = entity.getArtist();
        if (Artist != null) {
            stmt.bindString(4, Artist);
        }
 
        Integer SourceId = entity.getSourceId();
        if (SourceId != null) {
            stmt.bindLong(5, SourceId);
        }
 
        Integer Size = entity.getSize();
        if (Size != null) {
            stmt.bindLong(6, Size);
        }
 
        // true binds 1 and false binds 0 at index 7. A null IsLike leaves the column NULL, so
        // unknown stays distinct from false.
        Boolean IsLike = entity.getIsLike();
        if (IsLike != null) {
            stmt.bindLong(7, IsLike ? 1l: 0l);
        }
 
        Long CreateTime = entity.getCreateTime();
        if (CreateTime != null) {
            stmt.bindLong(8, CreateTime);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null if the _id column at offset + 0 is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SelectedSongInfo readEntity(Cursor cursor, int offset) {
        // Argument n comes from offset + n in column order. IsLike is rebuilt as getShort(...) !=
        // 0, so a stored 0 gives false, any other number gives true and NULL gives null.
        SelectedSongInfo entity = new SelectedSongInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // SongId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // Name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // Artist
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // SourceId
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // Size
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // IsLike
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7) // CreateTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SelectedSongInfo entity, int offset) {
        // Refills every field of an existing instance, setting null for NULL columns, so nothing
        // from its earlier state is kept.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSongId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setArtist(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSourceId(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setSize(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        // Uses the same conversion as the constructor path: 0 gives false, any non-zero value
        // gives true and NULL gives null.
        entity.setIsLike(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setCreateTime(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(SelectedSongInfo entity, long rowId) {
        // Records the id SQLite returned for the insert in the entity and returns it as the
        // entity's key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SelectedSongInfo entity) {
        // Returns null for a null entity or for one whose id has not been set.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returns a fixed true. updateKeyAfterInsert and the in-place readEntity call the entity's
        // setters.
        return true;
    }
    
}
