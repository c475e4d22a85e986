/*
 * Maps SongPKChooseSong entities to and from rows of the SONG_PKCHOOSE_SONG SQLite table for the
 * greenDAO AbstractDao base class. The base class calls bindValues to write an entity into a
 * prepared insert or update statement, and calls readKey and readEntity to turn cursor rows back
 * into keys and entities. The column order is fixed in five places that must stay in step: the
 * Properties ordinals, the CREATE TABLE column list, the 1-based bind indexes in bindValues, and
 * the 0-based cursor offsets in both readEntity methods. Apart from _id, every column is nullable,
 * and a null field is stored as SQL NULL and read back as null.
 */
package com.mirero.app.ktv.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * The key type is Long and maps to the _id column; an entity inserted with a null id gets its id
 * from SQLite, and updateKeyAfterInsert writes it back into the entity.
 */
public class SongPKChooseSongDao extends AbstractDao<SongPKChooseSong, Long>
{

	/**
	 * The SQL in createTable and dropTable spells the table name out literally rather than using
	 * this constant, so renaming the table means changing all three places.
	 */
	public static final String TABLENAME = "SONG_PKCHOOSE_SONG";

	/**
	 * Properties of entity SongPKChooseSong.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties
	{
		/**
		 * Each Property carries its ordinal, Java type, field name, primary-key flag and column
		 * name. The ordinal equals the column's position in createTable and its cursor offset in
		 * readEntity, and bindValues binds the value at ordinal + 1. Only Id is flagged as the
		 * primary key, and it maps to the _id column rather than to a column named after the
		 * field.
		 */
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property SongId = new Property(1, String.class, "SongId", false, "SongId");
		public final static Property SongUri = new Property(2, String.class, "SongUri", false, "SongUri");
		public final static Property LyricId = new Property(3, String.class, "LyricId", false, "LyricId");
		public final static Property LyricUri = new Property(4, String.class, "LyricUri", false, "LyricUri");
		public final static Property SongName = new Property(5, String.class, "SongName", false, "SongName");
		public final static Property Artist = new Property(6, String.class, "Artist", false, "Artist");
		public final static Property SingTime = new Property(7, Long.class, "SingTime", false, "SingTime");
		public final static Property SongDuration = new Property(8, Integer.class, "SongDuration", false,
				"SongDuration");
		public final static Property EnjoyCount = new Property(9, Integer.class, "EnjoyCount", false, "EnjoyCount");
		public final static Property ShareCount = new Property(10, Integer.class, "ShareCount", false, "ShareCount");
		public final static Property LikeCount = new Property(11, Integer.class, "LikeCount", false, "LikeCount");
		public final static Property CommentCount = new Property(12, Integer.class, "CommentCount", false,
				"CommentCount");
		public final static Property CommentContent = new Property(13, String.class, "CommentContent", false,
				"CommentContent");
		public final static Property UserId = new Property(14, Integer.class, "UserId", false, "UserId");
		/**
		 * Declared as Boolean here, but stored in an INTEGER column as 0 or 1; see bindValues and
		 * readEntity.
		 */
		public final static Property IsFavoriteByMe = new Property(15, Boolean.class, "IsFavoriteByMe", false,
				"IsFavoriteByMe");
		public final static Property SongScore = new Property(16, Integer.class, "SongScore", false, "SongScore");
		public final static Property PKCreateTime = new Property(17, Long.class, "PKCreateTime", false, "PKCreateTime");
		public final static Property IsPK = new Property(18, Boolean.class, "IsPK", false, "IsPK");
		public final static Property Reason = new Property(19, String.class, "Reason", false, "Reason");
		public final static Property PKMessage = new Property(20, String.class, "PKMessage", false, "PKMessage");
		public final static Property PKSongId = new Property(21, String.class, "PKSongId", false, "PKSongId");
		public final static Property LatestPKId = new Property(22, Integer.class, "LatestPKId", false, "LatestPKId");
		public final static Property Score = new Property(23, Integer.class, "Score", false, "Score");
		public final static Property WinCount = new Property(24, Integer.class, "WinCount", false, "WinCount");
		public final static Property LoseCount = new Property(25, Integer.class, "LoseCount", false, "LoseCount");
		public final static Property DrawCount = new Property(26, Integer.class, "DrawCount", false, "DrawCount");
		public final static Property PKId = new Property(27, String.class, "PKId", false, "PKId");
		public final static Property MyUserId = new Property(28, Integer.class, "MyUserId", false, "MyUserId");
		public final static Property CurPKSongId = new Property(29, String.class, "CurPKSongId", false, "CurPKSongId");
		/**
		 * CreateTime has the last ordinal, 30. Adding a column means extending every list in this
		 * class after it, with matching indexes.
		 */
		public final static Property CreateTime = new Property(30, Long.class, "CreateTime", false, "CreateTime");
	};

	/**
	 * Both constructors only hand the config, and in the second form the owning session, to
	 * AbstractDao.
	 */
	public SongPKChooseSongDao(DaoConfig config)
	{
		super(config);
	}

	public SongPKChooseSongDao(DaoConfig config, DaoSession daoSession)
	{
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists)
	{
		// With ifNotExists true, the statement does nothing when the table already exists, so
		// repeated calls are harmless; with false, SQLite reports an error if the table exists.
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// The column order here must match the Properties ordinals. AUTOINCREMENT on _id keeps
		// SQLite from reusing the id of a deleted row, and the Boolean fields get plain INTEGER
		// columns.
		db.execSQL("CREATE TABLE " + constraint + "'SONG_PKCHOOSE_SONG' (" + //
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
		"'IsFavoriteByMe' INTEGER," + // 15: IsFavoriteByMe
		"'SongScore' INTEGER," + // 16: SongScore
		"'PKCreateTime' INTEGER," + // 17: PKCreateTime
		"'IsPK' INTEGER," + // 18: IsPK
		"'Reason' TEXT," + // 19: Reason
		"'PKMessage' TEXT," + // 20: PKMessage
		"'PKSongId' TEXT," + // 21: PKSongId
		"'LatestPKId' INTEGER," + // 22: LatestPKId
		"'Score' INTEGER," + // 23: Score
		"'WinCount' INTEGER," + // 24: WinCount
		"'LoseCount' INTEGER," + // 25: LoseCount
		"'DrawCount' INTEGER," + // 26: DrawCount
		"'PKId' TEXT," + // 27: PKId
		"'MyUserId' INTEGER," + // 28: MyUserId
		"'CurPKSongId' TEXT," + // 29: CurPKSongId
		"'CreateTime' INTEGER);"); // 30: CreateTime
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists)
	{
		// With ifExists false, dropping a table that is not there makes execSQL throw an
		// SQLException.
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SONG_PKCHOOSE_SONG'";
		db.execSQL(sql);
	}

	/** @inheritdoc */
	@Override
	protected void bindValues(SQLiteStatement stmt, SongPKChooseSong entity)
	{
		// The base class reuses one compiled statement across entities, and a null field below is
		// simply left unbound. Without this clear, such a field would keep the previous entity's
		// value instead of becoming NULL.
		stmt.clearBindings();

		// A null id leaves parameter 1 unbound, so it is NULL and an insert lets SQLite choose the
		// next _id; a non-null id is written as given.
		Long id = entity.getId();
		if (id != null)
		{
			stmt.bindLong(1, id);
		}

		String SongId = entity.getSongId();
		if (SongId != null)
		{
			// Bind indexes are 1-based, so each column binds at its Properties ordinal plus one;
			// SongId has ordinal 1 and binds at 2.
			stmt.bindString(2, SongId);
		}

		String SongUri = entity.getSongUri();
		if (SongUri != null)
		{
			stmt.bindString(3, SongUri);
		}

		String LyricId = entity.getLyricId();
		if (LyricId != null)
		{
			stmt.bindString(4, LyricId);
		}

		String LyricUri = entity.getLyricUri();
		if (LyricUri != null)
		{
			stmt.bindString(5, LyricUri);
		}

		String SongName = entity.getSongName();
		if (SongName != null)
		{
			stmt.bindString(6, SongName);
		}

		String Artist = entity.getArtist();
		if (Artist != null)
		{
			stmt.bindString(7, Artist);
		}

		Long SingTime = entity.getSingTime();
		if (SingTime != null)
		{
			stmt.bindLong(8, SingTime);
		}

		Integer SongDuration = entity.getSongDuration();
		if (SongDuration != null)
		{
			// Integer values go through bindLong by widening to long, and the INTEGER column keeps
			// them unchanged.
			stmt.bindLong(9, SongDuration);
		}

		Integer EnjoyCount = entity.getEnjoyCount();
		if (EnjoyCount != null)
		{
			stmt.bindLong(10, EnjoyCount);
		}

		Integer ShareCount = entity.getShareCount();
		if (ShareCount != null)
		{
			stmt.bindLong(11, ShareCount);
		}

		Integer LikeCount = entity.getLikeCount();
		if (LikeCount != null)
		{
			stmt.bindLong(12, LikeCount);
		}

		Integer CommentCount = entity.getCommentCount();
		if (CommentCount != null)
		{
			stmt.bindLong(13, CommentCount);
		}

		String CommentContent = entity.getCommentContent();
		if (CommentContent != null)
		{
			stmt.bindString(14, CommentContent);
		}

		Integer UserId = entity.getUserId();
		if (UserId != null)
		{
			stmt.bindLong(15, UserId);
		}

		Boolean IsFavoriteByMe = entity.getIsFavoriteByMe();
		if (IsFavoriteByMe != null)
		{
			// true binds as 1 and false as 0, while null stays unbound and is stored as NULL, so
			// the column holds three states.
			stmt.bindLong(16, IsFavoriteByMe ? 1L : 0L);
		}

		Integer SongScore = entity.getSongScore();
		if (SongScore != null)
		{
			stmt.bindLong(17, SongScore);
		}

		Long PKCreateTime = entity.getPKCreateTime();
		if (PKCreateTime != null)
		{
			stmt.bindLong(18, PKCreateTime);
		}

		Boolean IsPK = entity.getIsPK();
		if (IsPK != null)
		{
			stmt.bindLong(19, IsPK ? 1L : 0L);
		}

		String Reason = entity.getReason();
		if (Reason != null)
		{
			stmt.bindString(20, Reason);
		}

		String PKMessage = entity.getPKMessage();
		if (PKMessage != null)
		{
			stmt.bindString(21, PKMessage);
		}

		String PKSongId = entity.getPKSongId();
		if (PKSongId != null)
		{
			stmt.bindString(22, PKSongId);
		}

		Integer LatestPKId = entity.getLatestPKId();
		if (LatestPKId != null)
		{
			stmt.bindLong(23, LatestPKId);
		}

		Integer Score = entity.getScore();
		if (Score != null)
		{
			stmt.bindLong(24, Score);
		}

		Integer WinCount = entity.getWinCount();
		if (WinCount != null)
		{
			stmt.bindLong(25, WinCount);
		}

		Integer LoseCount = entity.getLoseCount();
		if (LoseCount != null)
		{
			stmt.bindLong(26, LoseCount);
		}

		Integer DrawCount = entity.getDrawCount();
		if (DrawCount != null)
		{
			stmt.bindLong(27, DrawCount);
		}

		String PKId = entity.getPKId();
		if (PKId != null)
		{
			stmt.bindString(28, PKId);
		}

		Integer MyUserId = entity.getMyUserId();
		if (MyUserId != null)
		{
			stmt.bindLong(29, MyUserId);
		}

		String CurPKSongId = entity.getCurPKSongId();
		if (CurPKSongId != null)
		{
			stmt.bindString(30, CurPKSongId);
		}

		Long CreateTime = entity.getCreateTime();
		if (CreateTime != null)
		{
			// Index 31 is the last parameter, matching the table's 31 columns; any new column must
			// bind at 32 and onward in the same order.
			stmt.bindLong(31, CreateTime);
		}
	}

	/** @inheritdoc */
	@Override
	public Long readKey(Cursor cursor, int offset)
	{
		// offset is where this entity's columns begin in the cursor row, so _id is at offset + 0.
		// A NULL _id yields a null key.
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	/** @inheritdoc */
	@Override
	public SongPKChooseSong readEntity(Cursor cursor, int offset)
	{
		// Reads columns offset + 0 to offset + 30 in Properties order into the all-fields
		// constructor; with offset 5, for example, SongId comes from column 6 and CreateTime from
		// column 35. Each column is tested with isNull first, because the primitive cursor getters
		// cannot return null. Boolean columns are read as getShort(...) != 0, so any non-zero
		// value becomes true.
		SongPKChooseSong entity = new SongPKChooseSong( //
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
		cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0, // IsFavoriteByMe
		cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16), // SongScore
		cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17), // PKCreateTime
		cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0, // IsPK
		cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // Reason
		cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // PKMessage
		cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // PKSongId
		cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22), // LatestPKId
		cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23), // Score
		cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24), // WinCount
		cursor.isNull(offset + 25) ? null : cursor.getInt(offset + 25), // LoseCount
		cursor.isNull(offset + 26) ? null : cursor.getInt(offset + 26), // DrawCount
		cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // PKId
		cursor.isNull(offset + 28) ? null : cursor.getInt(offset + 28), // MyUserId
		cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // CurPKSongId
		cursor.isNull(offset + 30) ? null : cursor.getLong(offset + 30) // CreateTime
		);
		return entity;
	}

	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, SongPKChooseSong entity, int offset)
	{
		// Uses the same column mapping as the method above, but writes into an existing entity
		// through its setters. It overwrites every field, including id, and a NULL column sets the
		// field to null rather than leaving the old value in place.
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
		entity.setIsFavoriteByMe(cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0);
		entity.setSongScore(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
		entity.setPKCreateTime(cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17));
		entity.setIsPK(cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0);
		entity.setReason(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
		entity.setPKMessage(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
		entity.setPKSongId(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
		entity.setLatestPKId(cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22));
		entity.setScore(cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23));
		entity.setWinCount(cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24));
		entity.setLoseCount(cursor.isNull(offset + 25) ? null : cursor.getInt(offset + 25));
		entity.setDrawCount(cursor.isNull(offset + 26) ? null : cursor.getInt(offset + 26));
		entity.setPKId(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
		entity.setMyUserId(cursor.isNull(offset + 28) ? null : cursor.getInt(offset + 28));
		entity.setCurPKSongId(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
		entity.setCreateTime(cursor.isNull(offset + 30) ? null : cursor.getLong(offset + 30));
	}

	/** @inheritdoc */
	@Override
	protected Long updateKeyAfterInsert(SongPKChooseSong entity, long rowId)
	{
		// rowId is the id SQLite assigned to the new row. It is stored in the entity and also
		// returned as the key, so an entity inserted with a null id carries its _id afterwards.
		entity.setId(rowId);
		return rowId;
	}

	/** @inheritdoc */
	@Override
	public Long getKey(SongPKChooseSong entity)
	{
		// A null entity and an entity whose id is still null both yield null, meaning there is no
		// key yet.
		if (entity != null)
		{
			return entity.getId();
		}
		else
		{
			return null;
		}
	}

	/**
	 * @inheritdoc
	 */
	@Override
	protected boolean isEntityUpdateable()
	{
		// Returning true tells AbstractDao that entities of this type can be modified, so a
		// generated key can be written back into them through updateKeyAfterInsert.
		return true;
	}
}
