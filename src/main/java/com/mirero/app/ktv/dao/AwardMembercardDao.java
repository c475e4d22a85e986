/*
 * Maps AwardMembercard objects to rows of the AWARD_MEMBERCARD table through the greenDAO base
 * class. createTable and dropTable manage the schema, bindValues turns an object into the
 * parameters of a prepared write statement, and the two readEntity methods turn a cursor row back
 * into an object. One column order ties these together: the Properties ordinals, the CREATE TABLE
 * text, the bind indexes (ordinal plus one) and the cursor offsets. Any column change has to be
 * made in all four places.
 */
package com.mirero.app.ktv.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table AWARD_MEMBERCARD.
 */
public class AwardMembercardDao extends AbstractDao<AwardMembercard, Long> {

    /**
     * Must match the table name written out literally in createTable and dropTable, because
     * changing this constant does not change those strings.
     */
    public static final String TABLENAME = "AWARD_MEMBERCARD";

    /**
     * Properties of entity AwardMembercard.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position that the cursor offsets use. Only Id passes
         * true as the primary key, and it maps to the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "Name", false, "Name");
        public final static Property Num = new Property(2, Integer.class, "Num", false, "Num");
        public final static Property Source = new Property(3, String.class, "Source", false, "Source");
        public final static Property Expiry = new Property(4, Long.class, "Expiry", false, "Expiry");
        public final static Property Expirystatus = new Property(5, Boolean.class, "Expirystatus", false, "Expirystatus");
        public final static Property Pic = new Property(6, String.class, "Pic", false, "Pic");
        public final static Property AwardKey = new Property(7, String.class, "AwardKey", false, "AwardKey");
        public final static Property Importable = new Property(8, Boolean.class, "Importable", false, "Importable");
        public final static Property Url = new Property(9, String.class, "Url", false, "Url");
        public final static Property CreateTime = new Property(10, Long.class, "CreateTime", false, "CreateTime");
    }

    public AwardMembercardDao(DaoConfig config) {
        super(config);
    }
    
    public AwardMembercardDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // When ifNotExists is true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'AWARD_MEMBERCARD' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'Name' TEXT," + // 1: Name
                "'Num' INTEGER," + // 2: Num
                "'Source' TEXT," + // 3: Source
                "'Expiry' INTEGER," + // 4: Expiry
                "'Expirystatus' INTEGER," + // 5: Expirystatus
                "'Pic' TEXT," + // 6: Pic
                "'AwardKey' TEXT," + // 7: AwardKey
                "'Importable' INTEGER," + // 8: Importable
                "'Url' TEXT," + // 9: Url
                "'CreateTime' INTEGER);"); // 10: CreateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // When ifExists is false, dropping a table that is not there makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'AWARD_MEMBERCARD'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, AwardMembercard entity) {
        // The base class reuses prepared statements, so values bound for the previous entity must
        // be cleared first. Any field that is null below is then left unbound and is written as
        // NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // If id is null on insert, parameter 1 stays NULL, and the INTEGER PRIMARY KEY
        // AUTOINCREMENT column receives a fresh row id from SQLite.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String Name = entity.getName();
        if (Name != null) {
            stmt.bindString(2, Name);
        }
 
        Integer Num = entity.getNum();
        if (Num != null) {
            stmt.bindLong(3, Num);
        }
 
        String Source = entity.getSource();
        if (Source != null) {
            stmt.bindString(4, Source);
        }
 
        Long Expiry = entity.getExpiry();
        if (Expiry != null) {
            stmt.bindLong(5, Expiry);
        }
 
        Boolean Expirystatus = entity.getExpirystatus();
        if (Expirystatus != null) {
            // Booleans are stored as INTEGER 1 or 0. readEntity reverses this with getShort != 0,
            // so true is written as 1 and reads back as true.
            stmt.bindLong(6, Expirystatus ? 1l: 0l);
        }
 
        String Pic = entity.getPic();
        if (Pic != null) {
            stmt.bindString(7, Pic);
        }
 
        String AwardKey = entity.getAwardKey();
        if (AwardKey != null) {
            stmt.bindString(8, AwardKey);
        }
 
        Boolean Importable = entity.getImportable();
        if (Importable != null) {
            stmt.bindLong(9, Importable ? 1l: 0l);
        }
 
        String Url = entity.getUrl();
        if (Url != null) {
            stmt.bindString(10, Url);
        }
 
        Long CreateTime = entity.getCreateTime();
        if (CreateTime != null) {
            stmt.bindLong(11, CreateTime);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the entity's first column, at offset + 0, and a NULL there yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public AwardMembercard readEntity(Cursor cursor, int offset) {
        // offset is the cursor position of this entity's first column: 0 for a plain query, larger
        // when other columns come first. Each column is checked with isNull so that NULL stays
        // null; for example, a NULL Num gives a null Integer rather than 0.
        AwardMembercard entity = new AwardMembercard( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // Name
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // Num
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // Source
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // Expiry
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // Expirystatus
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // Pic
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // AwardKey
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // Importable
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // Url
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10) // CreateTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AwardMembercard entity, int offset) {
        // Uses the same mapping as the other readEntity but writes into an existing object,
        // refreshing it in place. Every field is overwritten, with null where the column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNum(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setSource(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setExpiry(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setExpirystatus(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setPic(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAwardKey(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setImportable(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setUrl(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCreateTime(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(AwardMembercard entity, long rowId) {
        // Receives the row id SQLite returned for the insert. Storing it on the object lets a
        // later update or delete find the same row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(AwardMembercard entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Always returns true. The base class checks this flag to know it may write into the
        // entity, as updateKeyAfterInsert does.
        return true;
    }
    
}
