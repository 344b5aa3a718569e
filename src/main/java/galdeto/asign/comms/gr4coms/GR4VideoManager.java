/*
 * Runs one video upload conversation at a time with the GR4 server: it sends either a video's
 * metadata together with its storyboard, or a video clip ROI's metadata, through the JNI wrapper
 * held by GR4Client. Each send records the task kind, the Room record ID, the callback and a fresh
 * semaphore, then sets alive and can block the caller for up to blockingTimeout ms.
 * receiveResponse parses the matching reply with GR4ResponseDeserialiser, checks it against the
 * stored record, updates Room rows under row locks, reports through the callback, and then clears
 * alive and releases the semaphore. receiveEvent ends a pending task on certain events in the same
 * way. handleVideoClipRequest answers server-sent ROI requests and does not depend on alive.
 */
package galdeto.asign.comms.gr4coms;

import android.content.Context;
import android.location.Location;

import galdeto.asign.client.databaseroom.AppDatabaseRoom;
import galdeto.asign.client.databaseroom.ROI;
import galdeto.asign.client.databaseroom.observation.Observation;
import galdeto.asign.client.databaseroom.observation.VideoObservation;
import galdeto.asign.client.databaseroom.observation.VideoStoryboard;
import galdeto.asign.client.entity.rois.VideoROI;
import galdeto.asign.client.jobdispatcher.AsignWorkManager;

import java.util.Date;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * This class is responsible for the sequential communication of video metadata and video clip ROI metadata
 * with the GR4 server.
 */
class GR4VideoManager implements GR4Manager {

    /**
     * Written by the sending thread and cleared by whichever thread delivers the reply or event,
     * hence volatile; true only between an accepted send and the reply or event that ends it.
     */
    private volatile boolean alive = false;

    /**
     * Our Room Video Database ID for the record that we're currently dealing with
     */
    private long mVideoID = -1;

    /**
     * Our Room ROI Database ID for the record that we're currently dealing with
     */
    private long mROIID = -1;

    private final Context mContext;

    /**
     * Replaced on each send and invoked at most once per task from receiveResponse,
     * respondInternalError or receiveEvent.
     */
    private GR4Client.ResponseCallbacks<Integer> mResponseCallbacks;

    /**
     * The current task we're busy with
     */
    private Domain mDomain;

    /**
     * Used to block the calling thread when required
     */
    private Semaphore mSemaphore;

    /**
     * In milliseconds, so 30000 means a blocked send waits at most 30 seconds for the reply.
     */
    public int blockingTimeout = 30000;

    /**
     * The context is kept only to start the ROI transfer job in handleVideoClipRequest.
     */
    GR4VideoManager(Context mContext) {
        this.mContext = mContext;
    }

    boolean sendVideoMetadata(boolean block, VideoObservation v, GR4Client.ResponseCallbacks<Integer> responseCallbacks) {
        if (alive) {
            Timber.e("This video task manager seems to already be in use - make a new one or don't use this again until it's finished!");
            return false;
        }

        // Task state is set before the storyboard check, so an early false return leaves alive
        // false and the manager reusable.
        mDomain = Domain.SendVideoMeta;
        mVideoID = v.getId();
        mResponseCallbacks = responseCallbacks;
        mSemaphore = new Semaphore(0, true);

        VideoStoryboard s = v.fetchStoryboard();

        if (s == null) {
            Timber.e("Can't send video metadata before storyboard has been made!");
            return false;
        }

        Location fl = v.makeLocationObject();
        // A negative altitude, e.g. -12.5, is sent as 0.
        if (fl.getAltitude() < 0) {
            fl.setAltitude(0);
        }

        Date geoLocationDate = v.getGeoLocationDate();
        long geoLocationUnixEpoch = 0;
        if (geoLocationDate != null) {
            // in seconds
            geoLocationUnixEpoch = geoLocationDate.getTime() / 1000;
        }

        // The signature sent here is later compared with md5Original in the reply to make sure the
        // reply belongs to this video.
        boolean sent = GR4Client.getInstance().getJNI().sendVideoMeta(v.getSignature(), '0', v.getOriginalFileSize(), v.getFrameCount(), v.getFps(), v.getWidth(), v.getHeight(),
                // in seconds
                v.getAddedToAsignDate().getTime() / 1000,
                0, v.getPriority().code(), s.getDataHash(), s.getEncodingType().code(), s.getSizeBytes(), s.getWidth(), s.getHeight(), s.getRowCount(), s.getColumnCount(), s.getPaddingPixels(), v.hasLocation(),
                (float) fl.getLatitude(), (float) fl.getLongitude(), (int) fl.getAccuracy(), (float) fl.getAltitude(), fl.getSpeed(), v.getDirection(), geoLocationUnixEpoch, v.getFilename());
        // A refused send leaves alive false, so the same manager can be tried again at once.
        alive = sent;

        if (sent && block) {
            try {
                Timber.v("BLOCKING STARTED (filetype %s)", s.getEncodingType());
                // The boolean result is ignored, so the method returns true whether the reply
                // released the permit or the timeout ran out; after a timeout, alive stays true
                // until a reply or event clears it.
                mSemaphore.tryAcquire(blockingTimeout, TimeUnit.MILLISECONDS);
                Timber.v("BLOCKING FINISHED.");
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        return sent;
    }

    boolean sendVideoClipROIMetadata(boolean block, VideoROI roi, GR4Client.ResponseCallbacks<Integer> responseCallbacks) {
        if (alive) {
            Timber.e("This video task manager seems to already be in use - make a new one or don't use this again until it's finished!");
            return false;
        }

        mDomain = Domain.SendVideoClipROIMeta;
        mROIID = roi.getId();
        mResponseCallbacks = responseCallbacks;
        mSemaphore = new Semaphore(0, true);


        // A hex MD5 string is 32 characters; a wrong length is only logged and the packet is still
        // sent.
        if (roi.hashMD5.length() != 32) {
            Timber.e("Error: ROI Hash needs to be 32 characters long, it's "+roi.hashMD5.length()+" ("+roi.hashMD5+")");
        }

        // The reply clears alive before the blocked caller wakes, so the accepted send is returned.
        boolean sent = GR4Client.getInstance().getJNI().sendVideoClipMeta(roi.serverROIID, roi.hashMD5, roi.fileSize);
        alive = sent;

        if (sent && block) {
            try {
                Timber.v("BLOCKING STARTED (vid clip meta)");
                mSemaphore.tryAcquire(blockingTimeout, TimeUnit.MILLISECONDS);
                Timber.v("BLOCKING FINISHED (vid clip meta)");
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        return sent;
    }

    void handleVideoClipRequest(String jsonString) {
        // The ROI and its observationID are parsed from the request JSON, and a negative ID means
        // no local observation was matched.
        VideoROI r = new VideoROI(jsonString);
        GR4JNIWrapper jni = GR4Client.getInstance().getJNI();

        if (r.observationID < 0) {
            Timber.w("!!! Got ROI for server ID that we can't find an observation for in the database - must be an orphaned resource. Informing server.");
            // Codes 4, 5 and 1 are the only replies this method sends, one per outcome.
            jni.respondToVideoROIRequest(r.serverROIID, 4);
        } else {
            VideoObservation vo = AppDatabaseRoom.getInstance().videoObservationDao().getById(r.observationID);
            if (vo == null) {
                jni.respondToVideoROIRequest(r.serverROIID, 5);
            } else {
                r.requestReceivedDate = System.currentTimeMillis();
                r.serverHost = jni.getHost();

                // Looking up by server ID and host stops a repeated request from saving a second
                // row; the server is still answered and the transfer job still started.
                if (AppDatabaseRoom.getInstance().roiDao().getRoiByServerId(r.serverROIID, r.serverHost) != null) {
                    Timber.w("Found duplicate video clip ROI request - didn't OK the server after storing it last time?");
                } else {
                    r.save();
                }

                // tell the server the ROI is ready on the application side
                jni.respondToVideoROIRequest(r.serverROIID, 1);

                // Started after the reply to the server, and also for a duplicate request, so an
                // already stored ROI is still picked up.
                AsignWorkManager.getInstance().startROITransferJob(mContext, 0);
            }
        }
    }

    private void unblock() {
        // Always releases; the semaphore is replaced for each task, so a permit left by a
        // non-blocking send is discarded with it.
        if (mSemaphore.getQueueLength() > 0) {
            // getQueueLength counts threads waiting in tryAcquire; this is logging only and does
            // not change the release below.
            Timber.v("UNBLOCKING: semaphore count %d", mSemaphore.getQueueLength());
        }

        // releases the thread waiting for the response to the packet it sent
        mSemaphore.release();
    }

    @Override
    public ManagerResponse receiveResponse(int capabilityType, int packetType, int responseCode, String response) {

        // 8 is the video capability
        if (alive && capabilityType == 8) {

            ManagerResponse r = ManagerResponse.NotAffected;
            VideoStoryboard storyboard = null;

            // Packet types other than 1 and 4 fall through with NotAffected and leave the task
            // pending.
            switch (packetType) {
                // video meta response
                case 1:
                    // The domain check ignores a video meta reply while a clip ROI task is
                    // pending, and the reverse in case 4.
                    if (mDomain == Domain.SendVideoMeta) {
                        GR4ResponseDeserialiser.VideoMetaResponseObject mr = GR4ResponseDeserialiser.deserialise(GR4ResponseDeserialiser.VideoMetaResponseObject.class, response, capabilityType, packetType);

                        // The observation is read fresh from Room by the stored ID, not from the
                        // object passed to sendVideoMetadata.
                        VideoObservation observation = AppDatabaseRoom.getInstance().videoObservationDao().getById(mVideoID);
                        if (observation != null) {
                            storyboard = observation.fetchStoryboard();
                        }

                        // Any missing piece ends the task through respondInternalError and reports
                        // it as finished.
                        if (mr == null || observation == null || storyboard == null) {
                            r = ManagerResponse.AffectedAndFinished;
                            respondInternalError(packetType);
                        } else {

                            // the expected UID key used to validate the response
                            if ((mr.md5Original.compareTo(observation.getSignature())) == 0) {


                                if (GR4JNIWrapper.CapVid.responseIsSuccess(responseCode)) {

                                    // Reloading under the row lock means the save only changes the
                                    // server ID and does not overwrite updates made since the
                                    // earlier read.
                                    AppDatabaseRoom.getInstance().videoObservationDao().getRowLock().lockForID(mVideoID);
                                    observation = (VideoObservation) observation.reload();

                                    observation.setGr4ServerID(mr.serverIdOriginal);
                                    observation.save();

                                    AppDatabaseRoom.getInstance().videoObservationDao().getRowLock().unlockForID(mVideoID);

                                    // The storyboard has its own row lock, taken after the
                                    // observation's lock has been released, so the two locks are
                                    // never held together.
                                    AppDatabaseRoom.getInstance().videoStoryboardDao().getRowLock().lockForID(storyboard.getId());
                                    storyboard.setGr4ServerID(mr.serverIdStoryboard);
                                    storyboard.save();
                                    AppDatabaseRoom.getInstance().videoStoryboardDao().getRowLock().unlockForID(storyboard.getId());

                                    if (mResponseCallbacks != null) {
                                        mResponseCallbacks.response(true, responseCode);
                                    }
                                } else {
                                    if (mResponseCallbacks != null) {
                                        mResponseCallbacks.response(false, responseCode);
                                    }
                                }

                                Timber.i("Received response from video meta: "+ GR4JNIWrapper.CapVid.responseToString(responseCode)+", signature = "+ mr.md5Original +", storyboard UID = "+mr.serverIdStoryboard+", sign UID = "+mr.serverIdOriginal);

                                r = ManagerResponse.AffectedAndFinished;
                                // alive is cleared before unblock so that a caller woken by
                                // release already finds the manager free.
                                alive = false;
                                unblock();
                            }
                        }
                    }
                    break;
                // video clip meta response
                case 4:
                    if (mDomain == Domain.SendVideoClipROIMeta) {
                        GR4ResponseDeserialiser.VideoClipROIMetaResponseObject mr = GR4ResponseDeserialiser.deserialise(GR4ResponseDeserialiser.VideoClipROIMetaResponseObject.class, response, capabilityType, packetType);

                        ROI rr = AppDatabaseRoom.getInstance().roiDao().getRoiById(mROIID);
                        VideoROI vroi = null;
                        if (rr != null) {
                            // The cast assumes the stored ROI is a video ROI, and the type check
                            // on the next condition ends the task if it is not.
                            vroi = (VideoROI) rr.extractROI(true);
                        }


                        if (vroi == null || vroi.type != Observation.Type.VIDEO || mr == null) {
                            r = ManagerResponse.AffectedAndFinished;
                            respondInternalError(packetType);
                        } else {
                            // A reply for another server ROI ID leaves the task pending, as in the
                            // video meta case.
                            if (mr.serverROIID == vroi.serverROIID) {
                                if (GR4JNIWrapper.CapVid.responseIsSuccess(responseCode)) {
                                    // Only code 1 among the success codes stamps sendBeginDate;
                                    // other success codes still report true.
                                    if (responseCode == 1) {
                                        // ready to send, record when sending began
                                        vroi.getClassTableRowLock().lockForID(mROIID);
                                        vroi = vroi.reload();
                                        vroi.sendBeginDate = System.currentTimeMillis();
                                        vroi.save();
                                        vroi.getClassTableRowLock().unlockForID(mROIID);
                                    }
                                    if (mResponseCallbacks != null) {
                                        mResponseCallbacks.response(true, responseCode);
                                    }
                                } else {
                                    if (mResponseCallbacks != null) {
                                        mResponseCallbacks.response(false, responseCode);
                                    }
                                }

                                Timber.i("Received response from video clip ROI meta: "+ GR4JNIWrapper.CapVid.responseToString(responseCode)+", serverROIID = "+ mr.serverROIID);

                                r = ManagerResponse.AffectedAndFinished;
                                alive = false;
                                unblock();
                            }
                        }
                    }

                    break;
            }

            return r;
        }

        return ManagerResponse.NotAffected;
    }

    /**
     * Reports failure to the callback with code 6 and ends the task exactly as a normal reply
     * would.
     */
    private void respondInternalError(int packetType) {
        Timber.e("in video manager response, got internal error for packet type %d", packetType);
        if (mResponseCallbacks != null) {
            mResponseCallbacks.response(false, 6);
        }

        alive = false;
        unblock();
    }

    @Override
    public ManagerResponse receiveEvent(int event) {
        // With no pending task, no callback is made and the method reports AffectedAndFinished for
        // any event.
        if (alive) {

            // 1 means the event doesn't concern this manager
            int appResponse = 1;

            // Events 2 and 3 both end the task with 6, event 4 with 600, and any other event
            // leaves appResponse at 1 and the task pending.
            switch (event) {
                case 2:
                    appResponse = 6;
                    break;
                case 3:
                    appResponse = 6;
                    break;
                case 4:
                    appResponse = 600;
                    break;
            }

            if (appResponse != 1) {

                if (mResponseCallbacks != null) {
                    mResponseCallbacks.response(false, appResponse);
                }

                alive = false;
                unblock();
            }
        }

        // After ending a task, or when idle, this returns AffectedAndFinished; only a pending task
        // that ignored the event gives NotAffected.
        if (alive) {
            return ManagerResponse.NotAffected;
        } else {
            return ManagerResponse.AffectedAndFinished;
        }
    }

    /**
     * The action we're busy doing, for data validation purposes
     */
    private enum Domain {
        SendVideoMeta,
        SendVideoClipROIMeta
    }
}
