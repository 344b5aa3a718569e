/*
 * Bound foreground service that polls the server for a mission's recent photos while a client is
 * bound. Binding starts the foreground notification and a Timer that, after one second and then
 * every ten seconds, requests photos since the previous request. It makes a request only once the
 * client has set a mission id and a listener through the LocalBinder's service, and the results go
 * to that listener. Destroying the service cancels the timer and disposes pending credential
 * subscriptions.
 */
package galdeto.asign.client.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import galdeto.asign.client.AsignManager;
import galdeto.asign.client.R;
import galdeto.asign.client.UserPreferences;
import galdeto.asign.client.notification.NotificationChannelManager;
import galdeto.asign.comms.api.AsignAPIManager;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import timber.log.Timber;

public class LiveMissionStreamService extends Service {

    private static final String TAG = "MissionStreamService";
    private final static int kLiveMissionStreamNotificationID = 6;


    private Timer liveMissionTimer;
    private TimerTask timerTask;
    private Class<?> notificationResumeClass;
    /**
     * Returned from onBind; getService lets a client in the same process call the setters
     * directly.
     */
    private final IBinder binder = new LocalBinder();
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Milliseconds between timer runs.
     */
    private final static int kLiveMissionStreamRequestInterval = 10000;
    /**
     * Lower time bound for the next request; it starts 12 hours back and moves forward after each
     * online request.
     */
    private Date currentDate;
    private String missionID;
    private AsignAPIManager.Listener listener;

    public void setListener(AsignAPIManager.Listener listener) {
        this.listener = listener;
    }

    public void setMissionID(String missionID) {
        this.missionID = missionID;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The foreground notification and timer start on binding, not on a start command.
        startPolling();
        return binder;
    }

    @Override
    public void onRebind(Intent intent) {
        // On rebinding, fetches at once when a mission and listener are already set instead of
        // waiting for the next timer run.
        if (missionID != null && listener != null) {
            getLastPhotosFromMission();
        }
    }

    private void startPolling() {

        startForeground(kLiveMissionStreamNotificationID, buildNotification());
        // Example: bound at 14:00 UTC, the first request asks for photos since 02:00 UTC; the
        // resulting Date is an absolute instant.
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        cal.add(Calendar.HOUR, -12);
        currentDate = cal.getTime();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Only poll once a mission and a listener have been set.
                if (missionID != null && listener != null) {
                    getLastPhotosFromMission();
                }
            }
        };
        liveMissionTimer = new Timer();
        // Runs on the Timer's own thread, first after 1,000 ms and then every 10,000 ms.
        liveMissionTimer.schedule(timerTask, 1000, kLiveMissionStreamRequestInterval);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling both the task and the timer stops further requests; disposing drops
        // credential subscriptions still waiting.
        if (timerTask != null) {
            timerTask.cancel();
        }
        if (liveMissionTimer != null) {
            liveMissionTimer.cancel();
        }
        compositeDisposable.dispose();
        stopForeground(true);
    }

    private void getLastPhotosFromMission() {

        if (NetworkStateReceiver.checkConnectivityNow(this)) {
            // take(1) uses the first credentials emitted and then ends that subscription.
            compositeDisposable.add(AsignManager.instance().currentUser.rxCredentials()
                    .take(1)
                    .subscribe(credentials -> {
                        AsignAPIManager.getInstance().getPhotosFromMission(credentials, false, currentDate, 0, missionID, listener);
                    }));
            // The start time for the next request moves to now only after an online attempt.
            currentDate = Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTime();
        } else {
            Timber.d("Offline state, not getting photos now.");
        }
    }

    @NonNull
    private UserPreferences getUserPreferences() {
        return UserPreferences.init(getApplicationContext());
    }

    private Notification buildNotification() {
        String title = getString(getUserPreferences().notificationAppNameID);
        String text = getString(R.string.mission_stream_is_enabled);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(getBaseContext(), NotificationChannelManager.CHANNEL_ONE_ID);

        mBuilder.setContentTitle(title);
        mBuilder.setContentText(text);

        if (notificationResumeClass != null) {
            Intent resultIntent = new Intent(this, notificationResumeClass);
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            PendingIntent resultPendingIntent =
                    PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            mBuilder.setContentIntent(resultPendingIntent);
        }

        int icon = getUserPreferences().getAptNotificationBarIcon();
        if (icon != 0) {
            mBuilder.setSmallIcon(icon);
        }

        mBuilder.setWhen(System.currentTimeMillis());

        return mBuilder.build();
    }

    public void setNotificationResumeClass(Class<?> notificationResumeClass) {
        this.notificationResumeClass = notificationResumeClass;
        // The timer exists only once polling has started; then the foreground notification is
        // posted again so its tap target is updated.
        if (liveMissionTimer != null) {
            startForeground(kLiveMissionStreamNotificationID, buildNotification());
        }
    }

    public class LocalBinder extends Binder {
        public LiveMissionStreamService getService() {
            return LiveMissionStreamService.this;
        }
    }
}
