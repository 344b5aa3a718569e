/*
 * Runs location tracking as an Android service that turns location fixes into a stored track,
 * uploads points that have not been sent yet, and keeps a foreground notification showing upload
 * progress. onCreate starts a one-second timer, but its ticks do nothing until onStartCommand
 * resumes the last unfinished track or prepares a new one and sets isRecording. Each tick then
 * notifies the listener and queues doWork on the tracking executor, where a point is recorded when
 * the recording interval has passed and pending points are sent when the time or distance send
 * rule is due. onDestroy stops the timer, finishes the track under trackLock, and flushes the
 * remaining points. The static triggerUploadPoints creates, fills and finishes tracks on the
 * server without needing a running service.
 */
package galdeto.asign.client.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.view.Gravity;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;

import galdeto.asign.client.AsignManager;
import galdeto.asign.client.R;
import galdeto.asign.client.UserPreferences;
import galdeto.asign.client.databaseroom.AppDatabaseRoom;
import galdeto.asign.client.databaseroom.Track;
import galdeto.asign.client.databaseroom.TrackDao;
import galdeto.asign.client.databaseroom.TrackPoint;
import galdeto.asign.client.dialog.AsignNotificationHelper;
import galdeto.asign.client.dialog.GlobalToaster;
import galdeto.asign.client.location.SmartLocation;
import galdeto.asign.client.notification.NotificationChannelManager;
import galdeto.asign.client.tracking.TrackSenderTask;
import galdeto.asign.comms.api.TrackingAPIManager;
import galdeto.asign.comms.credentials.Credentials;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Semaphore;

import timber.log.Timber;

public class TrackingService extends Service {

    /**
     * Set in onCreate and cleared in onDestroy, so it is non-null only while a service instance is
     * alive.
     */
    public static TrackingService sharedInstance;
    private TrackDao trackDao;

    private static final int NOTIFICATION_ID = 4;

    /**
     * Holds the elapsedRealtime value of the last saved point; starting at zero makes the first
     * check pass once uptime reaches the recording interval.
     */
    private long lastRecording = 0; // The last recording of the trackpoints. Don't allow too often
    /**
     * Holds the elapsedRealtime value of the last send when sending by time; it starts at zero
     * like lastRecording.
     */
    private long lastUpdateTime = 0;
    /**
     * Becomes true on the first onStartCommand and false in stopTrack; further start commands
     * leave the open track alone while it is true.
     */
    private boolean isRecording = false;
    /**
     * Holds the track distance in metres when points were last sent; null until the first send,
     * which makes distance-based sending due at once.
     */
    private Double distanceCoveredSinceLastUpdate = null;
    /**
     * Serialises recording a point in doWork with finishing the track in stopTrack, so a track is
     * never marked finished halfway through adding a point.
     */
    private final Object trackLock = new Object();

    //CallBacks
    private final Object setListenerSyncLock = new Object();


    /**
     * Called from the java.util.Timer background thread about once a second while a track is
     * recording, not on the main thread.
     */
    public interface TrackTimingListener {
        void onTimeChanged(Track track);
    }


    //Timer
    private Timer mTrackTimer = new Timer();
    /**
     * Guarded by setListenerSyncLock, so swapping the listener waits for a callback that is
     * already running.
     */
    private TrackTimingListener mListener = null;

    /**
     * Passing null detaches the listener; the timer checks for null before each call.
     */
    public void setTrackListener(TrackTimingListener listener) {
        synchronized (setListenerSyncLock) {
            mListener = listener;
        }
    }

    //Location
    private SmartLocation smartLocation;
    /**
     * Null until onStartCommand runs; doWork and stopTrack replace it with a freshly reloaded copy
     * after each save.
     */
    private Track mCurrentTrack;
    /**
     * Activity opened when the notification is tapped; it must be set before onStartCommand for
     * the first notification to carry a tap action.
     */
    private Class<?> notificationResumeClass;

    /**
     * Action of the local broadcast sent after every notification update, with the track id under
     * kTrackingServiceExtraTrackID.
     */
    public static final String kTrackingServiceSentStatus =
            "kTrackingServiceSentStatus";

    public static final String kTrackingServiceExtraTrackID =
            "TRACK_ID";

    /**
     * Lets clients bound in the same process call methods on the service instance directly.
     */
    public class LocalBinder extends Binder {
        public TrackingService getService() {
            return TrackingService.this;
        }
    }

    // Binder given to clients
    private final LocalBinder mBinder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        // The timer starts here, so it is already ticking before any track exists; ticks return
        // early until onStartCommand sets up a track.
        super.onCreate();
        TrackingService.sharedInstance = this;
        smartLocation = SmartLocation.getInstance();
        trackDao = AppDatabaseRoom.getInstance().trackDao();

        TimerTask trackTimerTask = new TimerTask() {
            public void run() {
                //if we have no track open, we can just return and not count the time for the current track
                if (mCurrentTrack == null || !isRecording) {
                    return;
                }

                // The callback runs under the listener lock, so a slow listener delays the tick
                // and any setTrackListener call.
                synchronized (setListenerSyncLock) {
                    if (mListener != null) {
                        mListener.onTimeChanged(mCurrentTrack);
                    }
                }

                // doWork only queues a task, so database and network work stay off the timer
                // thread.
                doWork();
            }
        };

        mTrackTimer = new Timer();
        // First run after one second, then every second at a fixed delay.
        mTrackTimer.schedule(trackTimerTask, 1000, 1000);


        Timber.i("Service created");
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (!isRecording) {
            //Prevent multiple track instances
            this.startForeground(NOTIFICATION_ID, buildNotification());
            isRecording = true;
            Timber.i("Service started");

            smartLocation.start(false);
            String trackName = "";
            // Default values that a new track keeps when the intent carries no extras.
            String signature = "XXX";
            String username = "XXX";
            String serverURI = "XXX";

            final Date startDate = new Date();

            // With tracking enabled, the last stored track is resumed, but only if it is not
            // finished; otherwise a new one is prepared below.
            if (UserPreferences.sharedPrefs().isTrackingEnabled()) {
                //We don't have a track open, continuing last track
                mCurrentTrack = trackDao.getLastTrack();

                if (mCurrentTrack != null) {
                    // Loads the stored points so counts and statistics continue from the database.
                    mCurrentTrack.refreshTrackPoints();
                }


                if (mCurrentTrack != null && !mCurrentTrack.isFinished()) {
                    GlobalToaster.makeSuccessToast("Restarted Tracking for current track name: " + mCurrentTrack.getTrackName(), Gravity.CENTER);
                } else {
                    mCurrentTrack = null; //track no longer valid, so reset it
                }
            }

            // The new track is not saved here; doWork saves it and gives it an id on the first
            // recorded point, so a track with no points is never stored.
            if (mCurrentTrack == null) {
                if (intent != null && intent.getExtras() != null) {
                    trackName = intent.getExtras().getString("title");
                    // A missing or empty title falls back to the untitled-track string resource.
                    if (trackName == null || trackName.length() == 0) {
                        trackName = getString(R.string.untitled_track);
                    }

                    signature = intent.getExtras().getString("signature", "XXX");
                    username = intent.getExtras().getString("username", "XXX");
                    serverURI = intent.getExtras().getString("server_uri", "XXX");
                }

                mCurrentTrack = new Track();
                mCurrentTrack.setStartDate(startDate);
                mCurrentTrack.setTrackName(trackName);
                mCurrentTrack.setSignature(signature);
                mCurrentTrack.username = username;
                mCurrentTrack.setServerUri(serverURI);
            }
        }

        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }


    @Override
    public void onDestroy() {

        // Cancelling the timer comes before stopTrack, so no new ticks arrive while the track is
        // being finished.
        super.onDestroy();

        TrackingService.sharedInstance = null;
        smartLocation.stop();
        mTrackTimer.cancel();
        stopForeground(true);
        // Marks the track finished under trackLock; a recording task still holding the lock
        // finishes first.
        stopTrack();
        // Runs on the tracking executor because sending and database reads may block.
        AsignManager.instance().getTrackingExecutor().execute(() ->
        {
            sendUnsentTrackPoints();
            // The final progress notification is posted and then cancelled in the same task, so
            // the notification does not outlive the service.
            updateNotifiers();
            AsignNotificationHelper.getInstance().getNotificationManager().cancel(NOTIFICATION_ID);
        });
        Timber.i("Service destroyed");
    }


    /**
     * Records the current location as a track point when due, sends unsent
     * points when due and updates the notification afterwards.
     */
    private void doWork() {
        // The whole step runs on the tracking executor; a null location skips recording but can
        // still trigger a send.
        AsignManager.instance().getTrackingExecutor().execute(() -> {

            Location location = smartLocation.getCurrentLocation();

            boolean didRecordTrackPoint = false;

            synchronized (trackLock) {
            if (location != null && shouldRegisterLocation()) {

                // Checked again inside the lock because stopTrack may have run between the timer
                // tick and this task.
                if (!isRecording || mCurrentTrack == null) {
                    return;
                }

                //Record location
                Timber.d("Recording new Track point " + location.toString() + ", speed = " + location.getSpeed());
                //Save the Track first so that it has an id
                if (!mCurrentTrack.hasId()) {
                    long trackID = mCurrentTrack.save();
                    mCurrentTrack.setId(trackID);
                }

                TrackPoint trackPoint = new TrackPoint();
                trackPoint.setLatitude(location.getLatitude());
                trackPoint.setLongitude(location.getLongitude());
                // Accuracy and altitude are stored as whole metres by truncation, so 12.9 becomes
                // 12.
                trackPoint.setAccuracy((int) location.getAccuracy());
                trackPoint.setAltitude((int) location.getAltitude());
                // Uses the fix time reported by the location, not the time of recording.
                trackPoint.setTimestamp(location.getTime());
                trackPoint.setSpeed(location.getSpeed());
                trackPoint.setTrackID(mCurrentTrack.getId());
                trackPoint.setProvider(location.getProvider());

                long pointID = trackPoint.save();
                trackPoint.setId(pointID);

                mCurrentTrack.addTrackPoint(trackPoint);
                // Locks the track row while reloading, updating statistics and saving, then
                // unlocks after the save; the reloaded copy replaces the in-memory track.
                mCurrentTrack.getClassTableRowLock().lockForID(mCurrentTrack.getId());
                mCurrentTrack = mCurrentTrack.reload();
                mCurrentTrack.refreshTrackPoints();

                //now update max altitude, etc
                mCurrentTrack.setMaxAltitude((int) Math.max(location.getAltitude(), mCurrentTrack.getMaxAltitude()));
                mCurrentTrack.setMinAltitude((int) Math.min(location.getAltitude(), mCurrentTrack.getMinAltitude()));
                mCurrentTrack.setMaxSpeed(Math.max(location.getSpeed(), mCurrentTrack.getMaxSpeed()));

                // The running sum of speeds is kept in preferences, so the average survives
                // restarts; for example, speeds 2, 4 and 6 m/s give a sum of 12 over 3 points,
                // which is an average of 4.
                double accumulatedSpeed = getAccumulatedSpeed() + location.getSpeed();
                mCurrentTrack.setAvgSpeed(accumulatedSpeed / mCurrentTrack.getTrackPointList().size());
                saveAccumulatedSpeed(accumulatedSpeed);

                //Get distance traveled between
                if (mCurrentTrack.getTrackPointList().size() > 1) {
                    TrackPoint pointBefore = mCurrentTrack.getTrackPointList().get(mCurrentTrack.getTrackPointList().size() - 2);
                    TrackPoint pointAfter = mCurrentTrack.getTrackPointList().get(mCurrentTrack.getTrackPointList().size() - 1);

                    // These bare Location objects exist only so that distanceTo can give the
                    // metres between the two points.
                    Location beforeLocation = new Location("");
                    beforeLocation.setLatitude(pointBefore.getLatitude());
                    beforeLocation.setLongitude(pointBefore.getLongitude());

                    Location afterLocation = new Location("");
                    afterLocation.setLatitude(pointAfter.getLatitude());
                    afterLocation.setLongitude(pointAfter.getLongitude());

                    double distanceCovered = afterLocation.distanceTo(beforeLocation);
                    mCurrentTrack.setDistanceMetres(mCurrentTrack.getDistanceMetres() + distanceCovered);
                }

                //Now update the track duration
                Date nowDate = new Date();
                // Duration is wall-clock time since the start date, so for a resumed track it
                // includes the time the service was not running.
                mCurrentTrack.setDurationMillis(nowDate.getTime() - mCurrentTrack.getStartDate().getTime());
                mCurrentTrack.save();
                mCurrentTrack.getClassTableRowLock().unlockForID(mCurrentTrack.getId());

                // The recording interval is measured from this save, not from the timer tick.
                lastRecording = SystemClock.elapsedRealtime();
                didRecordTrackPoint = true;
            }
            }

            boolean didSendUnsentPoints = false;
            // Checked on every tick whether or not a point was recorded, and outside trackLock.
            if (isLocationUpdateDue()) {
                // Both markers are reset, so the next send is measured from this one in either
                // mode.
                lastUpdateTime = SystemClock.elapsedRealtime();
                distanceCoveredSinceLastUpdate = mCurrentTrack.getDistanceMetres();

                sendUnsentTrackPoints();

                didSendUnsentPoints = true;
            }

            // The notification is rebuilt only when a point was stored or a send was attempted.
            if (didRecordTrackPoint || didSendUnsentPoints) {
                updateNotifiers();
            }
        });
    }

    /**
     * SharedPreferences has no double type, so the value is stored as its raw long bits; the
     * default of 0 decodes to 0.0.
     */
    private void saveAccumulatedSpeed(double accuSpeed) {
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putLong("TRACK_SERVICE_ACCU_SPEED_KEY", Double.doubleToRawLongBits(accuSpeed)).apply();
    }

    private double getAccumulatedSpeed() {
        return Double.longBitsToDouble(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getLong("TRACK_SERVICE_ACCU_SPEED_KEY", 0));
    }

    /**
     * An empty track only gets a toast and is left unsaved; otherwise it is reloaded, given its
     * final duration, marked finished and saved, and the speed sum is reset for the next track.
     * Recording stops in both cases.
     */
    private void stopTrack() {
        synchronized (trackLock) {
        if (isRecording && mCurrentTrack != null) {
            isRecording = false;
            if (mCurrentTrack.getTrackPointList().size() == 0) {
                GlobalToaster.makeToast(getString(R.string.tracking_location_empty_not_saved_msg), Gravity.BOTTOM);
            } else {
                GlobalToaster.makeSuccessToast(getString(R.string.tracking_location_saved_msg), Gravity.BOTTOM);
                mCurrentTrack.getClassTableRowLock().lockForID(mCurrentTrack.getId());
                mCurrentTrack = mCurrentTrack.reload();
                mCurrentTrack.refreshTrackPoints();

                Date nowDate = new Date();
                mCurrentTrack.setDurationMillis(nowDate.getTime() - mCurrentTrack.getStartDate().getTime());
                mCurrentTrack.setFinished(true);
                mCurrentTrack.save();
                mCurrentTrack.getClassTableRowLock().unlockForID(mCurrentTrack.getId());

                saveAccumulatedSpeed(0);
            }
        }
        }
    }

    /**
     * Passes 0 as the track id when no track is open.
     */
    private void sendUnsentTrackPoints() {

        long currentTrackID;
        if (mCurrentTrack != null) {
            currentTrackID = mCurrentTrack.getId();
        } else {
            currentTrackID = 0;
        }

        TrackSenderTask trackSenderTask = new TrackSenderTask(getApplicationContext(), currentTrackID);

        try {
            trackSenderTask.execute();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads uncreated tracks, unsent track points and unsent finished tracks,
     * but only when credentials are set and the device is online.
     *
     * @param credentials
     * @param context
     */
    public static void triggerUploadPoints(final Credentials credentials, final Context context) {

        // Read before going to the executor, so the whole pass uses one snapshot of the setting.
        final boolean areWeTracking = UserPreferences.sharedPrefs().isTrackingEnabled();

        // Returns without doing any work when there is no username and password or no connectivity
        // right now.
        if (!credentials.hasUsernameAndPassword() || !NetworkStateReceiver.checkConnectivityNow(context)) {
            Timber.i("Went to upload unsent track points but you're either offline or in offline mode.");
            return;
        }

        AsignManager.instance().getTrackingExecutor().execute(() -> {

            final TrackDao trackDao = AppDatabaseRoom.getInstance().trackDao();
            final TrackingAPIManager trackingAPIManager = new TrackingAPIManager(context);
            Timber.i("Checking for tracks that need creating, points uploading, or finishing on the server..");

            // -1234 is the initial value meaning no track is excluded; while tracking is on, it
            // becomes the last track's id so the service keeps handling that track itself.
            long trackIDLastTakenWithNetworkIssues = -1234;
            if (areWeTracking) {
                //the last track is skipped below while tracking is on
                final Track trackLastTaken = trackDao.getLastTrack();
                if (trackLastTaken != null) {
                    trackIDLastTakenWithNetworkIssues = trackLastTaken.getId();
                }
            }

            // The body runs once, ending at the break below, for the credentials' username.
            for (String username = credentials.getUsername(); ; ) {
                //find a track to create on the server or add points to
                final List<Track> uncreatedTracksToUpload = trackDao.getUncreatedTracksFilterByUsername(username);
                for (Track trackToCreate : uncreatedTracksToUpload) {
                    // Only tracks without a positive server id are created, and the excluded track
                    // is skipped.
                    if (trackToCreate.getId() != trackIDLastTakenWithNetworkIssues && trackToCreate.getServerAPIUID() <= 0) {
                        Timber.i("Found a track that isn't even created on the server yet (" + trackToCreate.getTrackName() + ")");

                        TrackSenderTask trackSenderTask = new TrackSenderTask(context, trackToCreate.getId());

                        try {
                            trackSenderTask.execute();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    }
                }

                String serverURI = credentials.getHost();
                // Unsent points are filtered by the excluded track id, the username and the
                // credentials' host.
                final List<TrackPoint> remainingUnsentTrackPoints = AppDatabaseRoom.getInstance().trackPointDao().getUnsentTrackPointsForCurrentServerUser(trackIDLastTakenWithNetworkIssues, username, serverURI);
                if (remainingUnsentTrackPoints.size() > 0) {

                    Timber.i("Checked and found " + remainingUnsentTrackPoints.size() + " unsent track points.");
                    //the unsent points are sent grouped by the track they belong to

                    boolean sendSucceeded = splitAndSendTrackPointList(credentials, trackingAPIManager, remainingUnsentTrackPoints);
                    // A failure is only logged; unsent points stay pending for a later call.
                    if (!sendSucceeded) {
                        Timber.e("got error doing splitAndSendTrackPoints");
                    }
                }

                //even if you're no longer using track functionality, we still should finish tracks that are flagged as not being done
                if (!areWeTracking) {

                    // With tracking off, the exclusion id stays -1234, so every unfinished track
                    // is finished here.
                    final List<Track> allTracks = trackDao.getAllTracks();

                    for (Track track : allTracks) {
                        if (!track.isFinished() && track.getId() != trackIDLastTakenWithNetworkIssues) {
                            //this seems like an issue, there shouldn't be a track in an end-state of being unfinished
                            //when tracking is turned off, so set it to finished here.
                            Timber.e("Found a track that's not set finished although tracking is set off! Setting it to finished.. But if you catch this error log, investigate why!");
                            // The row is locked around reload and save, in the same way the
                            // service updates its current track.
                            track.getClassTableRowLock().lockForID(track.getId());
                            Track track1 = track.reload();
                            track1.refreshTrackPoints();
                            track1.setFinished(true);
                            track1.save();
                            track.getClassTableRowLock().unlockForID(track.getId());
                        }
                    }
                }
                // Tracks that are finished locally but not on the server are finished one at a
                // time.
                final List<Track> unsentFinishedTracks = trackDao.getUnsentFinishedTracksFilterByUsernameAndServerURI(username, serverURI);
                if (unsentFinishedTracks.size() > 0) {
                    Timber.i("Checked and found " + unsentFinishedTracks.size() + " finished but unsent tracks to finish on server");
                    for (final Track finishingTrack : unsentFinishedTracks) {
                        final Semaphore finishSem = new Semaphore(0);
                        // The callback releases the semaphore whether or not it succeeds, so each
                        // request waits for the previous one and failures are not retried in this
                        // pass.
                        trackingAPIManager.postFinishTrack(credentials, finishingTrack, (success, code, logString) -> finishSem.release());
                        try {
                            finishSem.acquire();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                }
                break;
            }
        });
    }


    /**
     * Groups the not yet uploaded points by track and uploads each group, stopping at the first failure.
     *
     * @param credentials
     * @param trackingAPIManager
     * @param unsentTrackPoints
     * @return true if all uploads succeeded
     */
    private static boolean splitAndSendTrackPointList(final Credentials credentials, final TrackingAPIManager trackingAPIManager, final List<TrackPoint> unsentTrackPoints) {

        // Groups points by track id in a HashMap, so the order of the groups is unspecified;
        // points already flagged as uploaded are logged and left out.
        final Map<Long, List<TrackPoint>> trackPointSubsets = new HashMap<>();
        for (TrackPoint pt : unsentTrackPoints) {
            if (!pt.isUploaded) {
                long ptTrackID = pt.getTrackID();
                if (!trackPointSubsets.containsKey(ptTrackID)) {
                    trackPointSubsets.put(ptTrackID, new ArrayList<>());
                }
                List<TrackPoint> ptList = trackPointSubsets.get(ptTrackID);
                if (ptList != null) {
                    ptList.add(pt);
                }
            } else {
                Timber.e("You're trying to resend an already sent track point! Please address this...");
            }
        }

        // A holder is needed because the callback lambda cannot assign a local variable; the flag
        // starts true, so an empty input returns true.
        final BoolHolder holder = new BoolHolder();
        holder.flag = true;

        for (List<TrackPoint> ptList : trackPointSubsets.values()) {
            // Each list has at least one point, because a list is only created when its first
            // point is added.
            TrackPoint firstTP = ptList.get(0);
            Track trackWithId = AppDatabaseRoom.getInstance().trackDao().getTrackWithId(firstTP.getTrackID());
            trackWithId.refreshTrackPoints();
            Timber.i("Uploading remaining unsent points for track %s", trackWithId.getTrackName());
            final Semaphore sem = new Semaphore(0);
            // The callback stores the result and releases the semaphore; acquire blocks this
            // executor thread until the upload answers.
            trackingAPIManager.postNewTrackLocations(credentials, ptList, trackWithId, (success, code, logString) -> {
                holder.flag = success;
                sem.release();
            });
            try {
                sem.acquire();
            } catch (InterruptedException e) {
                e.printStackTrace();
                // An interrupted wait counts as a failure.
                holder.flag = false;
            }
            // Stops at the first failed group, leaving the rest unsent until a later call.
            if (!holder.flag) {
                break;
            }

        }

        return holder.flag;
    }


    /**
     * Whether should save current acquire point or not taking into account selected track recording interval
     * and current time
     */
    private boolean shouldRegisterLocation() {
        long currentTime = SystemClock.elapsedRealtime();
        long recordingTimeInterval = userPrefs().recordingTrackInterval();

        return lastRecording + recordingTimeInterval <= currentTime;
    }

    /**
     * In time mode the rule matches shouldRegisterLocation. In distance mode a null snapshot is
     * always due; otherwise a track at 1250 m with a snapshot of 1000 m and an interval of 200 is
     * due, because 250 ≥ 200.
     */
    private boolean isLocationUpdateDue() {
        if (userPrefs().getIsTrackingSentByTime()) {
            long currentTime = SystemClock.elapsedRealtime();
            long sendingTimeInterval = userPrefs().getSendingTrackIntervalTime();

            //Just match the current location aquire time to sending time interval if according to preferences
            //sending time interval is set
            boolean sendNewLocation = lastUpdateTime + sendingTimeInterval <= currentTime;
            if (sendNewLocation) Timber.i("Send new location");

            return sendNewLocation;
        } else {
            if (distanceCoveredSinceLastUpdate == null) return true;
            //Trying to send new location after the sending by distance interval covered
            double distanceFromLastUpdate = mCurrentTrack.getDistanceMetres() - distanceCoveredSinceLastUpdate;
            return userPrefs().getSendingTrackIntervalDistance() <= distanceFromLastUpdate;
        }
    }

    /**
     * Preferences are obtained through init with the application context on every use.
     */
    private UserPreferences userPrefs() {
        return UserPreferences.init(getApplicationContext());
    }


    /**
     * Shows the share of the current track's points already sent; for example, 40 points with 10
     * unsent gives 30 sent and (int)(100·30)/40 = 75 percent, and integer division turns 2 of 3
     * into 66.
     */
    private void updateNotifiers() {

        if (mCurrentTrack == null) {
            Timber.e("current track = null, can't call updateNotifiers");
            return;
        }
        // Counts come from the database rather than the in-memory track, so points saved by the
        // latest recording are included.
        List<TrackPoint> unsentPoints = AppDatabaseRoom.getInstance().trackPointDao().getAllUnsentTrackPointsBelongingToTrack(mCurrentTrack.getId());
        final Track trackWithId = trackDao.getTrackWithId(mCurrentTrack.getId());
        if (trackWithId == null) {
            Timber.e("current track copy = null, can't call updateNotifiers. ( mCurrentTrack ID = " + mCurrentTrack.getId() + ")");
            return;
        }

        trackWithId.refreshTrackPoints();

        int sentNumber = trackWithId.getTrackPointList().size() - unsentPoints.size();
        long clock = System.currentTimeMillis();
        String ticker = getString(userPrefs().notificationAppNameID);
        String contentTitle = getString(userPrefs().notificationAppNameID);

        int percentage = (int) (100f * sentNumber) / trackWithId.getTrackPointList().size();
        String contentText = formatTime(clock) + ": " + String.format(getString(R.string.sent_new_locations_format), percentage);

        final Context applicationContext = getApplicationContext();
        final String channelID = NotificationChannelManager.CHANNEL_ONE_ID;
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(applicationContext, channelID);
        builder.setTicker(ticker);
        builder.setContentTitle(contentTitle);
        builder.setContentText(contentText);
        if (notificationResumeClass != null) {
            final Intent allNotificationsTapIntent = new Intent(this, notificationResumeClass);
            allNotificationsTapIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // FLAG_UPDATE_CURRENT replaces the extras of any existing matching PendingIntent, and
            // FLAG_IMMUTABLE stops receivers from changing it.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, allNotificationsTapIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            builder.setContentIntent(pendingIntent);
        }
        int notificationBarIcon = userPrefs().getAptNotificationBarIcon();
        // The small icon is set only when the preference gives a non-zero resource id.
        if (notificationBarIcon != 0) {
            builder.setSmallIcon(notificationBarIcon);
        }
        builder.setWhen(clock);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android O and later this fixed channel id overrides the one passed to the
            // builder.
            builder.setChannelId("galdeto.asign.default");
        }

        final Notification standardNotification = builder.build();

        // Reuses the foreground notification id, so this progress text replaces the "Location
        // tracking enabled" notification.
        AsignNotificationHelper.getInstance().getNotificationManager().notify(NOTIFICATION_ID, standardNotification);

        // Lets in-process receivers refresh their view of the track named by the extra.
        Intent intent = new Intent(kTrackingServiceSentStatus);
        intent.putExtra(kTrackingServiceExtraTrackID, mCurrentTrack.getId());
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent);
    }

    public void updateLocationInterval() {
        smartLocation.updateLocationInterval(false);
    }


    /**
     * Formats as 24-hour HH:mm:ss in the default time zone; a new formatter per call means no
     * formatter is shared between the threads calling it.
     */
    private String formatTime(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.US);
        Date resultdate = new Date(time);
        return sdf.format(resultdate);
    }

    /**
     * Builds the initial foreground notification shown when recording starts; progress updates
     * replace it later.
     */
    private android.app.Notification buildNotification() {

        String applicationName = getString(userPrefs().notificationAppNameID);
        String notificationText = "Location tracking enabled";
        String channelID = NotificationChannelManager.CHANNEL_ONE_ID;
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(getBaseContext(), channelID);
        builder.setContentTitle(applicationName);
        builder.setContentText(notificationText);

        if (notificationResumeClass != null) {
            final Intent trackTapIntent = new Intent(this, notificationResumeClass);
            trackTapIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            PendingIntent tapIntent = PendingIntent.getActivity(this, 0, trackTapIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            builder.setContentIntent(tapIntent);
        }
        int notificationBarIcon = userPrefs().getAptNotificationBarIcon();
        if (notificationBarIcon != 0) {
            builder.setSmallIcon(notificationBarIcon);
        }
        long clock = System.currentTimeMillis();
        builder.setWhen(clock);

        return builder.build();
    }


    /**
     * Mutable flag that the upload callback in splitAndSendTrackPointList writes to.
     */
    static class BoolHolder {
        public boolean flag = false;
    }

    /**
     * Affects only notifications built after this call.
     */
    public void setNotificationResumeClass(Class<?> aClass) {
        notificationResumeClass = aClass;
    }
}
