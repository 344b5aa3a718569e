package galdeto.asign.client.dialog;

import android.app.NotificationManager;
import android.content.Context;

import timber.log.Timber;

/**
 * Gives the services one NotificationManager, taken from the application context at start.
 */
public class AsignNotificationHelper {

    private static AsignNotificationHelper instance;

    private final NotificationManager notificationManager;

    private AsignNotificationHelper(Context appContext) {
        notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Only the first call creates the instance.
     */
    public static void init(Context appContext) {
        if (instance == null) {
            instance = new AsignNotificationHelper(appContext.getApplicationContext());
        }
    }

    /**
     * Null, after logging, if init has not run.
     */
    public static AsignNotificationHelper getInstance() {
        if (instance == null) {
            Timber.e("AsignNotificationHelper must be initialised with init() before getInstance()");
        }
        return instance;
    }

    public NotificationManager getNotificationManager() {
        return notificationManager;
    }
}
