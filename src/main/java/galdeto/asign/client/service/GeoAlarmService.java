/*
 * A foreground service that keeps geo-alarms running by handing the current location to the alarm
 * manager on a fixed timer. onCreate takes the alarm manager and location singletons and starts
 * location updates; each start command posts the persistent notification and replaces any running
 * timer with a new one; onDestroy cancels the timer, stops every alarm and stops location updates.
 * The notification's tap target comes from a static class set through setNotificationResumeClass,
 * so it must be set before the service starts for the notification to open anything.
 */
package galdeto.asign.client.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import galdeto.asign.client.UserPreferences;
import galdeto.asign.client.geoalarm.GeoAlarmManager;
import galdeto.asign.client.location.SmartLocation;
import galdeto.asign.client.notification.NotificationChannelManager;

import java.util.Timer;
import java.util.TimerTask;

import timber.log.Timber;

public class GeoAlarmService extends Service {

    private static final int kGeoAlarmServiceNotificationID = 5;
    /**
     * Static so it can be set before any service instance exists; it is read only when the
     * notification is built.
     */
    private static Class<?> notificationResumeClass;
    private Timer mGeoAlarmTimer;
    private GeoAlarmManager manager;
    private SmartLocation smartLocation;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        manager = GeoAlarmManager.getInstance(getApplicationContext());
        smartLocation = SmartLocation.getInstance();
        // Location updates begin here, so a position can be available by the first timer tick,
        // which comes one interval later.
        smartLocation.start(false);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //This prevents the service from getting killed
        startForeground(kGeoAlarmServiceNotificationID, buildNotification());
        TimerTask doAsynchronousTask = new TimerTask() {
            @Override
            public void run() {
                doWork();
            }
        };
        // Each start command, including a sticky restart, cancels the old timer so that only one
        // timer thread checks alarms at a time.
        if (mGeoAlarmTimer != null) {
            mGeoAlarmTimer.cancel();
        }
        mGeoAlarmTimer = new Timer();
        // The first check waits one full interval, then checks repeat every interval, both in
        // milliseconds as Timer expects.
        mGeoAlarmTimer.schedule(doAsynchronousTask, GeoAlarmManager.ALARM_CHECK_INTERVAL,
                GeoAlarmManager.ALARM_CHECK_INTERVAL);
        Timber.i("Service thread started!");

        // After being killed, the system recreates the service and calls onStartCommand again; the
        // intent is not read, so a null intent on restart does no harm.
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mGeoAlarmTimer.cancel();
        manager.stopAllAlarms();
        smartLocation.stop();
    }

    private void doWork() {
        // Runs on the Timer's own background thread, not on the main thread.
        manager.checkAllAlarms(smartLocation.getCurrentLocation());
    }

    /**
     * Builds an always-visible notification to keep the service on.
     */
    private Notification buildNotification() {
        String appName = getString(UserPreferences.sharedPrefs().notificationAppNameID);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getBaseContext(), NotificationChannelManager.CHANNEL_ONE_ID);
        builder.setContentTitle(appName);
        builder.setContentText("Geo-Alerts enabled");
        if (notificationResumeClass != null) {
            Intent intent = new Intent(this, notificationResumeClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
            // extras on each rebuild.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntent);
        }
        int aptNotificationBarIcon = UserPreferences.sharedPrefs().getAptNotificationBarIcon();
        // Zero means no icon resource is configured, so the application icon is used instead.
        if (aptNotificationBarIcon != 0) {
            builder.setSmallIcon(aptNotificationBarIcon);
        } else {
            builder.setSmallIcon(getApplicationInfo().icon);
        }
        builder.setWhen(System.currentTimeMillis());
        return builder.build();
    }

    public static void setNotificationResumeClass(Class<?> notificationResumeClass) {
        GeoAlarmService.notificationResumeClass = notificationResumeClass;
    }
}
