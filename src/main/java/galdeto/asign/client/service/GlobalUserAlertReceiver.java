/*
 * Turns a broadcast into a user alert: an overlay dialog plus a status-bar notification, with
 * optional vibration, the default notification sound and a screen wake-up. onReceive copies the
 * extras into instance fields, filling missing texts from string resources, and then posts the
 * dialog to the main looper, whose button callbacks read those fields later. A positive repeat
 * interval makes the dialog a reminder whose OK button cancels the matching alarm; otherwise OK
 * may start a follow-up action such as joining a mission. A static reference keeps at most one
 * dialog on screen.
 */
package galdeto.asign.client.service;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.ContextThemeWrapper;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;

import galdeto.asign.client.R;
import galdeto.asign.client.UserPreferences;
import galdeto.asign.client.dialog.AsignNotificationHelper;
import galdeto.asign.client.notification.NotificationChannelManager;

import java.util.Locale;

import timber.log.Timber;

public class GlobalUserAlertReceiver extends BroadcastReceiver {

    /**
     * Keys for the intent extras read in onReceive; senders must use these exact names.
     */
    public static final String EXTRA_VIBRATE = "vibrate";
    public static final String EXTRA_TURN_ON_SCREEN = "turnOnScreen";
    public static final String EXTRA_PLAY_AUDIO = "playAudio";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_DATA_BUNDLE = "data_bundle";
    public static final String EXTRA_OK_PRESSED_ACTION_TYPE = "action_type";
    public static final String EXTRA_OK_TEXT = "okText";
    public static final String EXTRA_REPEAT_OK_TEXT = "repeatOkText";
    public static final String EXTRA_CANCEL_TEXT = "cancelText";
    public static final String EXTRA_REPEAT_CANCEL_TEXT = "repeatCancelText";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_REPEAT_INTERVAL = "repeat_interval";

    public static final String KEY_MISSION_ID = "mission_id";

    private static final String TAG = "GeoAlarmReceiver";
    private static final int kGlobalUserAlertNotificationID = 75;
    /**
     * The only action that onOkPressed handles; any other positive action type is ignored.
     */
    public static final int ACTION_JOIN_MISSION = 5555;
    /**
     * Static because each broadcast gets a new receiver instance, and a new alert has to close the
     * dialog left by an earlier one.
     */
    private static AlertDialog visibleAlert;
    private long repeatInterval;
    private boolean turnOnScreen;
    private String okText, cancelText, repeatOkText, repeatRemindMeText, titleText;
    private Bundle onOkPressedDataBundle;
    private int onOkPressedActionType;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // The bundle is read without a null check, so senders must always attach extras.
        Bundle bundle = intent.getExtras();
        boolean vibrate = bundle.getBoolean(EXTRA_VIBRATE);
        turnOnScreen = bundle.getBoolean(EXTRA_TURN_ON_SCREEN);
        boolean playAudio = bundle.getBoolean(EXTRA_PLAY_AUDIO);
        String message = bundle.getString(EXTRA_MESSAGE);
        okText = bundle.getString(EXTRA_OK_TEXT);
        cancelText = bundle.getString(EXTRA_CANCEL_TEXT);
        repeatOkText = bundle.getString(EXTRA_REPEAT_OK_TEXT);
        repeatRemindMeText = bundle.getString(EXTRA_REPEAT_CANCEL_TEXT);
        titleText = bundle.getString(EXTRA_TITLE);
        repeatInterval = bundle.getLong(EXTRA_REPEAT_INTERVAL);
        // Defaults to -1 so that an alert without an action type fails the positive check in the
        // OK handler.
        onOkPressedActionType = bundle.getInt(EXTRA_OK_PRESSED_ACTION_TYPE, -1);
        onOkPressedDataBundle = bundle.getBundle(EXTRA_DATA_BUNDLE);
        // getLong gives 0 when the extra is absent, so an alert without an interval is one-shot.
        boolean repeating = repeatInterval > 0;
        if (okText == null) {
            okText = context.getString(R.string.geo_alarms_dialog_done);
        }
        if (repeatOkText == null) {
            repeatOkText = context.getString(R.string.geo_alarms_dialog_done);
        }
        if (repeatRemindMeText == null) {
            // Must come after repeatInterval is read, because the text is built from it.
            repeatRemindMeText = createRemindMessageText(context);
        }
        if (titleText == null) {
            titleText = context.getString(R.string.global_alert_default_title);
        }

        Timber.d("GLOBAL USER ALERT: " + message + " play audio = " + playAudio);

        // Only posts to the main looper, so the dialog appears after onReceive returns and reads
        // the fields set above.
        showAlertFromSystem(context, intent, message, repeating);
        if (vibrate) {
            Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            // Starts at once, then buzzes three times for 300 ms with 200 ms gaps; -1 means the
            // pattern is not repeated.
            v.vibrate(new long[]{0, 300, 200, 300, 200, 300}, -1);
        }
        if (playAudio) {
            // A failure to load or play the ringtone is only printed, so the screen wake-up and
            // the notification still happen.
            try {
                Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                Ringtone r = RingtoneManager.getRingtone(context, notification);
                r.play();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (turnOnScreen) {
            @SuppressLint("InvalidWakeLockTag")
            PowerManager.WakeLock screenWakeLock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).newWakeLock(
                    PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "asign:WakeUp!");
            // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired, and releasing
            // it at once lets the normal screen timeout apply afterwards.
            screenWakeLock.acquire();
            screenWakeLock.release();
        }

        showNotification(context, message);
    }

    private String createRemindMessageText(Context context) {
        // The interval is shown as seconds: 300 divides by 60 and gives "5" with the minutes
        // suffix, while 90 gives "90" with the seconds suffix.
        if (repeatInterval % 60 == 0) {
            return String.format(Locale.getDefault(), context.getResources().getString(R.string.geo_alarms_dialog_remind_me), repeatInterval / 60) + context.getResources().getString(R.string.minute_s);
        } else {
            return String.format(Locale.getDefault(), context.getResources().getString(R.string.geo_alarms_dialog_remind_me), repeatInterval) + context.getResources().getString(R.string.second_s);
        }
    }

    private void showAlertFromSystem(final Context context, final Intent intent, final String finalMessage, final boolean repeating) {

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogTheme));

                builder.setTitle(titleText)
                        .setMessage(finalMessage)
                        .setCancelable(false);
                if (repeating) {
                    // Remind-me only closes the dialog and leaves the scheduled alarm alone, so
                    // the alert fires again at the next repeat.
                    builder.setNegativeButton(repeatRemindMeText, (dialog, id) -> visibleAlert.cancel()).setPositiveButton(repeatOkText, (dialog, id) -> {
                        visibleAlert.cancel();
                        AlarmManager alarmManager = ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
                        // Built from the received intent with request code 0, so
                        // AlarmManager.cancel matches an alarm scheduled with an equal intent and
                        // the same request code.
                        PendingIntent operation = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                        alarmManager.cancel(operation);
                        AsignNotificationHelper.getInstance().getNotificationManager().cancel(kGlobalUserAlertNotificationID);
                    });
                } else {
                    builder.setPositiveButton(okText, (dialog, id) -> {
                        visibleAlert.cancel();
                        AsignNotificationHelper.getInstance().getNotificationManager().cancel(kGlobalUserAlertNotificationID);
                        if (onOkPressedActionType > 0) {
                            onOkPressed(context, onOkPressedDataBundle, onOkPressedActionType);
                        }
                    });

                    // Without a non-empty cancel text the dialog has only OK, and since it cannot
                    // be cancelled, OK is the only way to close it.
                    if (cancelText != null && !cancelText.equals("")) {
                        builder.setNegativeButton(cancelText, (dialog, id) -> visibleAlert.cancel());
                    }
                }

                // Closes any dialog from an earlier alert before the new one replaces the static
                // reference.
                if (visibleAlert != null && visibleAlert.isShowing()) {
                    visibleAlert.cancel();
                }

                visibleAlert = builder.create();

                // The dialog has no activity behind it, so it needs an overlay window type; from
                // Android O that must be TYPE_APPLICATION_OVERLAY.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    visibleAlert.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                } else {
                    visibleAlert.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                }
                visibleAlert.getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

                // From Android M the overlay permission must be granted by the user; without it
                // the dialog is not shown and the notification is the only visible sign of the
                // alert.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context)) {
                    visibleAlert.show();
                }
            }
        });
    }

    private void onOkPressed(Context context, Bundle onOkPressedDataBundle, int action) {
        switch (action) {
            case ACTION_JOIN_MISSION:
                Intent intent = new Intent(context, GlobalUserAlertActionReceiver.class);
                // Defaults to -1 when the mission id is missing, but the data bundle itself must
                // be present.
                long missionId = onOkPressedDataBundle.getLong(KEY_MISSION_ID, -1);
                intent.setAction(GCMPushNoteListenerService.kGCMPushNoteJoinMissionRequest);
                intent.putExtra(KEY_MISSION_ID, missionId);
                context.sendBroadcast(intent);
                break;

            default:
                break;
        }
    }

    private void showNotification(Context context, String finalMessage) {
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, NotificationChannelManager.CHANNEL_ONE_ID);
        builder.setTicker(titleText);
        // Uses UserPreferences.init(context) rather than sharedPrefs(), because a receiver may run
        // without the service having set preferences up.
        builder.setContentTitle(context.getText(UserPreferences.init(context).notificationAppNameID));
        builder.setContentText(finalMessage);
        builder.setSmallIcon(UserPreferences.init(context).getAptNotificationBarIcon());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android O and later this replaces the channel given to the builder's constructor.
            builder.setChannelId("galdeto.asign.default");
        }
        Notification notification = builder.build();
        // A fixed ID means a new alert replaces the previous notification, and the dialog's OK
        // handlers remove it by the same ID.
        AsignNotificationHelper.getInstance().getNotificationManager().notify(kGlobalUserAlertNotificationID, notification);
    }

}
