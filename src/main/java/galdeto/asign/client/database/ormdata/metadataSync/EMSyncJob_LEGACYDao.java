/*
 * Maps EMSyncJob_LEGACY entities to the EMSYNC_JOB SQLite table for greenDAO, with four nullable
 * columns: id, entity id, sync data type and a notify-user flag. The Properties column indices,
 * the CREATE TABLE column order, the 1-based bind positions and the cursor offsets all follow the
 * same order, so a column added or moved must change all four together. The framework calls
 * bindValues when writing, readEntity and readKey when loading rows, and updateKeyAfterInsert
 * after an insert to give the entity its new row id.
 */
package galdeto.asign.client.database.ormdata.metadataSync;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import galdeto.asign.client.database.ormdata.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class EMSyncJob_LEGACYDao extends AbstractDao<EMSyncJob_LEGACY, Long> {

    public static final String TABLENAME = "EMSYNC_JOB";

    /**
     * Properties of entity EMSyncJob_LEGACY.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column's index in a row, matched by the offset + n
         * reads below; the true flag marks _id as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "Id", true, "_id");
        public final static Property EntityID = new Property(1, Long.class, "entityID", false, "ENTITY_ID");
        public final static Property SyncDataType = new Property(2, Integer.class, "syncDataType", false, "SYNC_DATA_TYPE");
        /**
         * Declared as Boolean, but stored in an INTEGER column as 1 or 0.
         */
        public final static Property NotifyUser = new Property(3, Boolean.class, "notifyUser", false, "NOTIFY_USER");
    }


    public EMSyncJob_LEGACYDao(DaoConfig config) {
        super(config);
    }
    
    public EMSyncJob_LEGACYDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on an
        // existing table does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"EMSYNC_JOB\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: Id
                "\"ENTITY_ID\" INTEGER," + // 1: entityID
                "\"SYNC_DATA_TYPE\" INTEGER," + // 2: syncDataType
                "\"NOTIFY_USER\" INTEGER);"); // 3: notifyUser
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EMSYNC_JOB\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, EMSyncJob_LEGACY entity) {
        // Clearing first matters because the statement is reused between rows: a null field is
        // simply not bound, so it must start cleared to be written as SQL NULL rather than as the
        // previous row's value.
        stmt.clearBindings();
 
        Long Id = entity.getId();
        if (Id != null) {
            // Bind positions are 1-based, one above the Properties index, so _id at index 0 is
            // bound at position 1.
            stmt.bindLong(1, Id);
        }

        Long entityID = entity.getEntityID();
        if (entityID != null) {
            stmt.bindLong(2, entityID);
        }

        Integer syncDataType = entity.getSyncDataType();
        if (syncDataType != null) {
            stmt.bindLong(3, syncDataType);
        }

        Boolean notifyUser = entity.getNotifyUser();
        if (notifyUser != null) {
            // true is stored as 1 and false as 0; a null flag stays unbound and becomes NULL.
            stmt.bindLong(4, notifyUser ? 1L: 0L);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, EMSyncJob_LEGACY entity) {
        // Same binding as the DatabaseStatement overload, for a plain Android SQLiteStatement; the
        // two must stay in step.
        stmt.clearBindings();
 
        Long Id = entity.getId();
        if (Id != null) {
            stmt.bindLong(1, Id);
        }

        Long entityID = entity.getEntityID();
        if (entityID != null) {
            stmt.bindLong(2, entityID);
        }

        Integer syncDataType = entity.getSyncDataType();
        if (syncDataType != null) {
            stmt.bindLong(3, syncDataType);
        }

        Boolean notifyUser = entity.getNotifyUser();
        if (notifyUser != null) {
            stmt.bindLong(4, notifyUser ? 1L: 0L);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, and the key is its first
        // column.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public EMSyncJob_LEGACY readEntity(Cursor cursor, int offset) {
        EMSyncJob_LEGACY entity = new EMSyncJob_LEGACY( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // Id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // entityID
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // syncDataType
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0 // notifyUser
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, EMSyncJob_LEGACY entity, int offset) {
        // Fills an existing entity in place, with the same null handling as the constructor-based
        // readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEntityID(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setSyncDataType(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setNotifyUser(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(EMSyncJob_LEGACY entity, long rowId) {
        // Copies the row id that SQLite assigned into the entity, so an entity inserted without an
        // id gets one.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(EMSyncJob_LEGACY entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(EMSyncJob_LEGACY entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets the framework run UPDATE statements for these entities.
        return true;
    }
    
}
