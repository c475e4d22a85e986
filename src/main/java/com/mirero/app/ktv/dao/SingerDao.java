/*
 * Maps Singer entities to a SQLite table named SINGER through greenDAO's AbstractDao. Column order
 * must agree in five places: Properties, the CREATE TABLE statement, bindValues, and both
 * readEntity methods. This matters because statements bind by 1-based position 1..7 and cursors
 * read by offset + 0..6. On insert the base class runs a statement filled by bindValues, then
 * passes the new row id to updateKeyAfterInsert, which writes it back onto the entity. createTable
 * and dropTable are static and take the database directly, so they can run before any DAO instance
 * exists.
 */
package com.mirero.app.ktv.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class SingerDao extends AbstractDao<Singer, Long> {

	public static final String TABLENAME = "SINGER";

	/**
	 * Each Property's first argument is its ordinal, equal to the column's cursor offset and one
	 * less than its bind index. Id is the only property flagged as primary key (the true
	 * argument), and its field name "id" differs from its column name "_id".
	 */
	public static class Properties {

		public final static Property Id = new Property(0, Long.class, "id",
				true, "_id");
		public final static Property SingerType = new Property(1,
				Integer.class, "SingerType", false, "SingerType");
		public final static Property CategoryId = new Property(2,
				Integer.class, "CategoryId", false, "CategoryId");
		public final static Property CategoryName = new Property(3,
				String.class, "CategoryName", false, "CategoryName");
		public final static Property IsHasCategory = new Property(4,
				Integer.class, "IsHasCategory", false, "IsHasCategory");
		public final static Property PictureSource = new Property(5,
				String.class, "PictureSource", false, "PictureSource");
		public final static Property CreateTime = new Property(6, Long.class,
				"CreateTime", false, "CreateTime");
	};

	public SingerDao(DaoConfig config) {
		super(config);
	}

	/**
	 * Passes the session to the base class, so entities loaded through this DAO can be tied to
	 * that session rather than only to the config.
	 */
	public SingerDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// With ifNotExists true the SQL begins "CREATE TABLE IF NOT EXISTS 'SINGER' ("; with
		// false, calling this when the table already exists makes SQLite raise an error.
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// _id is INTEGER PRIMARY KEY, so it aliases SQLite's rowid, and AUTOINCREMENT keeps SQLite
		// from reusing ids of deleted rows.
		db.execSQL("CREATE TABLE " + constraint + "'SINGER' ("
				+ "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ,"
				+ "'SingerType' INTEGER," + "'CategoryId' INTEGER,"
				+ "'CategoryName' TEXT," + "'IsHasCategory' INTEGER,"
				+ "'PictureSource' TEXT," + "'CreateTime' INTEGER);");
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		// With ifExists false, dropping a table that is not there makes SQLite raise an error
		// instead of doing nothing.
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "")
				+ "'SINGER'";
		db.execSQL(sql);
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, Singer entity) {
		// The statement is reused across entities and null fields are skipped below, so without
		// clearing, a slot left unbound would still carry the previous entity's value instead of
		// NULL.
		stmt.clearBindings();

		// A null id leaves slot 1 as NULL, so SQLite assigns the next _id on insert; that value
		// comes back through updateKeyAfterInsert.
		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}

		// The Integer is unboxed and widened to long for bindLong; SQLite stores it as INTEGER
		// either way.
		Integer SingerType = entity.getSingerType();
		if (SingerType != null) {
			stmt.bindLong(2, SingerType);
		}

		Integer CategoryId = entity.getCategoryId();
		if (CategoryId != null) {
			stmt.bindLong(3, CategoryId);
		}

		String CategoryName = entity.getCategoryName();
		if (CategoryName != null) {
			stmt.bindString(4, CategoryName);
		}

		Integer IsHasCategory = entity.getIsHasCategory();
		if (IsHasCategory != null) {
			stmt.bindLong(5, IsHasCategory);
		}

		String PictureSource = entity.getPictureSource();
		if (PictureSource != null) {
			stmt.bindString(6, PictureSource);
		}

		Long CreateTime = entity.getCreateTime();
		if (CreateTime != null) {
			stmt.bindLong(7, CreateTime);
		}
	}

	/**
	 * Because _id aliases rowid, the rowId returned by the insert is the new primary key, e.g.
	 * rowId 42 sets the entity's id to 42 and returns 42.
	 */
	@Override
	protected Long updateKeyAfterInsert(Singer entity, long rowId) {
		entity.setId(rowId);
		return rowId;
	}

	@Override
	public Long getKey(Singer entity) {
		// A null entity yields a null key instead of throwing.
		if (entity != null) {
			return entity.getId();
		} else {
			return null;
		}
	}

	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}

	@Override
	public Long readKey(Cursor cursor, int offset) {
		// The offset shifts every read, so with offset 7 the key comes from column 7; a NULL there
		// gives null, not 0.
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	@Override
	public Singer readEntity(Cursor cursor, int offset) {
		// Builds a new Singer from seven consecutive columns. Each column is checked with isNull
		// first so a NULL stays null instead of becoming the getter's primitive default.
		Singer entity = new Singer(cursor.isNull(offset + 0) ? null
				: cursor.getLong(offset + 0), // id
				cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // SingerType
				cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // CategoryId
				cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // CategoryName
				cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // IsHasCategory
				cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // PictureSource
				cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6) // CreateTime
		);
		return entity;
	}

	@Override
	public void readEntity(Cursor cursor, Singer entity, int offset) {
		// Overwrites every field of an existing entity, including setting a field to null when its
		// column is NULL, so no value from before the read survives.
		entity.setId(cursor.isNull(offset + 0) ? null : cursor
				.getLong(offset + 0));
		entity.setSingerType(cursor.isNull(offset + 1) ? null : cursor
				.getInt(offset + 1));
		entity.setCategoryId(cursor.isNull(offset + 2) ? null : cursor
				.getInt(offset + 2));
		entity.setCategoryName(cursor.isNull(offset + 3) ? null : cursor
				.getString(offset + 3));
		entity.setIsHasCategory(cursor.isNull(offset + 4) ? null : cursor
				.getInt(offset + 4));
		entity.setPictureSource(cursor.isNull(offset + 5) ? null : cursor
				.getString(offset + 5));
		entity.setCreateTime(cursor.isNull(offset + 6) ? null : cursor
				.getLong(offset + 6));
	}
}
