/*
 * Maps Notification_LEGACY objects to the NOTIFICATION table for greenDAO's AbstractDao. The base
 * class calls bindValues to write an entity into a statement, readKey and readEntity to build or
 * refill an entity from a cursor row, and updateKeyAfterInsert to store a new row id. Nine columns
 * share one order across Properties, the CREATE TABLE text, bind indexes 1 to 9 and cursor offsets
 * 0 to 8. Text and Date fields are bound only when non-null, with dates stored as epoch
 * milliseconds. The two int type fields are always bound into NOT NULL columns and read back
 * without a null check.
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
 * DAO for table "NOTIFICATION".
*/
public class Notification_LEGACYDao extends AbstractDao<Notification_LEGACY, Long> {

    /**
     * Must match the quoted table name that createTable and dropTable write out by hand.
     */
    public static final String TABLENAME = "NOTIFICATION";

    /**
     * Properties of entity Notification_LEGACY.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal is the cursor offset and the bind index minus one; for example,
         * DateReceived has ordinal 4, is read at offset + 4 and is bound at index 5.
         */
        public final static Property Id = new Property(0, Long.class, "Id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Body = new Property(2, String.class, "body", false, "BODY");
        public final static Property OriginalJson = new Property(3, String.class, "originalJson", false, "ORIGINAL_JSON");
        /**
         * Date properties use INTEGER columns that hold milliseconds, not text.
         */
        public final static Property DateReceived = new Property(4, java.util.Date.class, "dateReceived", false, "DATE_RECEIVED");
        public final static Property DateSeen = new Property(5, java.util.Date.class, "dateSeen", false, "DATE_SEEN");
        /**
         * The primitive int.class type is why both type columns are declared INTEGER NOT NULL.
         */
        public final static Property LocalNotificationType = new Property(6, int.class, "localNotificationType", false, "LOCAL_NOTIFICATION_TYPE");
        public final static Property PushNotificationType = new Property(7, int.class, "pushNotificationType", false, "PUSH_NOTIFICATION_TYPE");
        /**
         * Ordinal 8 is the last column, so it is bound at index 9 and read at offset + 8. A new
         * column needs matching changes in createTable, both bindValues overloads and both
         * readEntity methods.
         */
        public final static Property Username = new Property(8, String.class, "username", false, "USERNAME");
    }


    public Notification_LEGACYDao(DaoConfig config) {
        super(config);
    }
    
    public Notification_LEGACYDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, SQLite raises an error if NOTIFICATION already exists; with
        // true, an existing table is left as it is.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"NOTIFICATION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: Id
                "\"TITLE\" TEXT," + // 1: title
                "\"BODY\" TEXT," + // 2: body
                "\"ORIGINAL_JSON\" TEXT," + // 3: originalJson
                "\"DATE_RECEIVED\" INTEGER," + // 4: dateReceived
                "\"DATE_SEEN\" INTEGER," + // 5: dateSeen
                "\"LOCAL_NOTIFICATION_TYPE\" INTEGER NOT NULL," + // 6: localNotificationType
                "\"PUSH_NOTIFICATION_TYPE\" INTEGER NOT NULL," + // 7: pushNotificationType
                "\"USERNAME\" TEXT);"); // 8: username
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NOTIFICATION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Notification_LEGACY entity) {
        // Resets every parameter to NULL, so each null field skipped below is stored as NULL
        // instead of keeping a value bound for an earlier entity on the same statement.
        stmt.clearBindings();
 

        Long Id = entity.getId();
        if (Id != null) {
            // A null Id leaves parameter 1 as NULL, so SQLite assigns the next AUTOINCREMENT key.
            stmt.bindLong(1, Id);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        String body = entity.getBody();
        if (body != null) {
            stmt.bindString(3, body);
        }

        String originalJson = entity.getOriginalJson();
        if (originalJson != null) {
            stmt.bindString(4, originalJson);
        }

        java.util.Date dateReceived = entity.getDateReceived();
        if (dateReceived != null) {
            // The Date is stored as its getTime() milliseconds, so a Date with getTime() 1500
            // binds 1500 at index 5.
            stmt.bindLong(5, dateReceived.getTime());
        }

        java.util.Date dateSeen = entity.getDateSeen();
        if (dateSeen != null) {
            // A null dateSeen is skipped and stays NULL, which readEntity turns back into null
            // rather than an epoch Date.
            stmt.bindLong(6, dateSeen.getTime());
        }
        // Both ints are widened to long and bound with no null check, because primitives cannot be
        // null; this keeps the NOT NULL columns filled.
        stmt.bindLong(7, entity.getLocalNotificationType());
        stmt.bindLong(8, entity.getPushNotificationType());

        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(9, username);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Notification_LEGACY entity) {
        // Mirrors the DatabaseStatement overload for Android's SQLiteStatement; the two must
        // encode every field the same way.
        stmt.clearBindings();
 

        Long Id = entity.getId();
        if (Id != null) {
            stmt.bindLong(1, Id);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        String body = entity.getBody();
        if (body != null) {
            stmt.bindString(3, body);
        }

        String originalJson = entity.getOriginalJson();
        if (originalJson != null) {
            stmt.bindString(4, originalJson);
        }

        java.util.Date dateReceived = entity.getDateReceived();
        if (dateReceived != null) {
            stmt.bindLong(5, dateReceived.getTime());
        }

        java.util.Date dateSeen = entity.getDateSeen();
        if (dateSeen != null) {
            stmt.bindLong(6, dateSeen.getTime());
        }
        stmt.bindLong(7, entity.getLocalNotificationType());
        stmt.bindLong(8, entity.getPushNotificationType());

        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(9, username);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only _id at offset + 0, returning null when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Notification_LEGACY readEntity(Cursor cursor, int offset) {
        // Arguments follow the entity constructor's order, which is the column order. The date
        // columns go through isNull and then new Date(millis), while the two type columns at
        // offsets 6 and 7 are read with getInt directly, since they are NOT NULL.
        Notification_LEGACY entity = new Notification_LEGACY( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // Id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // body
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // originalJson
            cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)), // dateReceived
            cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)), // dateSeen
            cursor.getInt(offset + 6), // localNotificationType
            cursor.getInt(offset + 7), // pushNotificationType
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // username
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Notification_LEGACY entity, int offset) {
        // Refills an existing entity in place, using the same column mapping as the constructor
        // path; the two readEntity methods must stay in step.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBody(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setOriginalJson(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // Restores the instant that bindValues wrote: a stored 1500 gives a Date whose getTime()
        // is 1500, and NULL gives null.
        entity.setDateReceived(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
        entity.setDateSeen(cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)));
        // No isNull check here, matching the NOT NULL declaration and the always-bound write path.
        entity.setLocalNotificationType(cursor.getInt(offset + 6));
        entity.setPushNotificationType(cursor.getInt(offset + 7));
        entity.setUsername(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Notification_LEGACY entity, long rowId) {
        // Stores the generated row id in the entity, so an entity inserted with a null Id holds
        // its key afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Notification_LEGACY entity) {
        if(entity != null) {
            // Returns null when entity is null, and also when an entity has not been inserted yet.
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Notification_LEGACY entity) {
        // Reads entity directly, so entity must not be null; the result is false until the entity
        // has an Id.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao write into these entities, for example to store the key
        // after an insert.
        return true;
    }
    
}
