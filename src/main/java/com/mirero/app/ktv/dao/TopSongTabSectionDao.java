/*
 * Maps TopSongTabSection objects to the six-column TOP_SONG_TAB_SECTION table through greenDAO's
 * AbstractDao, keyed by a Long id. bindValues writes an entity into statement parameters, and
 * readKey and the two readEntity methods rebuild it from a cursor row. updateKeyAfterInsert copies
 * the generated id back after an insert. The column order in createTable, the Properties ordinals,
 * the parameter indices and the cursor offsets must all stay aligned.
 */
package com.mirero.app.ktv.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table TOP_SONG_TAB_SECTION.
 */
public class TopSongTabSectionDao extends AbstractDao<TopSongTabSection, Long> {

    public static final String TABLENAME = "TOP_SONG_TAB_SECTION";

    /**
     * Properties of entity TopSongTabSection.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 5 give each column's position in createTable and its cursor offset. The
         * bind index is the ordinal plus one, so Url at ordinal 4 binds to parameter 5. Only Id is
         * the primary key, mapped to column _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property KtvId = new Property(1, Integer.class, "KtvId", false, "KtvId");
        public final static Property Type = new Property(2, Integer.class, "Type", false, "Type");
        public final static Property Text = new Property(3, String.class, "Text", false, "Text");
        public final static Property Url = new Property(4, String.class, "Url", false, "Url");
        public final static Property CreateTime = new Property(5, Long.class, "CreateTime", false, "CreateTime");
    }

    public TopSongTabSectionDao(DaoConfig config) {
        super(config);
    }
    
    public TopSongTabSectionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // IF NOT EXISTS is added only when ifNotExists is true; otherwise creating an existing
        // table fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is generated by SQLite when an insert binds it as NULL, and AUTOINCREMENT keeps
        // deleted ids from being reused. All other columns accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "'TOP_SONG_TAB_SECTION' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'KtvId' INTEGER," + // 1: KtvId
                "'Type' INTEGER," + // 2: Type
                "'Text' TEXT," + // 3: Text
                "'Url' TEXT," + // 4: Url
                "'CreateTime' INTEGER);"); // 5: CreateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Leaving out IF EXISTS makes execSQL throw when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TOP_SONG_TAB_SECTION'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, TopSongTabSection entity) {
        // Resets every parameter so that fields null on this entity are written as NULL, not as a
        // value left from an earlier bind of the same statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves _id NULL so SQLite assigns the next key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer KtvId = entity.getKtvId();
        if (KtvId != null) {
            stmt.bindLong(2, KtvId);
        }
 
        Integer Type = entity.getType();
        if (Type != null) {
            stmt.bindLong(3, Type);
        }
 
        String Text = entity.getText();
        if (Text != null) {
            stmt.bindString(4, Text);
        }
 
        String Url = entity.getUrl();
        if (Url != null) {
            stmt.bindString(5, Url);
        }
 
        Long CreateTime = entity.getCreateTime();
        if (CreateTime != null) {
            stmt.bindLong(6, CreateTime);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor; a NULL _id gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TopSongTabSection readEntity(Cursor cursor, int offset) {
        // Each cell is checked with isNull first so that a NULL column yields a null field rather
        // than a number.
        TopSongTabSection entity = new TopSongTabSection( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // KtvId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // Type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // Text
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // Url
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // CreateTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TopSongTabSection entity, int offset) {
        // Refreshes an existing object in place, overwriting all six fields, id included, in the
        // same order as the constructor call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setKtvId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setText(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCreateTime(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(TopSongTabSection entity, long rowId) {
        // Writes the insert's row id into the entity. Because _id is the INTEGER PRIMARY KEY, that
        // row id is the same value as _id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TopSongTabSection entity) {
        // Yields null for a null entity as well as for one whose id has not been assigned.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // True marks the entity as having settable fields, which updateKeyAfterInsert and the
        // in-place readEntity use.
        return true;
    }
    
}
