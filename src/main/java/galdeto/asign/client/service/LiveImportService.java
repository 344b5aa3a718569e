/*
 * Watches the device gallery as a foreground service and imports media that appear after
 * monitoring starts. On start it records every existing image path as known, and every video path
 * too when the VIDEO feature is found, then a Handler on the service's main thread runs poll
 * cycles. Each cycle builds a GalleryPoller that scans on its own thread and schedules photo and
 * video save tasks into one shared album. The poller counts the results of those tasks through
 * task-manager callbacks. The next cycle is posted POLL_INTERVAL later, either when nothing new
 * was found or once every task of the cycle has completed or failed. Destroying the service clears
 * the repeat flag, drops pending cycles and resets the stored album id to -1.
 */
package galdeto.asign.client.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.media.CamcorderProfile;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Gravity;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import galdeto.asign.client.AsignManager;
import galdeto.asign.client.R;
import galdeto.asign.client.UserPreferences;
import galdeto.asign.client.databaseroom.AppDatabaseRoom;
import galdeto.asign.client.dialog.AsignNotificationHelper;
import galdeto.asign.client.dialog.GlobalToaster;
import galdeto.asign.client.flowtask.FlowTask;
import galdeto.asign.client.flowtask.PhotoSaveTask;
import galdeto.asign.client.flowtask.VideoSaveTask;
import galdeto.asign.client.jobdispatcher.AsignWorkManager;
import galdeto.asign.client.media.MediaHelper;
import galdeto.asign.client.notification.NotificationChannelManager;
import galdeto.asign.client.util.PhotoMetaData;
import galdeto.asign.client.util.VideoClipMetaData;
import galdeto.asign.comms.credentials.Credentials;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

/**
 * A wrapper service for all activities involving background Gallery monitoring.
 * Also has a notification associated with it.
 */

public class LiveImportService extends Service {

    /**
     * Local broadcast action sent from finishOnMain after every task of one media type in a cycle
     * has completed or failed. It carries no extras.
     */
    public static final String kGalleryServiceDidImportPhotos = "kGalleryServiceDidImportPhotos";
    /**
     * Local broadcast action sent when monitoring starts in onStartCommand and again in onDestroy;
     * receivers read the new state through isActive().
     */
    public static final String kGalleryServiceDidChangeActiveState = "kGalleryServiceDidChangeActiveState";

    /**
     * Shared by the foreground notification and by every progress and result update, so each
     * notify call replaces the text of the same notification rather than adding another.
     */
    private static final int NOTIFICATION_ID = 60;
    /**
     * Delay in milliseconds between the end of one poll cycle and the start of the next; the wait
     * begins only when reschedule runs, so long imports stretch the real period.
     */
    private static final int POLL_INTERVAL = 2000;

    // Notify the user that they're still monitoring the gallery via Toast Message about every minute.
    private static final int REMINDER_INTERVAL = 60000;

    // Paths of media already present in the gallery or already queued for import.
    private HashSet<String> mKnownMedia = new HashSet<>();
    private Handler mHandler;
    /**
     * Static so isActive() can answer without a service instance; set after the first start
     * command and cleared in onDestroy, which makes further start commands while active do
     * nothing.
     */
    private static boolean mIsActive;
    /**
     * Album that all imported media go into; loaded from preferences, or created, on the scan
     * thread before any save task is built.
     */
    private long collectionID;
    /**
     * Guards the poll loop: the first posted cycle and reschedule only run or post while it is
     * true, and stopRepeating clears it.
     */
    private boolean isRepeating;
    /**
     * Time in milliseconds of the last reminder toast, or of the first cycle when no reminder has
     * been shown yet.
     */
    private long lastReminderTime;
    private MediaHelper mediaHelper;
    private boolean videoFeatureEnabled;
    /**
     * Photo entries found by the previous photo scan and still waiting for confirmation;
     * getNewEntries fills it on one scan and clears it on the next.
     */
    List<MediaHelper.MediaEntry> entryListPhotos;
    long previousTimeReference = 0L;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service, not bind to it.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mediaHelper = new MediaHelper(getApplicationContext());
        // Read once per service instance, so a change to the VIDEO feature affects scanning only
        // from the next start.
        videoFeatureEnabled = AsignManager.instance().canFindFeature("VIDEO");
        // Created on the thread running onCreate, so every cycle posted through it runs on that
        // thread, even when reschedule posts it from the scan thread.
        mHandler = new Handler();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Repeated start commands while active skip this block, so the snapshot is not retaken and
        // no second poll loop begins.
        if(!mIsActive) {
            Timber.d("Service started");
            startForeground(NOTIFICATION_ID, generateNotification("New photos will be imported"));
            // The snapshot must precede the first poll so that media already in the gallery are in
            // the known set before any scan.
            recordNewGallerySnapshot();
            activateRepeating();
            mIsActive = true;
            Intent localIntent = new Intent(kGalleryServiceDidChangeActiveState);
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(localIntent);
        }

    // Makes the service sticky so that it will be revived by the system if needed
    return START_STICKY;
}

    @Override
    public void onDestroy() {
        super.onDestroy();
        // stopRepeating clears the flag and drops any poll not yet started. A poll cycle already
        // running still completes, and reschedule then posts no further cycle.
        stopForeground(true);
        stopRepeating();
        mIsActive = false;
        Intent intent = new Intent(kGalleryServiceDidChangeActiveState);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        // Set the value to -1 as we have exited gallery monitoring and no longer need a collectionID
        getUserPreferences().setGalleryMonitorCollectionId(-1L);
        Timber.d("Service stopped" );
    }

    private boolean isAutoUploadEnabled() {
        return getUserPreferences().isUploadOnAutoImportEnabled();
    }

    private UserPreferences getUserPreferences() {
        return UserPreferences.init(getApplicationContext());
    }

    /**
     * Builds the notification shown under NOTIFICATION_ID with the given text; called at start and
     * by every progress and result update, and each call reads the icon and tap target from
     * preferences again.
     */
    private Notification generateNotification(String contentText) {
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(getBaseContext(), NotificationChannelManager.CHANNEL_ONE_ID);

        mBuilder.setContentTitle(getString(R.string.title_activity_gallery_monitoring));
        mBuilder.setContentText(contentText);
        mBuilder.setColorized(true);
        mBuilder.setColor(getResources().getColor(R.color.red));
        int icon = getUserPreferences().getAptNotificationBarIcon();
        // A zero icon id means none is configured, so the small icon is left unset.
        if (icon != 0) {
            mBuilder.setSmallIcon(icon);
        }
        // When a class is set, tapping opens it; CLEAR_TOP closes activities above an existing
        // instance of it instead of stacking a new one.
        Class notificationTapToOpenClass = UserPreferences.sharedPrefs().notificationTapToOpenClass;
        if (notificationTapToOpenClass != null) {
            Intent resultIntent = new Intent(this, notificationTapToOpenClass);
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent across rebuilds
            // and replaces its extras; FLAG_IMMUTABLE keeps receivers from altering it.
            PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            mBuilder.setContentIntent(resultPendingIntent);
        }
        // From API 26 on, the channel id passed to the builder is replaced by this fixed id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mBuilder.setChannelId("galdeto.asign.default");
        }
        return mBuilder.build();
    }

    /**
     * Starts the poll loop once; a call while isRepeating is already true returns at once.
     */
    private void activateRepeating() {
        if (isRepeating) {
            return;
        }
        isRepeating = true;
        // The first cycle is posted rather than run inline, and it checks the flag again in case
        // stopRepeating ran before it was dispatched.
        mHandler.post(() -> {
            if (isRepeating) {
                // Resetting the reminder clock here puts the first reminder about a minute after
                // polling starts instead of on the first cycle.
                lastReminderTime = new Date().getTime();
                runnablePoller().run();
            }
        });
    }

    private void stopRepeating() {
        if (!isRepeating) {
            return;
        }
        isRepeating = false;
        // Drops every pending callback on mHandler, including a cycle posted by reschedule that
        // has not started yet.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Each run creates a fresh GalleryPoller, so its counters start at zero and its flags at
     * false.
     */
    private Runnable runnablePoller() {
        return () -> {
            // execute only starts the scan thread and returns, so the reminder check below runs
            // without waiting for the scan.
            new GalleryPoller().execute();
            Date currentTime = new Date();
            // Example: with lastReminderTime at 0 ms, a cycle at 59,000 ms shows nothing, one at
            // 61,000 ms shows the toast and moves the clock to 61,000, so reminders come at the
            // first cycle after each minute.
            if (currentTime.getTime() >= (lastReminderTime + REMINDER_INTERVAL)) {
                GlobalToaster.makeToast(getString(R.string.gallery_monitor_reminder), null, Gravity.CENTER, Toast.LENGTH_LONG);
                lastReminderTime = currentTime.getTime();
            }
        };
    }

    /**
     * One poll cycle: scans for new media, schedules save tasks, listens to the photo and video
     * task managers and posts the next cycle once both media types are done. A type is done when
     * its complete plus error counts reach its total.
     */
    private class GalleryPoller implements FlowTask.Listener {

        private boolean processingPhotos;
        private boolean processingVideos;
        private int photosCount, completePhotosCount, errorPhotosCount;
        private int videosCount, completeVideosCount, errorVideosCount;
        /**
         * Main-looper handler used for notification, toast and counter updates made from the scan
         * thread.
         */
        private Handler mainHandler = new Handler(Looper.getMainLooper());
        private Thread bgThread;

        public void execute() {
            bgThread = new Thread(() -> {

                Timber.d("Running android photo gallery check");

                // Blocks the scan thread until the current user's credentials emit; they are used
                // only when a new album has to be created.
                Credentials credentials = AsignManager.instance().currentUser.rxCredentials().blockingFirst();

                // Collect the photos/videos that are new since the last check
                List<MediaHelper.MediaEntry> listPhotos = getNewEntries(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                List<MediaHelper.MediaEntry> listVideos = new ArrayList<>();
                if (videoFeatureEnabled) {
                    listVideos = getNewEntries(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                }

                // nothing to do if there aren't any
                if (listPhotos.size() == 0 && listVideos.size() == 0) {
                    // With nothing new the next cycle is posted straight away; otherwise it is
                    // posted only when the save tasks finish.
                    reschedule();
                }
                else {
                    // All imported photos/videos go into the same album

                    // check if there is already an album for this

                    UserPreferences userPreferences = UserPreferences.sharedPrefs();
                    collectionID = userPreferences.getGalleryMonitorCollectionId();
                    // -1 means no album exists for this monitoring session, since onDestroy writes
                    // -1, so the first import of a session creates one and later cycles reuse it.
                    if (collectionID == -1) {
                        collectionID = AppDatabaseRoom.getInstance().collectionDao().createNewCollection("Album import ", false, credentials);
                        // store the id for later use
                        userPreferences.setGalleryMonitorCollectionId(collectionID);
                    }
                    // Set before any photo work so that if the photos finish first,
                    // finishPhotosIfDone sees videos still pending and leaves rescheduling to the
                    // video path.
                    processingVideos = videoFeatureEnabled && listVideos.size() > 0;
                    // Example: 2 photos and 1 video; the photos finish while processingVideos is
                    // true, so nothing is posted; the video then finishes with processingPhotos
                    // false and posts the next cycle exactly once.
                    if (listPhotos.size() > 0) getPhotos(listPhotos);
                    if (videoFeatureEnabled && listVideos.size() > 0) getVideos(listVideos);
                }
            });

            bgThread.start();
        }

        /**
         * Registers this poller before scheduling any task so no finish callback is lost, resets
         * the photo counters, then reads each file into memory and schedules one PhotoSaveTask per
         * readable file.
         */
        private void getPhotos(List<MediaHelper.MediaEntry> listPhotos) {
            // Set the number of observation saves we have to track.
            AsignManager.instance().photoProcessingTaskManager().addTaskListener(this);
            photosCount = listPhotos.size();
            processingPhotos = true;
            completePhotosCount = 0;
            errorPhotosCount = 0;

            // Posts the count of photos being imported to the notification and as a toast.
            progressUpdateOnMain(photosCount, getResources().getString(R.string.gallery_monitor_media_type_photo));

            // Read once per batch, so every photo in it gets the same upload, geotag and move
            // settings.
            boolean autoUploadEnabled = getUserPreferences().isUploadOnAutoImportEnabled();
            boolean geoTaggingEnabled = getUserPreferences().isGeoTaggingOnAutoImportEnabled();
            boolean moveMediaEnabled = getUserPreferences().isMovingMediaOnAutoImportEnabled();

            byte[] jpegData;

            //import all photos found even ones that aren't in the same group.

            for (MediaHelper.MediaEntry entry : listPhotos) {
                jpegData = null;
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(entry.path);
                    jpegData = mediaHelper.streamFileToBytes(fis);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // An unreadable file still counts toward photosCount, so it must be recorded as an
                // error; otherwise the batch would never reach its total and no next cycle would
                // be posted.
                if (jpegData != null) {
                    PhotoMetaData photoMetaData = mediaHelper.getPhotoMetaData(entry, geoTaggingEnabled, getUserPreferences().captionStringForAutoImport());
                    photoMetaData.setLocationProvider("auto");

                    PhotoSaveTask task = new PhotoSaveTask(getApplicationContext(), jpegData, photoMetaData,
                            entry.path, collectionID, autoUploadEnabled, moveMediaEnabled);
                    AsignManager.instance().photoProcessingTaskManager().scheduleTask(task);
                } else {
                    GlobalToaster.makeErrorToast(getString(R.string.error_importing_photo), Gravity.TOP);
                    // The error count changes on the main looper; even if every file is
                    // unreadable, the batch still finishes and reschedules.
                    mainHandler.post(() -> {
                        errorPhotosCount++;
                        finishPhotosIfDone();
                    });
                }
            }
        }

        /**
         * Schedules one VideoSaveTask per new video; unlike photos, the files are not read here,
         * only their paths and metadata are handed on.
         */
        private void getVideos(List<MediaHelper.MediaEntry> listVideos) {
            boolean autoUpload = getUserPreferences().isUploadOnAutoImportEnabled();
            boolean geoTag = getUserPreferences().isGeoTaggingOnAutoImportEnabled();
            boolean moveMedia = getUserPreferences().isMovingMediaOnAutoImportEnabled();

            // Track the number of VideoSaveTasks we need to record the process of.
            AsignManager.instance().videoProcessingTaskManager().addTaskListener(this);
            videosCount = listVideos.size();
            completeVideosCount = 0;
            errorVideosCount = 0;


            progressUpdateOnMain(videosCount, getResources().getString(R.string.gallery_monitor_media_type_video));

            // The high-quality camcorder profile is looked up once, and its frame rate goes to
            // every video task of the batch.
            CamcorderProfile camcorderProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);

            for(MediaHelper.MediaEntry entry : listVideos) {
                VideoClipMetaData videoMetaData = new VideoClipMetaData();
                Location location = null;

                String caption = getUserPreferences().captionStringForAutoImport();

                // Without geotagging the location stays null and the caption is the plain
                // auto-import caption.
                if (geoTag) {
                    // We are geotagging, so check if we have hashtags enabled
                    if (UserPreferences.sharedPrefs().hashtagsEnabled()) {
                        String locationText = getApplicationContext().getString(R.string.hash_location);
                        String locationPlurality = String.format(getApplicationContext().getString(R.string.gallery_monitor_manual_geotag_caption_info), "video");
                        // Example: with hashtags on, the caption becomes the location hashtag,
                        // then the geotag note formatted with "video", a newline, and the user's
                        // auto-import caption.
                        caption = locationText + locationPlurality + "\n" + caption;
                    }
                    location = entry.getLocation();
                    videoMetaData.setLocationProvider("auto");
                }
                videoMetaData.setCaptureTime(entry.dateTaken);
                videoMetaData.setCaption(caption);
                videoMetaData.setLocation(location);

                // Early share URI processing is on exactly when videos are not stored decrypted.
                boolean earlyShareURIProcessing = !UserPreferences.sharedPrefs().videosStoredDecrypted();
                VideoSaveTask task = new VideoSaveTask(getApplicationContext(), entry.path, videoMetaData, autoUpload, earlyShareURIProcessing, moveMedia, camcorderProfile.videoFrameRate, collectionID);
                AsignManager.instance().videoProcessingTaskManager().scheduleTask(task);
                Timber.d("just queued up a media task!");
            }
        }

        /**
         * Callback when an import task begins.
         *
         * @param task Source task.
         */
        @Override
        public void onTaskBeginUI(FlowTask task) {
            // processingVideos is set when videos are queued, and again when a video task begins.
            if (videoFeatureEnabled &&  task instanceof VideoSaveTask) {
                processingVideos = true;
            }
        }

        /**
         * Callback when an import task finishes.
         */
        @Override
        public void onTaskFinishUI(FlowTask task, boolean success, FlowTask.Error error) {
            // A video task is counted here only while the VIDEO feature is on; any other task
            // falls through, and only a PhotoSaveTask is counted there.
            if (videoFeatureEnabled &&  task instanceof VideoSaveTask) {
                if (success) {
                    completeVideosCount++;
                } else {
                    errorVideosCount++;
                }
                // The equality test means the batch finishes once, on the callback that brings
                // complete plus errors up to videosCount.
                if (completeVideosCount + errorVideosCount == videosCount) {

                    processingVideos = false;
                    finishOnMain(videosCount, errorVideosCount, getResources().getString(R.string.gallery_monitor_media_type_video));
                    // Unregistering keeps this finished poller from counting tasks of a later
                    // cycle, whose new poller registers itself.
                    AsignManager.instance().videoProcessingTaskManager().removeTaskListener(this);
                    if (!processingPhotos) {
                        reschedule();
                    }
                }
            } else {
                if (task instanceof PhotoSaveTask) {
                    if (success) {
                        completePhotosCount++;
                    } else {
                        // Each failed photo gets its own error toast in addition to the batch
                        // summary.
                        GlobalToaster.makeErrorToast(getResources().getString(R.string.failed_to_save_photo_msg), Gravity.CENTER);
                        errorPhotosCount++;
                    }
                    finishPhotosIfDone();
                }
            }
        }

        /**
         * Callback when a import is processing to allow for updating any UI (if necessary)
         * on the task.
         */
        @Override
        public void onTaskProgressUI(FlowTask task, float progress) {
        }

        /**
         * Finishes the photo batch once every photo has completed or failed; reached both from
         * task callbacks and from read errors.
         */
        private void finishPhotosIfDone() {
            if (completePhotosCount + errorPhotosCount == photosCount) {
                processingPhotos = false;
                finishOnMain(photosCount, errorPhotosCount, getResources().getString(R.string.gallery_monitor_media_type_photo));
                AsignManager.instance().photoProcessingTaskManager().removeTaskListener(this);
                if (!processingVideos) {
                    reschedule();
                }
            }
        }

        private void progressUpdateOnMain(final int count, final String mediaType) {
            mainHandler.post(() -> {
                String infoMessage = String.format(getString(R.string.import_notification_fmt), count, mediaType);

                Notification notification = generateNotification(infoMessage);
                AsignNotificationHelper.getInstance().getNotificationManager().notify(NOTIFICATION_ID, notification);

                // Notify the user of activity
                GlobalToaster.makeToast(infoMessage, Gravity.TOP);
            });
        }

        /**
         * On the main looper, broadcasts the import action, shows a summary toast, updates the
         * notification and starts an upload job; in a cycle with both media types it runs once for
         * each.
         */
        private void finishOnMain(final int count, final int errorCount, final String mediaType) {
            mainHandler.post(() -> {

                Timber.d(count + " photos have been imported/uploaded");

                // Let the UI know that the photos have been imported into the system.

                Intent localIntent = new Intent(kGalleryServiceDidImportPhotos);
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(localIntent);

                String toastMessage = String.format(Locale.getDefault(), getString(R.string.gallery_monitor_imported_fmt), count, mediaType);

                if (errorCount > 0) {
                    // Any error makes the whole batch report the failure string, formatted with
                    // the media type, instead of the imported count.
                    toastMessage = String.format(getResources().getString(R.string.failed_to_save_photo_msg), mediaType);
                }

                // Notify the user that the photos have been imported
                GlobalToaster.makeSuccessToast(toastMessage, Gravity.TOP);

                Notification notification = generateNotification(toastMessage);
                AsignNotificationHelper.getInstance().getNotificationManager().notify(NOTIFICATION_ID, notification);

                // Start the upload job for the imported media.
                AsignWorkManager.getInstance().startEntityUploadJob(getApplicationContext(), false);
            });
        }

        /**
         * Posts the next cycle only while repeating; after stopRepeating, the cycle that is
         * finishing ends the loop here.
         */
        private void reschedule() {
            if (isRepeating) {
                mHandler.postDelayed(runnablePoller(), POLL_INTERVAL);
            }
        }
    }

    /**
     * Initialize the set of all known files, i.e. the items already in the gallery.
     */
    private void recordNewGallerySnapshot() {
        mKnownMedia.clear();
        // The DATA column holds each item's file path; these strings are the keys stored in
        // mKnownMedia.
        addKnownMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA);
        if (videoFeatureEnabled) {
            addKnownMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.DATA);
        }
        Timber.d(mKnownMedia.size() + " photos/videos in initial set");
    }

    /**
     * Adds all items from the selected media to the mKnownMedia set
     *
     * @param contentUri - The type of media to check for entries
     * @param property   - The property that can be used to uniquely id the item (per media)
     */
    private void addKnownMedia(Uri contentUri, String property) {
        Cursor c = getContentResolver().query(contentUri, new String[]{property}, null, null, null);
        // Only the requested column is fetched; every row's value is added and duplicate paths
        // collapse in the set.
        int index = c.getColumnIndex(property);
        while (c.moveToNext()) {
            mKnownMedia.add(c.getString(index));
        }
        c.close();
    }

    /**
     * Returns the entries to import for one media URI and marks their paths known. Photos need two
     * scans: a scan with no pending list only stores what it found, and the next keeps only paths
     * found in both, then clears the pending list. Videos come from a single scan.
     */
    private List<MediaHelper.MediaEntry> getNewEntries(Uri contentUri) {
        List<MediaHelper.MediaEntry> toProcessMediaEntries = new ArrayList<>();
        List<MediaHelper.MediaEntry> listEntries = new ArrayList<>();

        // if the list is empty check the media, if
        // there is data from last check before
        // pull next set and check for results
        if (contentUri == MediaStore.Images.Media.EXTERNAL_CONTENT_URI) {
            Timber.d("Pulling photo entries");
            // Example: scan 1 finds A, stores it and returns empty; scan 2 finds A and B and
            // returns A; the pending list is cleared, so scan 3 starts a new pair.
            if (entryListPhotos == null || entryListPhotos.size() <= 0) {
                // pull the media if previous list is empty
                entryListPhotos = mediaHelper.getPhotoEntriesForUri(contentUri, mKnownMedia);
                // Returns empty even when entries were found; they are imported only if the next
                // scan finds them too.
                return toProcessMediaEntries;
            } else {
                listEntries = mediaHelper.getPhotoEntriesForUri(contentUri, mKnownMedia);
            }
            // Filter through images found in the list to only return
            // items that have been found in two consecutive checks
            listEntries = returnDuplicateResults(entryListPhotos, listEntries);
            // When we get the result now we clear the list again
            entryListPhotos.clear();

        } else if (contentUri == MediaStore.Video.Media.EXTERNAL_CONTENT_URI) {
            Timber.d("Pulling video entries");
            listEntries = mediaHelper.getVideoEntriesForUri(contentUri, mKnownMedia);
        }

        for (MediaHelper.MediaEntry entry : listEntries) {
            // Appending to the list here means that we don't attempt to upload multiple times
            mKnownMedia.add(entry.path);
            toProcessMediaEntries.add(entry);
            Timber.d("Found new entry in Gallery to download: " + entry.id + " = " + entry.path);
        }

        return toProcessMediaEntries;
    }

    /**
     * Returns the entries of listOne whose path is also in listTwo, as listOne's objects and in
     * its order; each match adds a copy, so a path repeated in listTwo adds that entry more than
     * once.
     */
    private List<MediaHelper.MediaEntry> returnDuplicateResults(List<MediaHelper.MediaEntry> listOne,
                                                                List<MediaHelper.MediaEntry> listTwo) {

        List<MediaHelper.MediaEntry> results = new ArrayList<>();

        for (MediaHelper.MediaEntry entryOne : listOne) {
            for (MediaHelper.MediaEntry entryTwo : listTwo) {
                if (entryOne.path.equals(entryTwo.path)) {
                    results.add(entryOne);
                }
            }
        }
        return results;
    }

    /**
     * Static, so callers can check monitoring without a service instance.
     */
    public static boolean isActive() {
        return mIsActive;
    }
}
