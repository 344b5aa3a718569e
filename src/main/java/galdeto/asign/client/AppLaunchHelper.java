/*
 * Runs the app's start-up sequence and ties the comms client's connection to whether the app is in
 * the foreground or background. onCreate builds the preferences, comms client and manager first,
 * then the helpers and databases, then the post-login task manager. It installs the global RxJava
 * error handler before media migration starts. onBecameBackground arms one GR4DisconnectTimer held
 * in gr4DisconnectTimer, and onBecameForeground or a later background call cancels it. So the
 * comms client is disconnected only after 25 unbroken seconds in the background.
 */
package galdeto.asign.client;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;

import galdeto.asign.client.database.MessageDatabase;
import galdeto.asign.client.database.ObservationDatabase;
import galdeto.asign.client.database.ObservationSetDatabase;
import galdeto.asign.client.database.ObservationSetObservationDatabase;
import galdeto.asign.client.database.ROIDatabase;
import galdeto.asign.client.database.TrackDatabase;
import galdeto.asign.client.database.TrackPointDatabase;
import galdeto.asign.client.database.ormdata.ORMModel;
import galdeto.asign.client.databaseroom.AppDatabaseRoom;
import galdeto.asign.client.databaseroom.migration.MediaMigration;
import galdeto.asign.client.dialog.AsignNotificationHelper;
import galdeto.asign.client.dialog.GlobalToaster;
import galdeto.asign.client.jobdispatcher.AsignWorkManager;
import galdeto.asign.client.location.SmartLocation;
import galdeto.asign.client.notification.NotificationChannelManager;
import galdeto.asign.client.util.MemoryHelper;
import galdeto.asign.comms.PostLoginTaskManager;
import galdeto.asign.comms.api.AsignAPIManager;
import galdeto.asign.comms.gr4coms.GR4Client;

import io.reactivex.rxjava3.exceptions.UndeliverableException;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

import java.io.IOException;
import java.net.SocketException;

import timber.log.Timber;

public class AppLaunchHelper {
    /**
     * The one pending disconnect countdown, or null before the first backgrounding; it is replaced
     * on each backgrounding.
     */
    private GR4DisconnectTimer gr4DisconnectTimer;

    public void onCreate(Context appCtx) {
        // The tree planted here has an empty log method, so every message passed to it is dropped.
        Timber.plant(new Timber.Tree() {
            @Override
            protected void log(int priority, String tag, String message, Throwable t) {

            }
        });

        Timber.i("Startup");

        UserPreferences preferences = UserPreferences.init(appCtx);
        // Libraries are preloaded before GR4Client.init, and the client it returns is the one
        // shared by the manager and the post-login task manager.
        GR4Client.preloadLibs(appCtx);
        GR4Client commsClient = GR4Client.init(appCtx);
        AsignManager mgr = AsignManager.init(commsClient);
        NotificationChannelManager.setupNotificationChannel(appCtx);
        ORMModel.init(appCtx);
        GlobalToaster.init(appCtx);
        AsignAPIManager.init(appCtx);
        AsignWorkManager.init(appCtx);
        AsignNotificationHelper.init(appCtx);
        SmartLocation.init(appCtx);

        // Return values are not kept here; each getInstance runs now, during start-up, rather than
        // on first use elsewhere.
        ROIDatabase.getInstance(appCtx);
        MessageDatabase.getInstance(appCtx);
        TrackDatabase.getInstance(appCtx);
        TrackPointDatabase.getInstance(appCtx);

        ObservationDatabase.initForMigration(appCtx);
        ObservationSetDatabase.initForMigration(appCtx);
        ObservationSetObservationDatabase.initForMigration(appCtx);

        AppDatabaseRoom.getInstance(appCtx);

        // Done after the databases are set up, with the same commsClient the manager was built
        // with.
        mgr.injectLoginTaskManager(new PostLoginTaskManager(appCtx, commsClient));

        // Set on every launch, so these two values replace whatever was stored in preferences
        // before.
        preferences.setTransferProtocol("https");
        preferences.setWebpEnabled(false);

        DisplayMetrics metrics = appCtx.getResources().getDisplayMetrics();
        Timber.i("System info: screen size " +
                metrics.widthPixels +
                "x" +
                metrics.heightPixels +
                ", densityDpi " + metrics.densityDpi +
                ", density " + metrics.density);

        Timber.i("Total heap = " +
                MemoryHelper.totalHeapMegabytes() +
                ", available right now = " +
                MemoryHelper.availableHeapMegabytes());

        setupRx();

        MediaMigration.startMigrationProcess(appCtx);
    }

    private void setupRx() {
        // Global RxJava error handler: I/O and interruption errors are ignored,
        // programming errors crash the app, anything else is only logged.
        RxJavaPlugins.setErrorHandler((throwable) -> {
            Throwable e = throwable;
            // Only one level is unwrapped, and the cause is then checked as it is.
            if (e instanceof UndeliverableException) {
                e = e.getCause();
            }
            if ((e instanceof IOException) || (e instanceof SocketException)) {
                return;
            }

            if (e instanceof InterruptedException) {
                return;
            }

            // These go to the current thread's uncaught-exception handler, as if thrown there, so
            // the app's crash handling sees them.
            if ((e instanceof NullPointerException) || (e instanceof IllegalArgumentException)) {
                Thread.currentThread().getUncaughtExceptionHandler()
                        .uncaughtException(Thread.currentThread(), e);
                return;
            }

            if (e instanceof IllegalStateException) {
                Thread.currentThread().getUncaughtExceptionHandler()
                        .uncaughtException(Thread.currentThread(), e);
                return;
            }

            // Any other type, e.g. a RuntimeException subclass not listed above, is logged and
            // swallowed.
            Timber.e(e, "Undeliverable exception received, not sure what to do. Decidedly not crashing the app though.");
        });
    }

    public void onBecameForeground(Application app) {
        Timber.d("Foregrounding App!");
        // The ROI transfer job is started on every foregrounding; cancelling the pending
        // disconnect keeps the connection through a short stay in the background.
        AsignWorkManager.getInstance().startROITransferJob(app, 0);
        if (gr4DisconnectTimer != null) {
            gr4DisconnectTimer.cancel();
        }
    }

    public void onBecameBackground() {
        Timber.d("Backgrounding App!");
        if (gr4DisconnectTimer != null) {
            gr4DisconnectTimer.cancel();
        }
        // Any earlier countdown is cancelled first, so only one disconnect can be pending, and
        // backgrounding again restarts the full 25 seconds.
        gr4DisconnectTimer = new GR4DisconnectTimer();
        gr4DisconnectTimer.start();

    }

    /**
     * One-shot countdown: once it fires or is cancelled, isCancelled stays true and the instance
     * is not reused.
     */
    private class GR4DisconnectTimer {
        final long TIME_BEFORE_DISCONNECT_MILLIS = 25000;
        boolean isCancelled = false;
        /**
         * Built with the no-argument constructor, so it posts to the Looper of the thread that
         * creates the timer, and the runnable runs on that thread.
         */
        Handler handler = new Handler();

        GR4DisconnectTimer() {

        }

        void start() {
            Runnable runnable = () -> {
                // Guards against a cancel that happened before the runnable ran.
                if (!isCancelled) {
                    Timber.w("Disconnecting GR4 since we've been backgrounded long enough");
                    AsignManager.instance().commsClient().disconnect();
                    // Marks the timer spent so a later cancel does nothing and logs nothing.
                    isCancelled = true;
                }
            };

            handler.postDelayed(runnable, TIME_BEFORE_DISCONNECT_MILLIS);
            // 25000 / 1000 gives 25 in the message.
            Timber.v("Triggering GR4 disconnect in " + (TIME_BEFORE_DISCONNECT_MILLIS / 1000) + " " +
                    "seconds, unless app is foregrounded again sooner.");
        }

        void cancel() {
            if (!isCancelled) {
                Timber.v("Cancelled background disconnect timer");
                isCancelled = true;
                // A null token removes every callback and message on this timer's own handler,
                // which holds only the disconnect runnable.
                handler.removeCallbacksAndMessages(null);
            }
        }
    }
}
