/*
 * Ties greenDAO to the legacy SQLite schema, version 9, of six tables. createAllTables and
 * dropAllTables run the table statements of the same six DAOs, and the constructor registers those
 * six DAO classes so sessions from newSession can reach them. The open helpers decide what happens
 * when a database file is created or is found at an older version. A DAO left out of one of these
 * lists would have a table but no registration, or the reverse.
 */
package galdeto.asign.client.database.ormdata;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;

import galdeto.asign.client.database.ormdata.metadataSync.EMSyncJob_LEGACYDao;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

import timber.log.Timber;

/**
 * Master of DAO (schema version 9): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to the open helper: a new database file leads to onCreate, and one stored with a
     * lower version leads to onUpgrade.
     */
    public static final int SCHEMA_VERSION = 9;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        FileUploadGroupMember_LEGACYDao.createTable(db, ifNotExists);
        FileUploadGroup_LEGACYDao.createTable(db, ifNotExists);
        FormModel_LEGACYDao.createTable(db, ifNotExists);
        LoginEntry_LEGACYDao.createTable(db, ifNotExists);
        Notification_LEGACYDao.createTable(db, ifNotExists);
        EMSyncJob_LEGACYDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        FileUploadGroupMember_LEGACYDao.dropTable(db, ifExists);
        FileUploadGroup_LEGACYDao.dropTable(db, ifExists);
        FormModel_LEGACYDao.dropTable(db, ifExists);
        LoginEntry_LEGACYDao.dropTable(db, ifExists);
        Notification_LEGACYDao.dropTable(db, ifExists);
        EMSyncJob_LEGACYDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the plain Android database in greenDAO's Database interface.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(FileUploadGroupMember_LEGACYDao.class);
        registerDaoClass(FileUploadGroup_LEGACYDao.class);
        registerDaoClass(FormModel_LEGACYDao.class);
        registerDaoClass(LoginEntry_LEGACYDao.class);
        registerDaoClass(Notification_LEGACYDao.class);
        registerDaoClass(EMSyncJob_LEGACYDao.class);
    }

    public DaoSession newSession() {
        // Default sessions use the Session identity scope, so loading the same key twice in one
        // session returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)} -
     */
    public static abstract class OpenHelper extends org.greenrobot.greendao.database.DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Timber.i("Creating tables for schema version " + SCHEMA_VERSION);
            // ifNotExists is false because the database is new: creating a table that already
            // exists fails instead of being skipped.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Timber.i("Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Every legacy row is lost on any version bump. All six tables are dropped, with
            // ifExists so missing ones are skipped, and onCreate then rebuilds them empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
