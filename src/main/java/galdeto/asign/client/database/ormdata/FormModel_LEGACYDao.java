/*
 * Maps FormModel_LEGACY objects to rows of the FORM_MODEL table for greenDAO's AbstractDao. The
 * base class calls bindValues to write an entity, readKey and readEntity to read a cursor row, and
 * updateKeyAfterInsert once an insert has produced a row id. Thirteen columns share one order
 * across Properties, the CREATE TABLE text, bind indexes 1 to 13 and cursor offsets 0 to 12.
 * Nullable text fields are written only when they are non-null, while the three boolean flags are
 * always written as 1 or 0 into NOT NULL columns. createTable also builds lookup indexes on
 * FORM_ID, COLLABORATIVE_ID and USER_NAME.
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
 * DAO for table "FORM_MODEL".
*/
public class FormModel_LEGACYDao extends AbstractDao<FormModel_LEGACY, Long> {

    /**
     * Must match the quoted table name that createTable, the index statements and dropTable write
     * out by hand.
     */
    public static final String TABLENAME = "FORM_MODEL";

    /**
     * Properties of entity FormModel_LEGACY.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * A property's ordinal is its cursor offset and its bind index minus one. For example,
         * FormID has ordinal 1, so it is read at offset + 1 and bound at index 2.
         */
        public final static Property Id = new Property(0, Long.class, "Id", true, "_id");
        public final static Property FormID = new Property(1, String.class, "formID", false, "FORM_ID");
        public final static Property CollaborativeId = new Property(2, String.class, "collaborativeId", false, "COLLABORATIVE_ID");
        public final static Property UserName = new Property(3, String.class, "userName", false, "USER_NAME");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property FormDescription = new Property(5, String.class, "formDescription", false, "FORM_DESCRIPTION");
        /**
         * The primitive boolean.class type is why COLLABORATIVE and the two flags after it are
         * declared INTEGER NOT NULL and are always bound, never skipped.
         */
        public final static Property Collaborative = new Property(6, boolean.class, "collaborative", false, "COLLABORATIVE");
        public final static Property SubmittedAnswers = new Property(7, boolean.class, "submittedAnswers", false, "SUBMITTED_ANSWERS");
        public final static Property UpdatedAtServer = new Property(8, boolean.class, "updatedAtServer", false, "UPDATED_AT_SERVER");
        public final static Property Metadata = new Property(9, String.class, "metadata", false, "METADATA");
        public final static Property AnswerData = new Property(10, String.class, "answerData", false, "ANSWER_DATA");
        public final static Property Hash = new Property(11, String.class, "hash", false, "HASH");
        /**
         * Ordinal 12 is the last column, so it is bound at index 13 and read at offset + 12. A new
         * column would take ordinal 13 and needs matching changes in createTable, both bindValues
         * overloads and both readEntity methods.
         */
        public final static Property ServerURI = new Property(12, String.class, "serverURI", false, "SERVER_URI");
    }


    public FormModel_LEGACYDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session is only passed to the base class; unlike the upload-group DAO, this class keeps
     * no field for it and overrides no attachEntity.
     */
    public FormModel_LEGACYDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix is applied to the table and to all three indexes. With ifNotExists true,
        // each existing object is left alone; with false, SQLite raises an error if the table or
        // any index already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"FORM_MODEL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: Id
                "\"FORM_ID\" TEXT," + // 1: formID
                "\"COLLABORATIVE_ID\" TEXT," + // 2: collaborativeId
                "\"USER_NAME\" TEXT," + // 3: userName
                "\"NAME\" TEXT," + // 4: name
                "\"FORM_DESCRIPTION\" TEXT," + // 5: formDescription
                "\"COLLABORATIVE\" INTEGER NOT NULL," + // 6: collaborative
                "\"SUBMITTED_ANSWERS\" INTEGER NOT NULL," + // 7: submittedAnswers
                "\"UPDATED_AT_SERVER\" INTEGER NOT NULL," + // 8: updatedAtServer
                "\"METADATA\" TEXT," + // 9: metadata
                "\"ANSWER_DATA\" TEXT," + // 10: answerData
                "\"HASH\" TEXT," + // 11: hash
                "\"SERVER_URI\" TEXT);"); // 12: serverURI
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_FORM_MODEL_FORM_ID ON \"FORM_MODEL\"" +
                " (\"FORM_ID\" ASC);");
        // Each index covers one text column used for lookups, in ascending order. Index names must
        // be unique in the database, so they carry the table name as a prefix.
        db.execSQL("CREATE INDEX " + constraint + "IDX_FORM_MODEL_COLLABORATIVE_ID ON \"FORM_MODEL\"" +
                " (\"COLLABORATIVE_ID\" ASC);");
        // A new index on another column would follow the same pattern and also take the constraint
        // prefix, so createTable with ifNotExists true can still be run again.
        db.execSQL("CREATE INDEX " + constraint + "IDX_FORM_MODEL_USER_NAME ON \"FORM_MODEL\"" +
                " (\"USER_NAME\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Only the table is named here, because SQLite drops a table's indexes along with it; a
        // later createTable then rebuilds the table and all three indexes.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FORM_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FormModel_LEGACY entity) {
        // Resets every parameter to NULL, so the null text fields skipped below are stored as NULL
        // instead of keeping values from an entity bound earlier on the same statement.
        stmt.clearBindings();
 

        Long Id = entity.getId();
        if (Id != null) {
            // A null Id leaves parameter 1 as NULL, which lets SQLite assign the next
            // AUTOINCREMENT key.
            stmt.bindLong(1, Id);
        }

        String formID = entity.getFormID();
        if (formID != null) {
            // Text fields are bound only when non-null, each at its ordinal plus one; here formID,
            // ordinal 1, goes to index 2.
            stmt.bindString(2, formID);
        }

        String collaborativeId = entity.getCollaborativeId();
        if (collaborativeId != null) {
            stmt.bindString(3, collaborativeId);
        }

        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(4, userName);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }

        String formDescription = entity.getFormDescription();
        if (formDescription != null) {
            stmt.bindString(6, formDescription);
        }
        // Each flag becomes 1L or 0L with no null check, since the getters return primitives. For
        // example, collaborative true, submittedAnswers false and updatedAtServer true bind 1, 0
        // and 1 at indexes 7, 8 and 9.
        stmt.bindLong(7, entity.getCollaborative() ? 1L: 0L);
        stmt.bindLong(8, entity.getSubmittedAnswers() ? 1L: 0L);
        stmt.bindLong(9, entity.getUpdatedAtServer() ? 1L: 0L);

        String metadata = entity.getMetadata();
        if (metadata != null) {
            stmt.bindString(10, metadata);
        }

        String answerData = entity.getAnswerData();
        if (answerData != null) {
            stmt.bindString(11, answerData);
        }

        String hash = entity.getHash();
        if (hash != null) {
            stmt.bindString(12, hash);
        }

        String serverURI = entity.getServerURI();
        if (serverURI != null) {
            stmt.bindString(13, serverURI);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FormModel_LEGACY entity) {
        // Mirrors the DatabaseStatement overload line for line, but for Android's SQLiteStatement;
        // any change to one must be copied to the other.
        stmt.clearBindings();
 

        Long Id = entity.getId();
        if (Id != null) {
            stmt.bindLong(1, Id);
        }

        String formID = entity.getFormID();
        if (formID != null) {
            stmt.bindString(2, formID);
        }

        String collaborativeId = entity.getCollaborativeId();
        if (collaborativeId != null) {
            stmt.bindString(3, collaborativeId);
        }

        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(4, userName);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }

        String formDescription = entity.getFormDescription();
        if (formDescription != null) {
            stmt.bindString(6, formDescription);
        }
        // Same 1L/0L flag encoding at indexes 7 to 9 as the other overload.
        stmt.bindLong(7, entity.getCollaborative() ? 1L: 0L);
        stmt.bindLong(8, entity.getSubmittedAnswers() ? 1L: 0L);
        stmt.bindLong(9, entity.getUpdatedAtServer() ? 1L: 0L);

        String metadata = entity.getMetadata();
        if (metadata != null) {
            stmt.bindString(10, metadata);
        }

        String answerData = entity.getAnswerData();
        if (answerData != null) {
            stmt.bindString(11, answerData);
        }

        String hash = entity.getHash();
        if (hash != null) {
            stmt.bindString(12, hash);
        }

        String serverURI = entity.getServerURI();
        if (serverURI != null) {
            stmt.bindString(13, serverURI);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column at offset + 0, checking isNull first so a NULL key comes back
        // as null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public FormModel_LEGACY readEntity(Cursor cursor, int offset) {
        // Arguments must follow the entity constructor's parameter order, which is the column
        // order. The three flags are read without a null check, because their columns are NOT
        // NULL, and any nonzero value counts as true: a stored 1 gives true and 0 gives false.
        FormModel_LEGACY entity = new FormModel_LEGACY( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // Id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // formID
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // collaborativeId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // userName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // formDescription
            cursor.getShort(offset + 6) != 0, // collaborative
            cursor.getShort(offset + 7) != 0, // submittedAnswers
            cursor.getShort(offset + 8) != 0, // updatedAtServer
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // metadata
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // answerData
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // hash
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12) // serverURI
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, FormModel_LEGACY entity, int offset) {
        // Refills an existing entity in place, using the same column mapping as the constructor
        // path above; the two readEntity methods must stay in step.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFormID(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCollaborativeId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFormDescription(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // Like the constructor path, a flag is true for any nonzero short and is never null.
        entity.setCollaborative(cursor.getShort(offset + 6) != 0);
        entity.setSubmittedAnswers(cursor.getShort(offset + 7) != 0);
        entity.setUpdatedAtServer(cursor.getShort(offset + 8) != 0);
        entity.setMetadata(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setAnswerData(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setHash(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setServerURI(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(FormModel_LEGACY entity, long rowId) {
        // Stores the generated row id in the entity, so an entity inserted with a null Id holds
        // its key afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(FormModel_LEGACY entity) {
        if(entity != null) {
            // Returns null for a null entity, and also for an entity that has not been inserted
            // yet.
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FormModel_LEGACY entity) {
        // Reads entity directly, so entity must not be null; the result is false until the entity
        // has an Id.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that it may write into these entities, for example to
        // store the key after an insert.
        return true;
    }
    
}
