/*
 * Maps FileUploadGroupMember_LEGACY objects to and from the FILE_UPLOAD_GROUP_MEMBER table, whose
 * five columns keep one fixed order across the Properties ordinals, createTable, both bindValues
 * variants and both readEntity variants. Writes go through bindValues and, on insert,
 * updateKeyAfterInsert; reads go through readKey and readEntity, and attachEntity hands each
 * managed entity this DAO's session. A cached query lists the members of one group, while the
 * deep-load methods join each member to its FileUploadGroup_LEGACY row in one query and fill the
 * group reference from the trailing columns.
 */
package galdeto.asign.client.database.ormdata;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.internal.SqlUtils;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/** 
 * DAO for table "FILE_UPLOAD_GROUP_MEMBER".
*/
public class FileUploadGroupMember_LEGACYDao extends AbstractDao<FileUploadGroupMember_LEGACY, Long> {

    public static final String TABLENAME = "FILE_UPLOAD_GROUP_MEMBER";

    /**
     * Properties of entity FileUploadGroupMember_LEGACY.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 4 are the cursor offsets used by readKey and readEntity and, plus one, the
         * bind indexes used by bindValues; Id is the primary key stored in the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "Id", true, "_id");
        public final static Property GroupId = new Property(1, Long.class, "groupId", false, "GROUP_ID");
        public final static Property Position = new Property(2, Integer.class, "position", false, "POSITION");
        public final static Property PhotoId = new Property(3, Integer.class, "photoId", false, "PHOTO_ID");
        public final static Property PhotoROIId = new Property(4, Integer.class, "photoROIId", false, "PHOTO_ROIID");
    }

    /**
     * Set only by the session constructor; attachEntity and the deep-load methods read it, so they
     * need a DAO built with a session.
     */
    private DaoSession daoSession;

    /**
     * Built once on first use, then reused with a new parameter on each call.
     */
    private Query<FileUploadGroupMember_LEGACY> fileUploadGroup_LEGACY_MembersQuery;

    /**
     * Cached SELECT with LEFT JOIN prefix, built by getSelectDeep on its first call.
     */
    private String selectDeep;


    public FileUploadGroupMember_LEGACYDao(DaoConfig config) {
        super(config);
    }
    
    public FileUploadGroupMember_LEGACYDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it
        // against an existing schema does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"FILE_UPLOAD_GROUP_MEMBER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: Id
                "\"GROUP_ID\" INTEGER," + // 1: groupId
                "\"POSITION\" INTEGER," + // 2: position
                "\"PHOTO_ID\" INTEGER," + // 3: photoId
                "\"PHOTO_ROIID\" INTEGER);"); // 4: photoROIId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FILE_UPLOAD_GROUP_MEMBER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FileUploadGroupMember_LEGACY entity) {
        // Clearing first matters because the statement is reused: a null field is skipped below,
        // and without the clear it would keep the previous entity's value instead of binding NULL.
        stmt.clearBindings();
 
        Long Id = entity.getId();
        if (Id != null) {
            // A null Id stays unbound, that is NULL, so on insert SQLite assigns the next
            // AUTOINCREMENT key, which updateKeyAfterInsert then writes back to the entity.
            stmt.bindLong(1, Id);
        }
 
        Long groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindLong(2, groupId);
        }
 
        Integer position = entity.getPosition();
        if (position != null) {
            stmt.bindLong(3, position);
        }
 
        Integer photoId = entity.getPhotoId();
        if (photoId != null) {
            stmt.bindLong(4, photoId);
        }
 
        Integer photoROIId = entity.getPhotoROIId();
        if (photoROIId != null) {
            stmt.bindLong(5, photoROIId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FileUploadGroupMember_LEGACY entity) {
        // Same binding as the DatabaseStatement variant, for the Android statement type; the two
        // must change together with the column order.
        stmt.clearBindings();
 
        Long Id = entity.getId();
        if (Id != null) {
            stmt.bindLong(1, Id);
        }
 
        Long groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindLong(2, groupId);
        }
 
        Integer position = entity.getPosition();
        if (position != null) {
            stmt.bindLong(3, position);
        }
 
        Integer photoId = entity.getPhotoId();
        if (photoId != null) {
            stmt.bindLong(4, photoId);
        }
 
        Integer photoROIId = entity.getPhotoROIId();
        if (photoROIId != null) {
            stmt.bindLong(5, photoROIId);
        }
    }

    @Override
    protected final void attachEntity(FileUploadGroupMember_LEGACY entity) {
        super.attachEntity(entity);
        // Gives the entity this session so it can resolve its relations, such as its group,
        // through the registered DAOs.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the row at offset; a NULL _id yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public FileUploadGroupMember_LEGACY readEntity(Cursor cursor, int offset) {
        // Columns offset+0 to offset+4 must follow the Properties ordinals and the createTable
        // order; for example, with offset 0, column 2 feeds position and column 4 feeds
        // photoROIId.
        FileUploadGroupMember_LEGACY entity = new FileUploadGroupMember_LEGACY( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // Id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // groupId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // position
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // photoId
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4) // photoROIId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, FileUploadGroupMember_LEGACY entity, int offset) {
        // Refreshes an existing object in place, so references callers already hold see the
        // reloaded values.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGroupId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setPosition(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setPhotoId(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setPhotoROIId(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(FileUploadGroupMember_LEGACY entity, long rowId) {
        // Example: a member inserted with a null Id that SQLite stores as row 42 gets getId() ==
        // 42, so hasKey is true and later stores update that row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(FileUploadGroupMember_LEGACY entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FileUploadGroupMember_LEGACY entity) {
        // Expects a non-null entity, unlike getKey.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "members" to-many relationship of FileUploadGroup_LEGACY. */
    public List<FileUploadGroupMember_LEGACY> _queryFileUploadGroup_LEGACY_Members(Long groupId) {
        // The lock only guards building the shared query once; forCurrentThread below gives each
        // thread its own instance, so setParameter on one thread does not change another thread's
        // parameter.
        synchronized (this) {
            if (fileUploadGroup_LEGACY_MembersQuery == null) {
                QueryBuilder<FileUploadGroupMember_LEGACY> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter slot 0; the actual group ID is set on each call
                // below.
                queryBuilder.where(Properties.GroupId.eq(null));
                fileUploadGroup_LEGACY_MembersQuery = queryBuilder.build();
            }
        }
        Query<FileUploadGroupMember_LEGACY> query = fileUploadGroup_LEGACY_MembersQuery.forCurrentThread();
        query.setParameter(0, groupId);
        return query.list();
    }

    protected String getSelectDeep() {
        if (selectDeep == null) {
            // Member columns get alias T and come first, group columns get alias T0 and follow,
            // which is the layout loadCurrentDeep relies on.
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getFileUploadGroup_LEGACYDao().getAllColumns());
            builder.append(" FROM FILE_UPLOAD_GROUP_MEMBER T");
            // LEFT JOIN keeps members whose GROUP_ID matches no group; for them the group columns
            // come back NULL.
            builder.append(" LEFT JOIN FILE_UPLOAD_GROUP T0 ON T.\"GROUP_ID\"=T0.\"_id\"");
            // The trailing space lets callers append a clause such as WHERE directly, as loadDeep
            // and queryDeep do.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected FileUploadGroupMember_LEGACY loadCurrentDeep(Cursor cursor, boolean lock) {
        FileUploadGroupMember_LEGACY entity = loadCurrent(cursor, 0, lock);
        // Example: the member has five columns, so the group's columns start at cursor index 5.
        int offset = getAllColumns().length;

        FileUploadGroup_LEGACY group = loadCurrentOther(daoSession.getFileUploadGroup_LEGACYDao(), cursor, offset);
        entity.setGroup(group);

        return entity;    
    }

    public FileUploadGroupMember_LEGACY loadDeep(Long key) {
        // Loading by key needs a single primary key column; a null key returns null without
        // querying.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        // The key is bound as a string argument to the T._id equality condition appended above.
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new FileUploadGroupMember_LEGACY objects. */
    public List<FileUploadGroupMember_LEGACY> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<FileUploadGroupMember_LEGACY> list = new ArrayList<FileUploadGroupMember_LEGACY>(count);
        
        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole batch and sized for count rows, so
            // each row is then loaded with lock false; an empty cursor skips locking and yields an
            // empty list.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Unlocking in finally keeps an exception while reading a row from leaving the
                // scope locked.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    protected List<FileUploadGroupMember_LEGACY> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            // The cursor is closed even when reading a row throws.
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<FileUploadGroupMember_LEGACY> queryDeep(String where, String... selectionArg) {
        // where is appended right after the join, so it must carry its own keyword, for example
        // WHERE T."GROUP_ID"=? with the group ID passed in selectionArg.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
