/*
 * Reads and writes MessageEntity objects in a twelve-column SQLite table through greenDAO's
 * AbstractDao, using the Long _id as key. createTable and dropTable define the schema. bindValues
 * maps getters onto 1-based statement slots, and readKey and both readEntity forms map cursor
 * columns back by offset. updateKeyAfterInsert puts the generated row id on the object so getKey
 * can return it afterwards. Because every mapping is positional, adding or moving a column means
 * editing the SQL, Properties, bindValues and both readEntity methods together.
 */
package com.mirero.app.ktv.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table MESSAGE_ENTITY.
 */
public class MessageEntityDao extends AbstractDao<MessageEntity, Long> {

    /**
     * Must match the quoted name in the CREATE and DROP strings.
     */
    public static final String TABLENAME = "MESSAGE_ENTITY";

    /**
     * Properties of entity MessageEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals run 0 through 11. Each is the cursor offset from the entity's first column and
         * one less than the bind slot; for example, Status has ordinal 9, is read at offset+9 and
         * is bound to slot 10.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * MessageId is Long, unlike the Integer columns, so it is read with getLong and fits the
         * full 64-bit range.
         */
        public final static Property MessageId = new Property(1, Long.class, "MessageId", false, "MessageId");
        public final static Property MessageTitle = new Property(2, String.class, "MessageTitle", false, "MessageTitle");
        public final static Property MessageContent = new Property(3, String.class, "MessageContent", false, "MessageContent");
        public final static Property CreateTime = new Property(4, Long.class, "CreateTime", false, "CreateTime");
        public final static Property StartTime = new Property(5, Long.class, "StartTime", false, "StartTime");
        public final static Property EndTime = new Property(6, Long.class, "EndTime", false, "EndTime");
        public final static Property RedirectType = new Property(7, Integer.class, "RedirectType", false, "RedirectType");
        public final static Property RedirectValue = new Property(8, String.class, "RedirectValue", false, "RedirectValue");
        public final static Property Status = new Property(9, Integer.class, "Status", false, "Status");
        public final static Property PayLoad = new Property(10, String.class, "PayLoad", false, "PayLoad");
        public final static Property UserId = new Property(11, Integer.class, "UserId", false, "UserId");
    }

    public MessageEntityDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session-aware form passes the DaoSession on to the base class.
     */
    public MessageEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // "IF NOT EXISTS " lets the create run on a database that already has the table without an
        // error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only _id has a constraint. AUTOINCREMENT means a NULL _id on insert gets a new,
        // never-reused id.
        db.execSQL("CREATE TABLE " + constraint + "'MESSAGE_ENTITY' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'MessageId' INTEGER," + // 1: MessageId
                "'MessageTitle' TEXT," + // 2: MessageTitle
                "'MessageContent' TEXT," + // 3: MessageContent
                "'CreateTime' INTEGER," + // 4: CreateTime
                "'StartTime' INTEGER," + // 5: StartTime
                "'EndTime' INTEGER," + // 6: EndTime
                "'RedirectType' INTEGER," + // 7: RedirectType
                "'RedirectValue' TEXT," + // 8: RedirectValue
                "'Status' INTEGER," + // 9: Status
                "'PayLoad' TEXT," + // 10: PayLoad
                "'UserId' INTEGER);"); // 11: UserId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, a missing table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MESSAGE_ENTITY'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, MessageEntity entity) {
        // Clears the reused statement so any field skipped below is stored as NULL, not as the
        // last entity's value.
        stmt.clearBindings();
 
        // A null id leaves slot 1 NULL so that SQLite assigns the key on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Each non-null value goes into slot ordinal+1; here MessageId at ordinal 1 goes to slot
        // 2.
        Long MessageId = entity.getMessageId();
        if (MessageId != null) {
            stmt.bindLong(2, MessageId);
        }
 
        String MessageTitle = entity.getMessageTitle();
        if (MessageTitle != null) {
            stmt.bindString(3, MessageTitle);
        }
 
        String MessageContent = entity.getMessageContent();
        if (MessageContent != null) {
            stmt.bindString(4, MessageContent);
        }
 
        Long CreateTime = entity.getCreateTime();
        if (CreateTime != null) {
            stmt.bindLong(5, CreateTime);
        }
 
        Long StartTime = entity.getStartTime();
        if (StartTime != null) {
            stmt.bindLong(6, StartTime);
        }
 
        Long EndTime = entity.getEndTime();
        if (EndTime != null) {
            stmt.bindLong(7, EndTime);
        }
 
        Integer RedirectType = entity.getRedirectType();
        if (RedirectType != null) {
            stmt.bindLong(8, RedirectType);
        }
 
        String RedirectValue = entity.getRedirectValue();
        if (RedirectValue != null) {
            stmt.bindString(9, RedirectValue);
        }
 
        Integer Status = entity.getStatus();
        if (Status != null) {
            stmt.bindLong(10, Status);
        }
 
        String PayLoad = entity.getPayLoad();
        if (PayLoad != null) {
            stmt.bindString(11, PayLoad);
        }
 
        // UserId is the last column and uses slot 12, the highest index this statement binds.
        Integer UserId = entity.getUserId();
        if (UserId != null) {
            stmt.bindLong(12, UserId);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads _id at the block's first column; a NULL there gives null, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MessageEntity readEntity(Cursor cursor, int offset) {
        // Reads twelve columns from offset to offset+11. With offset 2, MessageId comes from
        // column 3 and UserId from column 13. NULLs become null fields.
        MessageEntity entity = new MessageEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // MessageId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // MessageTitle
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // MessageContent
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // CreateTime
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // StartTime
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // EndTime
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // RedirectType
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // RedirectValue
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // Status
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // PayLoad
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11) // UserId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MessageEntity entity, int offset) {
        // Overwrites every field of the given object, including setting nulls, so a refresh cannot
        // leave old values behind.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMessageId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setMessageTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMessageContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCreateTime(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setStartTime(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setEndTime(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setRedirectType(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setRedirectValue(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setStatus(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setPayLoad(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setUserId(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(MessageEntity entity, long rowId) {
        // Stores the new row id on the entity; for example, rowId 5 makes getId() return 5.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MessageEntity entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // True reports that these objects are mutable, which updateKeyAfterInsert and the in-place
        // readEntity depend on.
        return true;
    }
    
}
