package galdeto.asign.client.database.ormdata;

import android.content.Context;

import galdeto.asign.client.databaseroom.AppDatabaseRoom;

import timber.log.Timber;

/**
 * Base of the greenDAO entities and holder of their session on the ASIGN_ORM_DB file. Room took
 * that file over at its version 10; until Room has opened it once, greenDAO opens it (creating
 * its version 9 tables on a new install) so that Room's migrations find and carry over its rows.
 * Once Room owns the file there is no session, as greenDAO can't open a file of a newer version.
 */
public abstract class ORMModel {

    private static final String DATABASE_NAME = "ASIGN_ORM_DB";

    private static DaoSession daoSession;

    public static void init(Context context) {
        if (AppDatabaseRoom.hasInstalledRoomAtopGreendao(context)) {
            Timber.d("ORM database already shifted to Room, greenDAO stays closed");
            return;
        }
        DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(context.getApplicationContext(), DATABASE_NAME) {
        };
        daoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    /**
     * Null when Room owns the database.
     */
    public static DaoSession Session() {
        return daoSession;
    }

    public boolean save() {
        try {
            Session().insertOrReplace(this);
            return true;
        } catch (RuntimeException e) {
            Timber.e(e, "Couldn't save %s", this);
            return false;
        }
    }

    public void remove() {
        Session().delete(this);
    }
}
