/*
 * Maps MyPawn objects to rows of the SQLite table MY_PAWN, which has nine columns: an
 * autoincrement _id key, seven integer counters and a CreateTime long. Each column's ordinal in
 * Properties is also its cursor offset in readKey and both readEntity methods, and that ordinal
 * plus one is its bind index in bindValues. The column order in createTable, Properties,
 * bindValues and the readers must therefore stay the same. On insert, bindValues fills the
 * statement and updateKeyAfterInsert copies the new row id back into the entity. On load, the
 * readers rebuild or refill an entity from a cursor row, starting at a given offset.
 */
package com.mirero.app.ktv.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "MY_PAWN".
*/
public class MyPawnDao extends AbstractDao<MyPawn, Long> {

    /**
     * Names the table for callers, but createTable and dropTable repeat 'MY_PAWN' as a literal, so
     * a rename must change all three.
     */
    public static final String TABLENAME = "MY_PAWN";

    /**
     * Properties of entity MyPawn.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column ordinal; the fourth (true only here) marks the primary
         * key, which is stored in the column "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, Integer.class, "UserId", false, "UserId");
        public final static Property DrawCount = new Property(2, Integer.class, "DrawCount", false, "DrawCount");
        public final static Property PawnCount = new Property(3, Integer.class, "PawnCount", false, "PawnCount");
        public final static Property WinCount = new Property(4, Integer.class, "WinCount", false, "WinCount");
        public final static Property LoseCount = new Property(5, Integer.class, "LoseCount", false, "LoseCount");
        public final static Property LotteryRemaintimes = new Property(6, Integer.class, "LotteryRemaintimes", false, "LotteryRemaintimes");
        public final static Property HitCount = new Property(7, Integer.class, "HitCount", false, "HitCount");
        /**
         * CreateTime is the only non-key column read and written as a long; the other seven
         * counters are Integer.
         */
        public final static Property CreateTime = new Property(8, Long.class, "CreateTime", false, "CreateTime");
    };


    public MyPawnDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Also passes the DaoSession to AbstractDao.
     */
    public MyPawnDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, a second call on an existing table is a no-op; with false, SQLite
        // raises an error because the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns are declared in ordinal order 0..8, matching Properties and the offsets used by
        // the readers.
        db.execSQL("CREATE TABLE " + constraint + "'MY_PAWN' (" +
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'UserId' INTEGER," + // 1: UserId
                "'DrawCount' INTEGER," + // 2: DrawCount
                "'PawnCount' INTEGER," + // 3: PawnCount
                "'WinCount' INTEGER," + // 4: WinCount
                "'LoseCount' INTEGER," + // 5: LoseCount
                "'LotteryRemaintimes' INTEGER," + // 6: LotteryRemaintimes
                "'HitCount' INTEGER," + // 7: HitCount
                "'CreateTime' INTEGER);"); // 8: CreateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MY_PAWN'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, MyPawn entity) {
        // The statement may be reused for several entities, so old values must be cleared; a null
        // field then leaves its slot unbound, which SQLite stores as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind indexes are 1-based, so ordinal n binds at n+1: id (ordinal 0) goes to index 1.
            // A null id stays NULL, and the AUTOINCREMENT column then assigns one.
            stmt.bindLong(1, id);
        }
 
        Integer UserId = entity.getUserId();
        if (UserId != null) {
            // The Integer is unboxed and widened to long; for example, UserId 42 (ordinal 1) is
            // bound at index 2.
            stmt.bindLong(2, UserId);
        }
 
        Integer DrawCount = entity.getDrawCount();
        if (DrawCount != null) {
            stmt.bindLong(3, DrawCount);
        }
 
        Integer PawnCount = entity.getPawnCount();
        if (PawnCount != null) {
            stmt.bindLong(4, PawnCount);
        }
 
        Integer WinCount = entity.getWinCount();
        if (WinCount != null) {
            stmt.bindLong(5, WinCount);
        }
 
        Integer LoseCount = entity.getLoseCount();
        if (LoseCount != null) {
            stmt.bindLong(6, LoseCount);
        }
 
        Integer LotteryRemaintimes = entity.getLotteryRemaintimes();
        if (LotteryRemaintimes != null) {
            stmt.bindLong(7, LotteryRemaintimes);
        }
 
        Integer HitCount = entity.getHitCount();
        if (HitCount != null) {
            stmt.bindLong(8, HitCount);
        }
 
        Long CreateTime = entity.getCreateTime();
        if (CreateTime != null) {
            // Index 9 is the last column (ordinal 8).
            stmt.bindLong(9, CreateTime);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset is where this entity's columns start in the cursor row, so the key sits at
        // offset+0. A NULL key gives null rather than a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MyPawn readEntity(Cursor cursor, int offset) {
        // Each isNull check keeps a SQL NULL as a Java null instead of letting getInt or getLong
        // supply a number; argument order must match the MyPawn constructor.
        MyPawn entity = new MyPawn(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // UserId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // DrawCount
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // PawnCount
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // WinCount
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // LoseCount
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // LotteryRemaintimes
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // HitCount
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8) // CreateTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MyPawn entity, int offset) {
        // Overwrites all nine fields of an existing entity in place, so a NULL column resets the
        // matching field to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setDrawCount(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setPawnCount(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setWinCount(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setLoseCount(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setLotteryRemaintimes(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setHitCount(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setCreateTime(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(MyPawn entity, long rowId) {
        // Since _id is an INTEGER PRIMARY KEY, the SQLite row id from the insert is the key, and
        // it is stored on the entity.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MyPawn entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true allows rows of this table to be updated, not only inserted and deleted.
        return true;
    }
    
}
