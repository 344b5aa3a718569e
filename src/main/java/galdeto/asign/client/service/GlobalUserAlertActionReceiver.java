package galdeto.asign.client.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import galdeto.asign.client.UserPreferences;

import timber.log.Timber;

/**
 * Carries out the OK button of a global user alert. A join-mission request
 * ("kGCMPushNoteJoinMissionRequest", extra "mission_id") opens the app's join-mission screen for
 * that mission, as tapping the mission request notification does.
 */
public class GlobalUserAlertActionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!GCMPushNoteListenerService.kGCMPushNoteJoinMissionRequest.equals(intent.getAction())) {
            Timber.w("Unknown user alert action %s", intent.getAction());
            return;
        }

        long missionId = intent.getLongExtra(GlobalUserAlertReceiver.KEY_MISSION_ID, -1);
        Class<?> joinMissionClass = UserPreferences.sharedPrefs().notificationJoinMissionClassToOpen;
        if (joinMissionClass == null) {
            Timber.w("No screen to join mission %d", missionId);
            return;
        }

        Intent openIntent = new Intent(context, joinMissionClass);
        openIntent.putExtra(GlobalUserAlertReceiver.KEY_MISSION_ID, missionId);
        openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(openIntent);
    }
}
