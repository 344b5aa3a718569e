package galdeto.asign.client.databaseroom.emsync;

import android.content.Context;
import android.graphics.Bitmap;

import galdeto.asign.client.AsignManager;
import galdeto.asign.client.R;
import galdeto.asign.client.databaseroom.AppDatabaseRoom;
import galdeto.asign.client.databaseroom.observation.Observation;
import galdeto.asign.client.databaseroom.observation.ObservationMultiTableFetcher;
import galdeto.asign.client.databaseroom.observation.PhotoObservation;
import galdeto.asign.client.databaseroom.observation.VideoObservation;
import galdeto.asign.client.databaseroom.observation.protocols.CaptionedObservation;
import galdeto.asign.client.databaseroom.observation.protocols.PriorityObservation;
import galdeto.asign.client.dialog.GlobalToaster;
import galdeto.asign.client.media.FileManager;
import galdeto.asign.client.media.ThumbnailManager;
import galdeto.asign.client.notification.DeletedOnServerHandler;
import galdeto.asign.client.service.NetworkStateReceiver;
import galdeto.asign.comms.api.AsignAPIManager;
import galdeto.asign.comms.api.GenericAPIManager;
import galdeto.asign.comms.api.VoiceCaptionPutTask;
import galdeto.asign.comms.api.parameterModels.EntityMetadataParameterModel;
import galdeto.asign.comms.credentials.Credentials;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.List;
import java.util.concurrent.Semaphore;

import timber.log.Timber;

/**
 * Replays the queued EMSyncJob rows against the server one at a time. Each API call is
 * asynchronous, so the sync thread parks on a semaphore until the request's listener releases it.
 */
@SuppressWarnings ({"Convert2Lambda", "RedundantSuppression"})
public class EMSyncManager {

    private static EMSyncManager mInstance = null;


    private static final Object mLock = new Object();

    // Starts with zero permits, so acquire always waits for a release. Every blockThread must be
    // matched by exactly one listener call to unblockThread. If no listener call arrives, the sync
    // thread stays parked while still holding syncLock.
    private Semaphore mSemaphore = new Semaphore(0, true);

    private volatile Credentials latestCredentials = null;

    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    private static final Object syncLock = new Object();


    private EMSyncManager () {
        super();

        // Keeps the newest credentials from the user's stream. Sync reads them, so a sync before
        // the first emission ends early.
        Disposable reactiveDisposable =
                AsignManager.instance().currentUser.rxCredentials()
                .subscribe(
                        (credentials) -> latestCredentials = credentials
                );

        compositeDisposable.add(reactiveDisposable);
    }


    public static EMSyncManager getInstance () {
        synchronized (mLock) {
            if (mInstance == null)
                mInstance = new EMSyncManager();

            return mInstance;
        }
    }


    // The credentials subscription is disposed only here.
    @SuppressWarnings ("deprecation")
    @Override
    protected void finalize() throws Throwable {
        super.finalize();

        compositeDisposable.dispose();
    }


    /**
     * Attempt to append and persist given sync job to the AndroidRoom database.
     * Duplicates of the job are removed first.
     * @param  job - The given sync job
     * @return TRUE if job successfully saved,
     *         FALSE if save process failed
     */
    public boolean appendSyncJob (EMSyncJob job) {
        job.removeDuplicates();
        // save returns the row id, so any result of 0 or below counts as a failed append.
        return (job.save() > 0);
    }


    /**
     * Get the number of sync jobs in the database.
     * @return The total number of outstanding sync jobs.
     */
    public long syncJobCount () {
        // Loads every job row just to count them.
        return AppDatabaseRoom.getInstance().emSyncJobDao().getAll().size();
    }


    /**********************************************************************************************
     * Run the current sync job list
     * - This should probably be called on a separate thread!
     */
    public void sync (Context context) {

        // syncLock is static, so only one sync runs at a time. A second caller waits for the first
        // to finish, then walks the queue again.
        synchronized (syncLock) {
            if (!
                    NetworkStateReceiver.checkConnectivityNow(context)
            ) {
                Timber.i("offline state, not syncing now.");
                return;
            }

            // One snapshot per run, so every job in this pass uses the same credentials even if
            // the stream emits mid-run.
            Credentials creds = latestCredentials;

            if (creds == null) {
                Timber.e("Can't sync EMSyncManager, latest seen credentials state is null!");
                return;
            }

            List<EMSyncJob> job_list = AppDatabaseRoom.getInstance().emSyncJobDao().getAll();

            Timber.v("Found job list count: %d", job_list.size());

            // Walks from last to first, so jobs run in the reverse of the order getAll returns.
            for (int i = (job_list.size() - 1); i >= 0; i--) {
                EMSyncJob job = job_list.get(i);
                Timber.i("Found job: " + job + "(" + EMSyncJob.SDTypeName(job.getSyncDataType()) + ")");

                // Jobs with data type -1 are dropped without contacting the server.
                if (job.getSyncDataType() == -1) {
                    job.remove();
                    continue;
                }

                Observation e = ObservationMultiTableFetcher
                        .fetchObservationByID(job.getObservationID(), job.getObservationType());

                // A missing or locally deleted observation drops its job. An observation owned by
                // another user or server keeps its job queued, untouched, for a later run.
                if (e != null && !e.isDeleted()) {
                    if (observationBelongsToCurrentUser(creds, e)) {

                        // Sync data types: 0 voice caption, 1 priority, 2 caption, 3 location, 4 metadata
                        switch (job.getSyncDataType()) {
                            case EMSyncJob.SYNC_DATA_TYPE_PRIORITY:
                                performPriorityTaskForJob(creds, job, e, context);
                                break;
                            case EMSyncJob.SYNC_DATA_TYPE_CAPTION:
                                performCaptionTaskForJob(creds, job, e, context);
                                break;
                            case EMSyncJob.SYNC_DATA_TYPE_LOCATION:
                                performLocationTaskForJob(creds, job, e, context);
                                break;
                            case EMSyncJob.SYNC_DATA_TYPE_METADATA:
                                performMetadataTaskForJob(creds, job, e, context);
                                break;
                            case EMSyncJob.SYNC_DATA_TYPE_VOICE_CAPTION:
                                performVoiceCaptionTaskForJob(creds, job, e, context);
                                break;

                            // An unhandled data type leaves the job queued.
                            default:
                                Timber.e("ERROR: sync task not yet programmed for %s",
                                        EMSyncJob.SDTypeName(job.getSyncDataType()));
                        }
                    }

                } else {
                    Timber.e("Couldn't find entity for job " + job + ", unable to process job. " +
                            "removing.");
                    job.remove();
                }
            }
        }
    }


    // Each call starts a new thread. Overlapping calls queue up on syncLock.
    public void syncBackground (final Context context) {

        // Sync tasks block the calling thread until the API responds, so run them off the caller's thread.
        new Thread (
                () -> sync(context)
        ).start();
    }


    //----------------------------------------------------------------------------------------------
    // Threading and Listener handling

    private void blockThread () {
        // An interrupt ends the wait early, and the loop continues with the next job.
        try {
            mSemaphore.acquire();
        }
        catch (InterruptedException e) { e.printStackTrace(); }
    }


    private void unblockThread () {
        mSemaphore.release();
    }


    private void unblockingListenerProcess (Context context, Observation entity, EMSyncJob job,
                                            String successStr, String failureStr, String updateType,
                                            boolean success, int respondeCode, String response) {

        // A thumbnail is attached to the toast only for photos and videos. Other observation types
        // get a null bitmap.
        Bitmap bitmap = null;
        ThumbnailManager thumbman = new ThumbnailManager(context);
        if (entity instanceof PhotoObservation) {
            bitmap = thumbman.getThumbnailBitmap((PhotoObservation) entity, 4);
        }
        else if (entity instanceof VideoObservation) {
            FileManager fileMan = FileManager.getInstance(context);
            bitmap = thumbman.getThumbnailBitmap((VideoObservation) entity, fileMan, 4);
        }

        // On success the job is removed. On a failure other than 404 the job stays queued and is
        // retried on the next sync.
        if (success) {
            if (job.getNotifyUser())
                GlobalToaster.makeSuccessToast(successStr, bitmap,
                        GlobalToaster.ToastIconState.Small,
                        48);

            Timber.i("Set " + updateType + " successfully for entity " + entity.getSignature());
            job.remove();
        }
        else {
            Timber.e("Failed to update " + updateType + " for entity " + entity.getSignature() +
                    " - (" + respondeCode + ") - " + response);

            // A 404 means the server no longer has the observation, so the job is always removed.
            // For every type except metadata, the observation is also handed to
            // DeletedOnServerHandler.
            if (respondeCode == 404) {
                switch (job.getSyncDataType()) {
                    case EMSyncJob.SYNC_DATA_TYPE_LOCATION:
                        failureStr = context.getString(R.string.location_update_failed_observation_not_found);
                        /*
                        If it's a Location update, and the Entity is 404 then they have been removed
                        from the server. Depending on what options are chosen by the user, handle the
                        Entity similar to a delete request.
                        */
                        DeletedOnServerHandler.processDeletedObservation(context, entity);
                        break;

                    case EMSyncJob.SYNC_DATA_TYPE_METADATA:
                        // Metadata updates keep the given failure message
                        break;

                    case EMSyncJob.SYNC_DATA_TYPE_CAPTION:
                        failureStr = context.getString(R.string.caption_update_failed_observation_not_found);
                        DeletedOnServerHandler.processDeletedObservation(context, entity);
                        break;

                    case EMSyncJob.SYNC_DATA_TYPE_VOICE_CAPTION:
                        failureStr = context.getString(R.string.voice_caption_update_failed_observation_not_found);
                        DeletedOnServerHandler.processDeletedObservation(context, entity);
                        break;

                    case EMSyncJob.SYNC_DATA_TYPE_PRIORITY:
                        failureStr = context.getString(R.string.priority_update_failed_observation_not_found);
                        DeletedOnServerHandler.processDeletedObservation(context, entity);
                        break;

                    default:
                        failureStr = context.getString(R.string.update_failed_observation_not_found);
                        break;

                }
                job.remove ();
            }

            if (job.getNotifyUser())
                GlobalToaster.makeErrorToast(failureStr, bitmap,
                        GlobalToaster.ToastIconState.Small,
                        48);
        }

        // This release comes last, so the blocked sync thread resumes only after the job row and
        // the toasts are settled.
        unblockThread();
    }


    /***********************************************************************************************
     * Convenience method that dynamically creates a suitable listener for a given task
     * @param successStr - A message to show on success of request
     * @param failureStr - A message to show on failure of request
     * @return A suitable asignListener for declared success/failure actions
     */
    private AsignAPIManager.Listener apiListenerForTask (final Context context, final Observation entity,
                                                         final EMSyncJob job, final String successStr,
                                                         final String failureStr, final String updateType) {
        // AsignAPIManager passes (success, response, code). The lambda reorders these into the
        // shared handler.
        return (
                (success, response, respCode) ->
                unblockingListenerProcess(context, entity, job, successStr, failureStr, updateType,
                                                success, respCode, response)
        );
    }

    // Listener for generic calls from GenericAPIManager
    private GenericAPIManager.Listener genericListenerForTask (final Context context, final Observation entity,
                                                               final EMSyncJob job, final String successStr,
                                                               final String failureStr, final String updateType) {
        // GenericAPIManager passes (success, code, response), the reverse of the other listener.
        // Both end in the same handler.
        return (
                (success, respCode, response) ->
                unblockingListenerProcess(context, entity, job, successStr, failureStr, updateType,
                                                success, respCode, response)
        );
    }


    /**********************************************************************************************
     * Perform priority update task for job
     * Only performs priority update task for entities that are PriorityObservation types
     * @param creds - The given credentials
     * @param job - The given sync job
     * @param entity - The given associated Entity
     */
    private void performPriorityTaskForJob (final Credentials creds, final EMSyncJob job,
                                            final Observation entity, final Context context) {
        // If the observation is not uploaded, or cannot carry a priority, nothing is sent and
        // nothing blocks. The job stays queued.
        if (entity.isUploaded() && (entity instanceof PriorityObservation)) {

            AsignAPIManager.getInstance().updatePhotoPriority (creds, entity.getSignature (),
                    String.valueOf(((PriorityObservation) entity).getPriority().code()),
                    apiListenerForTask (
                            context,
                            entity,
                            job,
                            context.getString(R.string.priority_update_success),
                            context.getString(R.string.priority_update_fail),
                            "PRIORITY"
                    )
            );

            blockThread ();
        }
        else {
            Timber.e("Can't perform priority task on entities that are offline or not PriorityObservation");
        }
    }


    /**
     * Perform caption update task for job
     * Only performs caption update task for entities that are CaptionedObservation types
     * @param creds - The given credentials
     * @param job - The given sync job
     * @param entity - The given associated Entity
     */
    private void performCaptionTaskForJob (final Credentials creds, final EMSyncJob job,
                                           final Observation entity, final Context context) {
        // Same rule as the priority task: if the precondition fails, the job stays queued with
        // only a log line.
        if (entity.isUploaded() && (entity instanceof CaptionedObservation)) {

            AsignAPIManager.getInstance().updatePhotoCaption(creds, entity.getSignature(),
                    ((CaptionedObservation) entity).getCaption(),
                    apiListenerForTask(context,
                            entity,
                            job,
                            context.getString(R.string.caption_update_success),
                            context.getString(R.string.caption_update_fail),
                            "CAPTION"));

            blockThread();
        } else {
            Timber.e("Can't perform caption task on entities that are offline or not CaptionedObservations");
        }
    }


    /**
     * Perform voice caption update task for job
     * @param  creds - The given credentials
     * @param  job - The given sync job
     * @param  entity - The given associated Entity
     */
    private void performVoiceCaptionTaskForJob (final Credentials creds, final EMSyncJob job,
                                                final Observation entity, final Context context) {
        // If the observation is not uploaded, it is skipped without a log line and the job stays
        // queued.
        if (entity.isUploaded()) {
            VoiceCaptionPutTask putTask = new VoiceCaptionPutTask(creds, entity, context);

            putTask.listener = genericListenerForTask(context, entity, job,
                    context.getString(R.string.voice_caption_update_success),
                    context.getString(R.string.voice_caption_update_fail),
                    "VOICE CAPTION");

            // execute starts the request, and blockThread then waits for the
            // genericListenerForTask callback.
            putTask.execute();

            blockThread();
        }
    }


    /**
     * Perform location update task for job
     * @param  creds - The given credentials
     * @param  job - The given sync job
     * @param  entity - The given associated Entity
     */
    private void performLocationTaskForJob (final Credentials creds, final EMSyncJob job,
                                            final Observation entity, final Context context) {
        // If the observation is not uploaded, the job is skipped and kept for a later run.
        if (entity.isUploaded()) {

            AsignAPIManager.getInstance().updatePhotoLocation(creds, entity.getSignature(),
                    entity.makeLocationObject(), apiListenerForTask(context,
                            entity,
                            job,
                            context.getString(R.string.location_update_success),
                            context.getString(R.string.location_update_fail),
                            "LOCATION")
            );

            blockThread();
        }
    }


    /**
     * Perform metadata update task for job
     * Only performs metadata update task for entities
     * @param creds - The given credentials
     * @param job - The given sync job
     * @param entity - The given associated Entity
     */
    private void performMetadataTaskForJob (final Credentials creds, final EMSyncJob job,
                                            final Observation entity, final Context context) {
        if (entity.isUploaded()) {

            // The metadata is taken from the observation as it is at sync time, not as it was when
            // the job was queued.
            EntityMetadataParameterModel metadata = new EntityMetadataParameterModel(entity);

            // The success and failure texts are empty, so any toast shown for a metadata job
            // carries no message, even on a 404.
            AsignAPIManager.getInstance().updateObservationMetadata(creds, entity.getSignature(),
                    entity.getGeoProvider(), metadata.parametrise(),
                     apiListenerForTask(
                            context,
                            entity,
                            job,
                            "",
                            "",
                            "METADATA")
            );

            blockThread();
        }
    }


    /***********************************************************************************************
     * Returns true if the provided observation belongs to the provided credentials
     * @param cred_check - The credentials to check against
     * @param observation  - The observation to process
     * @return return true if belongs to given username creds, otherwise false
     *         or observation has null username or or serverURI
     */
    private boolean observationBelongsToCurrentUser (Credentials cred_check, Observation observation) {

        // An observation belongs to the credentials only when both its username and its server URI
        // match. A null username or null URI gives false.
        boolean ret_val = false;
        boolean serveruri_matches = false;

        boolean ps_username       = observation.getUsername() != null;
        boolean ps_server_uri     = observation.getServerURI() != null;

        if (ps_username)
            ps_username = observation.getUsername().equals(cred_check.getUsername());

        if (ps_server_uri) {

            String server_uri = cred_check.getHost();

            // The port is appended only when the stored URI carries one. For example, host "srv"
            // with port 8443 is compared as "srv:8443", and otherwise as just "srv".
            if (observation.serverURIContainsPort()) {
                server_uri += ":" + cred_check.getPort();
            }

            serveruri_matches = observation.getServerURI().equals(server_uri);
        }

        if (ps_username && serveruri_matches)
            ret_val = true;

        return ret_val;
    }
}
