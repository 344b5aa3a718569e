/*
 * Finds pending ROIs in the Room database on a background thread and hands each video clip to the
 * ffmpeg processing task manager, logging any other ROI type. Nothing runs unless the comms client
 * exists, and cancellation is checked before the query and before each ROI. When built with a
 * worker callback, the task reports success on completion or failure on cancellation, then
 * schedules the next run 60 seconds later, so the worker runs form a chain. Standalone runs only
 * log. Helper methods build upload progress and completion notifications from string resources.
 */
package galdeto.asign.client.jobdispatcher.task;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.work.ListenableWorker;

import galdeto.asign.client.AsignManager;
import galdeto.asign.client.R;
import galdeto.asign.client.UserPreferences;
import galdeto.asign.client.databaseroom.AppDatabaseRoom;
import galdeto.asign.client.databaseroom.ROI;
import galdeto.asign.client.dialog.AsignNotificationHelper;
import galdeto.asign.client.jobdispatcher.AsignWorkManager;
import galdeto.asign.client.notification.NotificationChannelManager;
import galdeto.asign.comms.VideoROIProcessTask;

import java.util.List;

import timber.log.Timber;

/**
 * This is the task that is scheduled in the background by the WorkManager.
 * It queries the DB for pending ROIs and schedules the processing of
 * pending video clips.
 */
public class ROIRequestsAsyncTask extends AsyncTask<Void, Void, Void> {

    /**
     * Kept until onPostExecute clears it; showNotification checks for null and only logs after
     * that point.
     */
    private Context currentContext = null;
    /**
     * Null when the one-argument constructor is used. It decides whether completion is reported to
     * WorkManager and whether another run is scheduled.
     */
    private AsignWorkManager.WorkerCallback workerCallback;

    /**
     * Fixed id, so each notification replaces the previous one instead of stacking.
     */
    private static final int NOTIFICATION_ID = 64;
    private UserPreferences userPreferences;

    public ROIRequestsAsyncTask(Context currentContext) {
        this.currentContext = currentContext;
        // Taken once here and read later for the notification app name and icon.
        this.userPreferences = UserPreferences.sharedPrefs();
    }

    public ROIRequestsAsyncTask(Context currentContext, AsignWorkManager.WorkerCallback workerCallback) {
        // Chaining to the other constructor sets the context and preferences before the callback
        // is stored.
        this(currentContext);
        this.workerCallback = workerCallback;
    }

    @Override
    protected Void doInBackground(Void... args) {
        // Check if something is pending
        if (AsignManager.instance().commsClient() != null) {
            if (!isCancelled()) {
                // The DAO query runs on this background thread. Its result goes through
                // ROI.extractROIsFromList before iteration.
                List<ROI> rois = ROI.extractROIsFromList(AppDatabaseRoom.getInstance().roiDao().getAllPendingRois(), true);
                Timber.i("Checking pending ROIs & Video Clips, found %d", rois.size());

                for (ROI roi : rois) {
                    if (isCancelled()) {
                        // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so this
                        // return leads to the failure report. Tasks already scheduled earlier in
                        // the loop stay queued.
                        return null;
                    }

                    switch(roi.type) {
                        case VIDEO:
                            Timber.i("Found pending Video Clip of type " + roi.type + " -- " + roi);
                            // Only the ROI id is passed on. The task is scheduled rather than run
                            // here, so this loop does not wait for any clip to be processed.
                            VideoROIProcessTask videoROIProcessTask = AsignManager.instance().commsClient().createROIProcessTask(currentContext, roi.getId());
                            AsignManager.instance().ffmpegProcessingTaskManager().scheduleTask(videoROIProcessTask);
                            break;
                        // Other types are only logged, and this loop leaves them as they are.
                        default:
                            Timber.e("Type of ROI pending not yet dealt with in processRequestsInDB");
                            break;
                    }
                }
            }
        }
        // Also reached when the comms client is null, so that run still ends as a success with
        // nothing done.
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        if (workerCallback != null) {
            Timber.i("Finished job completely as Worker");
            // Success is reported whether or not any ROI was found.
            workerCallback.onComplete(ListenableWorker.Result.success());
            // Only worker runs reschedule, which keeps the periodic chain going.
            scheduleNewJobService();
        } else {
            Timber.i("Finished job completely as standalone AsyncTask (not worker)");
        }
        currentContext = null;
    }

    @Override
    protected void onCancelled(Void aVoid) {
        super.onCancelled();

        if (workerCallback != null) {
            Timber.i("Worker cancelled");
            // Failure is reported, but the next run is still scheduled, so a cancel does not end
            // the 60 second chain.
            workerCallback.onComplete(ListenableWorker.Result.failure());
            scheduleNewJobService();
        }
    }

    private void scheduleNewJobService() {
        int nextUpdateTimeInSeconds = 60;
        Timber.i(String.format("Next run is in %d seconds", nextUpdateTimeInSeconds));
        // Passes null as the first argument, with a delay of 60 seconds.
        AsignWorkManager.getInstance().startROITransferJob(null, nextUpdateTimeInSeconds);
    }

    private void showNotification(String ticker, String content) {
        if (currentContext == null) {
            Timber.e("Can't show notification '"+content+"', currentContext is null");
            return;
        }

        // notificationAppNameID is a string resource id resolved against the stored context.
        String appName = currentContext.getString(userPreferences.notificationAppNameID);
        long when = System.currentTimeMillis();

        NotificationCompat.Builder builder = new NotificationCompat.Builder(currentContext, NotificationChannelManager.CHANNEL_ONE_ID);
        builder.setTicker(ticker);
        builder.setContentTitle(appName);
        builder.setContentText(content);


        int notificationBarIconID = userPreferences.getAptNotificationBarIcon();
        // An icon id of 0 leaves the builder without a small icon.
        if (notificationBarIconID != 0)
            builder.setSmallIcon(notificationBarIconID);

        Class<?> notifTapToOpenClass = UserPreferences.sharedPrefs().notificationTapToOpenClass;
        if (notifTapToOpenClass != null) {
            Intent notificationIntent = new Intent(currentContext, notifTapToOpenClass);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // Request code 0 with FLAG_ONE_SHOT means the pending intent can be used once.
            PendingIntent contentIntent = PendingIntent.getActivity(currentContext, 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT);

            builder.setContentIntent(contentIntent);
        }

        builder.setWhen(when);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId("galdeto.asign.default");
        }

        AsignNotificationHelper.getInstance().getNotificationManager().notify(NOTIFICATION_ID, builder.build());
    }


    private void showUploadingNotification(int uploadedPics, int totalPics) {
        String notifyTickerTxt = currentContext.getString(R.string.roi_uploading_photo_ticker);
        // The body format gets two counts, for example 3 and 10 for the third of ten photos.
        String notifyTextTxt = String.format(currentContext.getString(R.string.roi_uploading_photo_body), uploadedPics, totalPics);
        showNotification(notifyTickerTxt, notifyTextTxt);
    }

    private void showUploadCompletedNotification(boolean success) {
        String notifyTickerTxt = currentContext.getString(R.string.roi_uploading_completed_ticker);
        // The ticker is the same either way, and only the body switches between completed and
        // failed.
        String notifyTextTxt = currentContext.getString(success ?
                R.string.roi_uploading_completed_body :
                R.string.roi_uploading_failed_body);
        showNotification(notifyTickerTxt, notifyTextTxt);
    }
}
