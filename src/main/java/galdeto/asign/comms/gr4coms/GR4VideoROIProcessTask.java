/*
 * Loads a video ROI record from the Room database, checks it against its video observation, cuts a
 * clip from the source video if no stored clip can be reused, and uploads that clip through the
 * GR4 client. execute() drives the flow. It ends early as Cancelled when the ROI already has a
 * send-finished date, and as Failed when the record or its video is missing or has the wrong type.
 * Otherwise it reuses or creates the clip and then calls uploadClipAndAnnounceFinish(). That step
 * sends the ROI metadata when no send-begin date is stored, reads the ROI again, and sends the
 * file only once a send-begin date exists. mROI is reloaded under the class table row lock before
 * each save.
 */
package galdeto.asign.comms.gr4coms;

import android.content.Context;
import android.os.SystemClock;
import android.view.Gravity;

import galdeto.asign.client.AsignManager;
import galdeto.asign.client.R;
import galdeto.asign.client.UserPreferences;
import galdeto.asign.client.databaseroom.AppDatabaseRoom;
import galdeto.asign.client.databaseroom.ROI;
import galdeto.asign.client.databaseroom.observation.Observation;
import galdeto.asign.client.databaseroom.observation.VideoObservation;
import galdeto.asign.client.dialog.GlobalToaster;
import galdeto.asign.client.entity.rois.VideoROI;
import galdeto.asign.client.flowtask.FlowTask;
import galdeto.asign.client.util.Hash;
import galdeto.asign.client.video.VideoClipper;
import galdeto.asign.comms.VideoROIProcessTask;
import galdeto.asign.comms.credentials.Credentials;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.io.File;

import timber.log.Timber;

/**
 * Non-cancellable flow task that turns one stored ROI id into a clip file on disk and a server
 * upload, reporting its stages through setDescription and announceProgress.
 */
class GR4VideoROIProcessTask extends VideoROIProcessTask
{
    private final Context mContext;
    private final long    mROIID;
    /**
     * Replaced whenever the row is reloaded from the database, and set to null when validation
     * rejects it.
     */
    private       VideoROI mROI = null;
    /**
     * Reset to 1 before each metadata send and overwritten by the metadata callback only when the
     * send was not authorised.
     */
    private int mMetaSendResponse;

    /**
     * Only stores the context and id; the database is not touched until execute() runs.
     */
    GR4VideoROIProcessTask(Context aContext, long roiID)
    {

        mContext = aContext;
        mROIID = roiID;
        setDescription("Preparing Original Video for Video ROI Request");
    }

    /**
     * Set only by the clipper's success callback and read right after createClip returns.
     */
    private boolean isFFMPEGSuccessful = false;

    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Override
    protected void execute()
    {
        // get the VideoROI out of the db
        ROI r = AppDatabaseRoom.getInstance().roiDao().getRoiById(mROIID);
        // Null-safe chain: a missing row gives a null mROI, and a null mROI gives a null entity
        // below.
        mROI = r==null?null:(VideoROI)r.extractROI(true);
        VideoObservation entity = mROI == null?null:AppDatabaseRoom.getInstance().videoObservationDao().getById(mROI.observationID);

        // A positive sendFinishedDate is written only after a confirmed upload, so a later run
        // stops here without calling announceTaskBegin.
        if(mROI != null && mROI.sendFinishedDate > 0)
        {
            Timber.w("Got video ROI %s that was already sent to server - not sending again!", mROI.getId());
            FlowTask.Error error = new FlowTask.Error();
            error.code = FlowTask.Result.Cancelled;

            announceTaskFinish(false, error);
            return;
        }

        // An ROI whose observation row is gone is deleted under its row lock, and mROI becomes
        // null so the Failed branch below runs.
        if (mROI != null && entity == null) {
            Timber.e("Video for ROI " + mROI.getId() + " doesn't exist any more in the database! Cleaning up corrupt data");
            mROI.getClassTableRowLock().lockForID(mROI.getId());
            mROI.remove();
            mROI.getClassTableRowLock().unlockForID(mROI.getId());
            mROI = null;
        } else if (mROI != null && (mROI.type != Observation.Type.VIDEO || entity.getTypeEnum().code() != Observation.Type.VIDEO.code())) {
            Timber.e("Entity or ROI has wrong type (want video) - Entity.type = " + entity.getTypeEnum() + ", ROI.type = " + mROI.type);
            mROI = null;
        }

        announceTaskBegin();
        if (mROI == null || entity == null) {
            Timber.e("Not able to execute");
            FlowTask.Error error = new FlowTask.Error();
            error.code = FlowTask.Result.Failed;
            announceTaskFinish(false, error);
            return;
        }

        boolean justUpload = false;
        // The stored clip is reused only when a filename and a hash are both recorded and the file
        // still exists, so a deleted file causes the clip to be cut again.
        if (mROI.filename != null && mROI.hashMD5 != null) {
            File f = new File(VideoROI.filePathForROIFile(mContext, mROI.filename));

            if (f.exists()) {
                Timber.d("Already got clip for ROI - hash = %s", mROI.hashMD5);
                justUpload = true;
            }
        }


        if (justUpload) {
            uploadClipAndAnnounceFinish();
        } else {
            // For example, an entity filename "obs1" and serverROIID 42 give "obs1.ROI42.mp4".
            String roiFilename = entity.getFilename() + ".ROI" + mROI.serverROIID + ".mp4";
            // The clip uses the ROI's time window, pixel size, framerate and bitrate. The
            // isFFMPEGSuccessful check below runs as soon as this call returns, so the clip is
            // finalised only if the success callback has fired by then.
            new VideoClipper(entity, mContext).createClip(VideoROI.filePathForROIFile(mContext, roiFilename), mROI.getTimeStartMs(), mROI.getTimeEndMs(), mROI.getPixelWidth(), mROI.getPixelHeight(), mROI.getFramerate(), mROI.getBitrate(), new VideoClipper.Delegate()
            {
                @Override
                public void clipperDecryptionBegins() {

                }

                @Override
                public void clipperDecryptionCancelled()
                {
                    // This task cannot be cancelled!
                    FlowTask.Error error = new FlowTask.Error();
                    error.code = FlowTask.Result.Cancelled;
                    announceTaskFinish(false, error);
                }

                @Override
                public void clipperDecryptionProgress(float progress) {
                    announceProgress(progress);
                }

                // Decryption is the first phase and clipping the second, so progress goes back to
                // 0 whatever the success flag says.
                @Override
                public void clipperDecryptionFinished(boolean success) {
                    setDescription("Creating Clip for Video ROI Request");
                    announceProgress(0f);
                }

                @Override
                public void clipperFFMPEGFailure(int failureReason) {
                    FlowTask.Error error = new FlowTask.Error();
                    error.code = FlowTask.Result.Failed;
                    announceTaskFinish(false, error);
                    GlobalToaster.makeErrorToast(mContext.getString(R.string.video_clip_roi_create_failed), Gravity.TOP);
                }

                @Override
                public void clipperFFMPEGSuccess() {
                    isFFMPEGSuccessful = true;
                }

                @Override
                public void clipperFFMPEGProgress(float progress) {
                    if(progress == 1.0)
                        progress = 0.99f;		// keep below full progress until the clip has been finalised
                    announceProgress(progress);

                }
            });

            // If the flag is still false, nothing is saved or uploaded on this path.
            if (isFFMPEGSuccessful) {
                final File f = new File(VideoROI.filePathForROIFile(mContext, roiFilename));

                setDescription("Finalising Clip for Video ROI Request");
                announceProgress(1f);
                // The row is locked and reloaded before the clip fields are written, so the save
                // starts from the current database copy of the ROI.
                mROI.getClassTableRowLock().lockForID(mROIID);
                mROI = mROI.reload();
                // A reload that does not find the row comes back with observationID -1. In that
                // case nothing is saved, but the upload is still attempted.
                if(mROI.observationID > 0)
                {
                    mROI.filename = roiFilename;
                    mROI.fileSize = f.length();
                    // The filename and MD5 saved here are what the reuse check in execute() looks
                    // for on a later run.
                    mROI.hashMD5 = Hash.hashFile(VideoROI.filePathForROIFile(mContext, roiFilename));
                    mROI.save();
                }
                else
                    Timber.e("Whoops - couldn't pull our VideoROI afresh, what we got back has observationID = -1.");

                mROI.getClassTableRowLock().unlockForID(mROIID);

                uploadClipAndAnnounceFinish();
            }
        }
    }

    private void uploadClipAndAnnounceFinish()
    {
        boolean success = false;

        // blockingFirst holds the calling thread until the credentials stream emits.
        Credentials credentials = AsignManager.instance().currentUser.rxCredentials().blockingFirst();

        // Without a username and password the task fails before it contacts the server.
        if (!credentials.hasUsernameAndPassword()) {
            FlowTask.Error e = new FlowTask.Error();
            e.code = FlowTask.Result.Failed;
            announceTaskFinish(false, e);
            return;
        }

        SystemClock.sleep(1000);

        // The login result is only logged or shown as a toast. The code below runs whether or not
        // the login succeeds.
        if (GR4Client.getInstance().connectionState() != GR4Client.ConnectionState.Connected) {
            Timber.d("Not connected to GR4!");
            UserPreferences.sharedPrefs();

            GR4Client.getInstance().login(true,credentials.getUsername(), credentials.getPassword(), (authorised, authorisationState) -> {
                if(authorised){
                    Timber.d("Wasn't connected to GR4 - connected now");
                }
                else
                {
                    Timber.e("Couldn't connect to GR4 to send video!");
                    GlobalToaster.makeErrorToast(mContext.getString(R.string.video_clip_roi_send_failed), Gravity.TOP);
                }
            });
        }

        // The error starts as Failed and becomes OK only in the file-transfer success callback.
        FlowTask.Error error = new FlowTask.Error();
        error.code = FlowTask.Result.Failed;

        setDescription("Sending Clip for Video ROI Request");
        announceProgress(0f);


        // When sendBeginDate is already set, the metadata is treated as sent and this step is
        // skipped.
        boolean hasAlreadySentMetadata = true;
        mMetaSendResponse = 1;
        if(mROI.sendBeginDate == 0) {
            Timber.i("Sending video clip ROI METADATA, as not sent before!");
            // The returned boolean decides whether the upload goes on. The callback keeps the
            // response code only for an unauthorised reply.
            hasAlreadySentMetadata = GR4Client.getInstance().sendVideoClipROIMeta(true, mROI,  (authorised, responseCode) -> {
                if(!authorised) {
                    mMetaSendResponse = responseCode;
                }
            });
        }

        if(hasAlreadySentMetadata) {
            // The ROI is read again because the metadata exchange may have stored a sendBeginDate
            // since mROI was loaded.
            ROI r = AppDatabaseRoom.getInstance().roiDao().getRoiById(mROIID);
            mROI = r==null?null:(VideoROI)r.extractROI(true);

            if (mROI == null) {
                Timber.e("Got to uploadClip() but failed to find ROI object - maybe the user logged out?");
            } else if (mROI.sendBeginDate > 0) {
                // success here only means the file send was started. The outcome reaches the
                // caller through error.code, which the finished callback updates on the same error
                // object.
                GR4Client.getInstance().sendVideoFile(true, (VideoROI.filePathForROIFile(mContext, mROI.filename)),
                        mROI.serverROIID, new GR4Client.TransferCallbacks() {
                        @Override
                        public void fileTransferRateUpdate(int transferRate) {

                        }

                        @Override
                        public void fileTransferProgress(float progress) {
                            announceProgress(progress);
                        }

                        @Override
                        public void fileTransferStarted() {
                            Timber.d("Video Clip ROI being sent to server");
                        }

                        @Override
                        public void fileTransferFinished(boolean fileDataSuccess, Result fileTransferResponse) {
                            // The file must have gone through and the server must have answered OK
                            // before the ROI is marked as sent.
                            if (fileDataSuccess && fileTransferResponse == GR4Client.TransferCallbacks.Result.OK) {
                                GlobalToaster.makeSuccessToast(mContext.getString(R.string.video_clip_roi_sent), Gravity.TOP);

                                // update DB with sent timestamp
                                mROI.getClassTableRowLock().lockForID(mROIID);
                                // Setting sendFinishedDate makes the early check in execute()
                                // cancel any later run for this ROI.
                                mROI = mROI.reload();
                                mROI.sendFinishedDate = System.currentTimeMillis();
                                mROI.save();
                                mROI.getClassTableRowLock().unlockForID(mROIID);

                                error.code = FlowTask.Result.OK;

                                Timber.i("Got file transfer finished with success response " + fileTransferResponse + " for ROI ID " + mROIID);
                            } else {
                                Timber.e("Got file transfer finished with error response " + fileTransferResponse + " for ROI ID " + mROIID);
                                GlobalToaster.makeErrorToast(mContext.getString(R.string.video_clip_roi_send_failed), Gravity.TOP);
                            }
                        }
                    });
                success = true;
            } else {

                boolean deleteROIRequest = false;

                // we didn't get the OK for the ROI request so the file can't be sent to the server
                if (mMetaSendResponse == 4) {
                    // A stored response code of 4 is handled as the server having orphaned the
                    // request. The ROI row is deleted and the task counts as successful.
                    deleteROIRequest = true;
                    success = true;
                } else {
                    Timber.e("Trying to send ROI file but didn't yet receive the OK for clip ROI metadata upload.");
                    success = false;
                }

                if (deleteROIRequest) {
                    Timber.w("Deleting the ROI request from DB as it was orphaned by the server.");
                    mROI.remove();
                }
            }
        }
        else
        {
            // The metadata send returned false, so success stays false and the task ends with the
            // Failed error.
            Timber.e("FAILED to send video clip ROI meta???");
        }

        announceTaskFinish(success, error);
    }

    @Override
    public boolean canBeCancelled()
    {
        // The decryption-cancel callback can still end the task as Cancelled.
        return false;
    }
}
