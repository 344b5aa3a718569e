package galdeto.asign.client.notification;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import galdeto.asign.client.databaseroom.observation.Observation;

import timber.log.Timber;

/**
 * Handles an observation the server no longer has (a 404 on an update, or a push note): the
 * stored row is marked deleted on the server and no longer counts as uploaded, and the library is
 * told with "deleted_observation_on_server" (extra "signature").
 */
public class DeletedOnServerHandler {

    private static final String kDeletedObservationOnServer = "deleted_observation_on_server";

    public static void processDeletedObservation(Context context, Observation observation) {
        Timber.i("Observation %s was deleted on the server", observation.getSignature());

        // Reload under the row lock, so only the server state changes on top of the stored row.
        observation.getClassTableRowLock().lockForID(observation.getId());
        Observation stored = observation.reload();
        if (stored != null) {
            stored.markAsDeletedFromServer();
            stored.save();
        }
        observation.getClassTableRowLock().unlockForID(observation.getId());

        Intent intent = new Intent(kDeletedObservationOnServer);
        intent.putExtra("signature", observation.getSignature());
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
