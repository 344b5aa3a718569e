/*
 * Maps FileUploadGroup_LEGACY objects to rows of the FILE_UPLOAD_GROUP SQLite table for greenDAO's
 * AbstractDao, which drives every call here. To write an entity, the base class has bindValues
 * fill a prepared statement and then passes the new row id to updateKeyAfterInsert. To read, it
 * gives readKey or readEntity a cursor placed on a row. Properties, the CREATE TABLE text, the
 * bind indexes and the cursor offsets all use one column order (_id, REQUESTED_COUNT,
 * FINISHED_COUNT), so any column change must be made in all of them together. Unlike the other
 * DAOs shown, this one keeps its session and gives it to each entity it attaches.
 */
package galdeto.asign.client.database.ormdata;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "FILE_UPLOAD_GROUP".
*/
public class FileUploadGroup_LEGACYDao extends AbstractDao<FileUploadGroup_LEGACY, Long> {

    /**
     * Must match the table name written out in createTable and dropTable, because those strings do
     * not use this constant.
     */
    public static final String TABLENAME = "FILE_UPLOAD_GROUP";

    /**
     * Properties of entity FileUploadGroup_LEGACY.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The ordinal is both the cursor offset and the bind index minus one, so Id is read at
         * offset + 0 and bound at 1. The true flag marks it as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "Id", true, "_id");
        public final static Property RequestedCount = new Property(1, Integer.class, "requestedCount", false, "REQUESTED_COUNT");
        public final static Property FinishedCount = new Property(2, Integer.class, "finishedCount", false, "FINISHED_COUNT");
    }

    /**
     * Only the two-argument constructor sets this; after the one-argument constructor it stays
     * null, and attachEntity hands that null on.
     */
    private DaoSession daoSession;


    public FileUploadGroup_LEGACYDao(DaoConfig config) {
        super(config);
    }
    
    public FileUploadGroup_LEGACYDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"FILE_UPLOAD_GROUP\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: Id
                "\"REQUESTED_COUNT\" INTEGER," + // 1: requestedCount
                "\"FINISHED_COUNT\" INTEGER);"); // 2: finishedCount
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FILE_UPLOAD_GROUP\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FileUploadGroup_LEGACY entity) {
        // Resets every parameter to NULL first, so a null field, which the code below skips, is
        // stored as NULL instead of keeping a value bound for an earlier entity on the same
        // statement.
        stmt.clearBindings();
 

        Long Id = entity.getId();
        if (Id != null) {
            // A null Id leaves parameter 1 as NULL, so SQLite assigns the next AUTOINCREMENT key;
            // a non-null Id is written exactly as given.
            stmt.bindLong(1, Id);
        }

        Integer requestedCount = entity.getRequestedCount();
        if (requestedCount != null) {
            // The Integer unboxes and widens to long, so a count of 5 is bound as 5L in
            // REQUESTED_COUNT.
            stmt.bindLong(2, requestedCount);
        }

        Integer finishedCount = entity.getFinishedCount();
        if (finishedCount != null) {
            stmt.bindLong(3, finishedCount);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FileUploadGroup_LEGACY entity) {
        // Same binding as the DatabaseStatement overload, but for Android's SQLiteStatement; the
        // two bodies must stay identical or the two write paths will store different rows.
        stmt.clearBindings();
 

        Long Id = entity.getId();
        if (Id != null) {
            stmt.bindLong(1, Id);
        }

        Integer requestedCount = entity.getRequestedCount();
        if (requestedCount != null) {
            stmt.bindLong(2, requestedCount);
        }

        Integer finishedCount = entity.getFinishedCount();
        if (finishedCount != null) {
            stmt.bindLong(3, finishedCount);
        }
    }

    @Override
    protected final void attachEntity(FileUploadGroup_LEGACY entity) {
        super.attachEntity(entity);
        // Runs after the base class registers the entity, then gives the entity this DAO's
        // session, which is null if the one-argument constructor was used.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Checks isNull first so that a NULL _id comes back as null rather than as a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public FileUploadGroup_LEGACY readEntity(Cursor cursor, int offset) {
        // Columns are read relative to offset, so with an offset of 3 the Id comes from column 3
        // and finishedCount from column 5.
        FileUploadGroup_LEGACY entity = new FileUploadGroup_LEGACY( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // Id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // requestedCount
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2) // finishedCount
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, FileUploadGroup_LEGACY entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRequestedCount(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setFinishedCount(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(FileUploadGroup_LEGACY entity, long rowId) {
        // Writes the new row's SQLite row id back into the entity, so an entity inserted with a
        // null Id holds its generated key afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(FileUploadGroup_LEGACY entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FileUploadGroup_LEGACY entity) {
        // Unlike getKey, this reads entity directly, so the caller must not pass null. A null Id
        // means the row has no key yet.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
