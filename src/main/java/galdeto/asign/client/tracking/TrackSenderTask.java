/*
 * Uploads one locally recorded track to the tracking server and blocks the calling thread until
 * each server call reports back. It first checks the current user's credentials, that the track
 * exists for that user, that the device is online and that the track is not already uploaded,
 * returning a Failed result at the first check that does not pass. It then creates the track on
 * the server when it has no server id, posts every unsent track point, and, for a finished track
 * with no unsent points left, posts the finish call. One Semaphore with zero permits and one
 * shared Error object connect the asynchronous callbacks back to this thread.
 */
package galdeto.asign.client.tracking;

import android.content.Context;

import galdeto.asign.client.AsignManager;
import galdeto.asign.client.R;
import galdeto.asign.client.databaseroom.AppDatabaseRoom;
import galdeto.asign.client.databaseroom.Track;
import galdeto.asign.client.databaseroom.TrackDao;
import galdeto.asign.client.databaseroom.TrackPoint;
import galdeto.asign.client.flowtask.FlowTask;
import galdeto.asign.client.service.NetworkStateReceiver;
import galdeto.asign.comms.api.TrackingAPIManager;
import galdeto.asign.comms.credentials.Credentials;

import java.util.List;
import java.util.concurrent.Semaphore;

import timber.log.Timber;

public class TrackSenderTask {

    private static final String TAG = "TrackSenderTask";

    /**
     * Used for the connectivity check and to load the localised failure text.
     */
    private final Context mContext;
    private final long mTrackID;
    private final TrackingAPIManager apiMgr;
    private final TrackDao trackDao;

    public TrackSenderTask(Context context, long trackID) {
        mContext = context;
        apiMgr = new TrackingAPIManager(context);
        trackDao = AppDatabaseRoom.getInstance().trackDao();
        mTrackID = trackID;
    }

    /**
     * Must run off the main thread, since it blocks on the credentials stream and on every server
     * call; an interrupt while waiting surfaces as InterruptedException.
     */
    public FlowTask.Error execute() throws InterruptedException {
        Timber.i("Tracking Send Task Beginning");
        // Shared result that the callbacks mark as Failed; when every step succeeds it is returned
        // with only the failures left unrecorded.
        final FlowTask.Error acc = new FlowTask.Error();

        Credentials creds = AsignManager.instance().currentUser.rxCredentials().blockingFirst();
        // Starts with no permits, so each acquire below waits until the matching callback calls
        // release; the same semaphore is reused because each release is consumed by exactly one
        // acquire.
        final Semaphore s = new Semaphore(0, true);

        if (!creds.hasUsernameAndPassword()) {
            Timber.e("Can't do track sending work when you're offline.");
            acc.code = FlowTask.Result.Failed;
            return acc;
        }

        // Lookup is restricted to the signed-in user, so a track of another user comes back as
        // null and fails below.
        Track trk = trackDao.getTrackWithIdFilterByUsername(mTrackID, creds.getUsername());
        if (trk != null) {
            trk.refreshTrackPoints();
        }

        if (trk == null) {
            Timber.e("Got null track somehow!");
            acc.code = FlowTask.Result.Failed;
            return acc;
        }

        if (trk.username != null && trk.username.length() > 0) {
            // if track belongs to a different user, skip.
            if (creds.getUsername().compareTo(trk.username) != 0) {
                Timber.e("This track is already assigned to a different user (" + trk.username + ") - skipping TrackSender work.");
                acc.code = FlowTask.Result.Failed;
                return acc;
            }
        }

        // no sense posting if there is no connectivity.
        if (!NetworkStateReceiver.checkConnectivityNow(mContext)) {
            Timber.w("TrackSenderTask skipping, as we're disconnected.");
            acc.code = FlowTask.Result.Failed;
            return acc;
        }

        if (trk.isUploaded()) {
            Timber.e("Track " + trk.getTrackName() + " is finished on server - not doing any more API posts on it now.");
            acc.code = FlowTask.Result.Failed;
            return acc;
        }



        // first sync up the server to create the track, get server id.
        if (!trk.hasId()) {
            // A track must be stored locally first so it has an id to reload it by after the
            // server call.
            trk.setId(trk.save());
        }

        // A server id of zero or less means the server does not know this track yet.
        if (trk.getServerAPIUID() <= 0) {
            apiMgr.postCreateTrack(creds,
                    trk,
                    (success, serverId, errText) -> {
                if (!success) {
                    acc.code = FlowTask.Result.Failed;
                    acc.localisedDescription = mContext.getString(R.string.tracking_failed_to_create_track_on_server);
                }
                s.release();
                    });

            s.acquire();

            // Stops before posting points, since they cannot be attached to a track the server
            // failed to create.
            if (acc.code == FlowTask.Result.Failed) return acc;
        }

        // refresh following creation.
        trk = trackDao.getTrackWithId(trk.getId());
        trk.refreshTrackPoints();

        List<TrackPoint> unsentPoints = AppDatabaseRoom.getInstance().trackPointDao().getAllUnsentTrackPointsBelongingToTrack(trk.getId());


        // An empty list skips the call entirely, so no acquire happens and the semaphore is not
        // waited on.
        if (unsentPoints.size() > 0) {
            apiMgr.postNewTrackLocations(creds,
                    unsentPoints,
                    trk,
                    (success, serverId, errText) -> {
                if (!success) {
                    acc.code = FlowTask.Result.Failed;
                }
                s.release();
            });

            s.acquire();
        }

        // is it finished? if so, finish it.
        if (trk.isFinished()) {
            // Queried again after the upload, so the finish call goes out only when no unsent
            // point remains for this track.
            if (AppDatabaseRoom.getInstance().trackPointDao().getAllUnsentTrackPointsBelongingToTrack(trk.getId()).size() == 0) {
                apiMgr.postFinishTrack(creds,
                        trk,
                        (success, serverId, errText) -> {
                    if (!success) {
                        acc.code = FlowTask.Result.Failed;
                    }
                    s.release();
                });
                s.acquire();
            }
        }

        return acc;
    }

}
