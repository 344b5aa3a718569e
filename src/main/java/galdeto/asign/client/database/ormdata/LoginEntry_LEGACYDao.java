/*
 * Maps LoginEntry_LEGACY objects to the LOGIN_ENTRY table for greenDAO's AbstractDao. The base
 * class calls bindValues to write an entity into a statement, readKey and readEntity to build or
 * refill an entity from a cursor row, and updateKeyAfterInsert to give a new entity its row id.
 * Six columns share one order across Properties, the CREATE TABLE text, bind indexes 1 to 6 and
 * cursor offsets 0 to 5. Every field can be null and is bound only when it is non-null. The
 * Boolean becomes 1 or 0 and the Date becomes epoch milliseconds, both in INTEGER columns.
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
 * DAO for table "LOGIN_ENTRY".
*/
public class LoginEntry_LEGACYDao extends AbstractDao<LoginEntry_LEGACY, Long> {

    public static final String TABLENAME = "LOGIN_ENTRY";

    /**
     * Properties of entity LoginEntry_LEGACY.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal is the cursor offset and the bind index minus one; for example, Port has
         * ordinal 3, is read at offset + 3 and is bound at index 4.
         */
        public final static Property Id = new Property(0, Long.class, "Id", true, "_id");
        public final static Property UserName = new Property(1, String.class, "userName", false, "USER_NAME");
        public final static Property ServerHost = new Property(2, String.class, "serverHost", false, "SERVER_HOST");
        public final static Property Port = new Property(3, Integer.class, "port", false, "PORT");
        /**
         * The column is spelled IS_SSLENABLED, with no underscore between SSL and ENABLED. The
         * CREATE TABLE text and any hand-written query must use this same spelling.
         */
        public final static Property IsSSLEnabled = new Property(4, Boolean.class, "isSSLEnabled", false, "IS_SSLENABLED");
        /**
         * A Date property, but its column is INTEGER and holds milliseconds, not text.
         */
        public final static Property LastLogin = new Property(5, java.util.Date.class, "lastLogin", false, "LAST_LOGIN");
    }


    public LoginEntry_LEGACYDao(DaoConfig config) {
        super(config);
    }
    
    public LoginEntry_LEGACYDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, SQLite raises an error if LOGIN_ENTRY already exists; with true,
        // an existing table is left as it is.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"LOGIN_ENTRY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: Id
                "\"USER_NAME\" TEXT," + // 1: userName
                "\"SERVER_HOST\" TEXT," + // 2: serverHost
                "\"PORT\" INTEGER," + // 3: port
                "\"IS_SSLENABLED\" INTEGER," + // 4: isSSLEnabled
                "\"LAST_LOGIN\" INTEGER);"); // 5: lastLogin
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOGIN_ENTRY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LoginEntry_LEGACY entity) {
        // Resets every parameter to NULL, so each null field skipped below is stored as NULL
        // instead of keeping a value bound for an earlier entity on the same statement.
        stmt.clearBindings();
 

        Long Id = entity.getId();
        if (Id != null) {
            // A null Id leaves parameter 1 as NULL, so SQLite assigns the next AUTOINCREMENT key.
            stmt.bindLong(1, Id);
        }

        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(2, userName);
        }

        String serverHost = entity.getServerHost();
        if (serverHost != null) {
            stmt.bindString(3, serverHost);
        }

        Integer port = entity.getPort();
        if (port != null) {
            // The Integer port unboxes and widens to long, so 8080 is bound as 8080L.
            stmt.bindLong(4, port);
        }

        Boolean isSSLEnabled = entity.getIsSSLEnabled();
        if (isSSLEnabled != null) {
            // True is bound as 1, false as 0 and null not at all, so the column keeps the three
            // states distinct.
            stmt.bindLong(5, isSSLEnabled ? 1L: 0L);
        }

        java.util.Date lastLogin = entity.getLastLogin();
        if (lastLogin != null) {
            // The Date is stored as its getTime() milliseconds; a Date whose getTime() is 1500
            // binds 1500.
            stmt.bindLong(6, lastLogin.getTime());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LoginEntry_LEGACY entity) {
        // Mirrors the DatabaseStatement overload for Android's SQLiteStatement; the two must
        // encode every field the same way.
        stmt.clearBindings();
 

        Long Id = entity.getId();
        if (Id != null) {
            stmt.bindLong(1, Id);
        }

        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(2, userName);
        }

        String serverHost = entity.getServerHost();
        if (serverHost != null) {
            stmt.bindString(3, serverHost);
        }

        Integer port = entity.getPort();
        if (port != null) {
            stmt.bindLong(4, port);
        }

        Boolean isSSLEnabled = entity.getIsSSLEnabled();
        if (isSSLEnabled != null) {
            stmt.bindLong(5, isSSLEnabled ? 1L: 0L);
        }

        java.util.Date lastLogin = entity.getLastLogin();
        if (lastLogin != null) {
            stmt.bindLong(6, lastLogin.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only _id at offset + 0, returning null when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public LoginEntry_LEGACY readEntity(Cursor cursor, int offset) {
        // Arguments follow the entity constructor's order, which is the column order. Every column
        // is checked with isNull first, so SQL NULL becomes a Java null and never false, 0 or an
        // epoch Date.
        LoginEntry_LEGACY entity = new LoginEntry_LEGACY( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // Id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // serverHost
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // port
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // isSSLEnabled
            cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)) // lastLogin
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, LoginEntry_LEGACY entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setServerHost(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPort(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        // A non-NULL value reads as true when nonzero, so a stored 1 gives true and 0 gives false,
        // while NULL stays null.
        entity.setIsSSLEnabled(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        // new Date(millis) restores the instant that bindValues wrote, so a stored 1500 gives a
        // Date whose getTime() is 1500.
        entity.setLastLogin(cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(LoginEntry_LEGACY entity, long rowId) {
        // Stores the generated row id in the entity, so an entity inserted with a null Id holds
        // its key afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(LoginEntry_LEGACY entity) {
        if(entity != null) {
            // Returns null when entity is null, and also when an entity has not been inserted yet.
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LoginEntry_LEGACY entity) {
        // Reads entity directly, so entity must not be null.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao write into these entities, for example to store the key
        // after an insert.
        return true;
    }
    
}
