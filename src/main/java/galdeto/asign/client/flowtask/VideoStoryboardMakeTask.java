/*
 * Builds a storyboard image from a recorded video, stores it as an encrypted media file and links
 * it to the video's database row. execute announces the start, runs createStoryboard and announces
 * the finish, with success only when the code is OK. createStoryboard hands StoryboardCreator a
 * listener that forwards progress to the UI, keeps the returned descriptor in storyboardDesc and
 * lets the creator poll isCancelled. After creation a missing descriptor means failure, a cancel
 * removes the file, and only an OK result saves the descriptor and sets the video's storyboard ID
 * under a row lock.
 */
package galdeto.asign.client.flowtask;

import android.content.Context;

import galdeto.asign.client.R;
import galdeto.asign.client.UserPreferences;
import galdeto.asign.client.databaseroom.AppDatabaseRoom;
import galdeto.asign.client.databaseroom.observation.VideoObservation;
import galdeto.asign.client.databaseroom.observation.VideoStoryboard;
import galdeto.asign.client.databaseroom.threadsafety.TableRowLock;
import galdeto.asign.client.media.FileManager;
import galdeto.asign.client.video.StoryboardCreator;

import timber.log.Timber;

public class VideoStoryboardMakeTask extends FlowTask {

    public static final String TAG = "VideoStoryboardMake";

    private Context applicationContext;
    private FileManager fileManager;

    private String mRecordingFilePath;

    // time of beginning of recording (not video metadata time)
    private long mCaptureStartTime;

    /**
     * Set only by the storyboardFinished callback; still null after creation means
     * createStoryboard reports Failed, whatever bytes were returned.
     */
    private VideoStoryboard storyboardDesc = null;

    private long mVideoID;

    // Public properties - can be set externally before running this task.
    // Should be changed only when executor is not running it
    public int storyboardWidth = 1024;
    /**
     * Passed to StoryboardCreator as the row and column counts; with the defaults that is 2 rows
     * by 2 columns at width 1024.
     */
    public int rowCount = 2;
    public int columnCount = 2;


    public VideoStoryboardMakeTask(Context aContext, String recordingPath, long captureStartTime, long videoID) {
        applicationContext = aContext;
        fileManager = FileManager.getInstance(aContext);
        mCaptureStartTime = captureStartTime;
        mRecordingFilePath = recordingPath;
        mVideoID = videoID;
        // Taken from a string resource so listeners can show it through getDescription.
        setDescription(aContext.getString(R.string.video_progress_storyboard_making));
    }

    @Override
    protected void execute() {
        announceTaskBegin();
        Error result = createStoryboard();
        Timber.d("Storyboard make task finished with result " + result.code + "(" + result.localisedDescription + ")");
        announceTaskFinish(result.code == Result.OK, result);
    }

    private Error createStoryboard() {

        Error returnCode = new Error();
        // The WebP preference picks both the encoding and the suffix, giving either
        // ".storyboard.webp" or ".storyboard.jpg".
        StoryboardCreator.StoryboardFormat format = StoryboardCreator.StoryboardFormat.JPEG;
        String extension = ".storyboard";
        if (UserPreferences.sharedPrefs().isWebPEnabled()) {
            format = StoryboardCreator.StoryboardFormat.WEBP;
            extension += ".webp";
        } else {
            extension += ".jpg";
        }

        // The file name comes from the capture start time rather than the current time; it is
        // obtained before generation so the cancel branch can remove it by name.
        FileManager.EncryptedFile encryptedStoryboardFile = fileManager.newMediaFile(extension, mCaptureStartTime);
        byte[] storyboardBytes = StoryboardCreator.createStoryboard(mRecordingFilePath, rowCount, columnCount, storyboardWidth, format, new StoryboardCreator.StoryboardCreatorProgressListener() {
            @Override
            public void storyboardProgress(float complete) {
                announceProgress(complete);
            }

            @Override
            public void storyboardFinished(VideoStoryboard descriptor) {
                storyboardDesc = descriptor;
            }

            @Override
            public boolean storyboardCreationCancelled() {
                return isCancelled();
            }
        });

        if (storyboardDesc == null) {
            Timber.e("Storyboard descriptor = null, failed to create storyboard!");
            returnCode.code = Result.Failed;
            returnCode.localisedDescription = applicationContext.getString(R.string.storyboard_creation_failed);
        } else {
            // Cancellation is checked again after creation: if cancelled, the file is removed and
            // the result is Cancelled; otherwise the bytes are written and the file name is
            // recorded in the descriptor.
            if (!isCancelled()) {

                FileManager.save(encryptedStoryboardFile, storyboardBytes);

                storyboardDesc.setFilename(encryptedStoryboardFile.getName());
                returnCode.code = Result.OK;
            } else {
                Timber.d("Cancelled during storyboard generation - removing storyboard");
                fileManager.removeFile(encryptedStoryboardFile.getName());
                returnCode.code = Result.Cancelled;
                returnCode.localisedDescription = applicationContext.getString(R.string.video_progress_cancelled);
            }

            /**
             * Save the storyboard in the DB and update the video observation entity
             */

            VideoObservation observationEntity = returnCode.code == Result.OK ? AppDatabaseRoom.getInstance().videoObservationDao().getById(mVideoID) : null;
            // The video is fetched only for an OK result, so a cancelled storyboard is never saved
            // to the database; an OK result with no matching video only logs that the work is
            // lost.
            if (null!=observationEntity) {

                Timber.d("Retrieved storyboard details, like filename = " + storyboardDesc.getFilename()
                        + ", size bytes = " + storyboardDesc.getSizeBytes() + ", fps = " + observationEntity.getFps());
                // Saved before the video is updated so the descriptor has the ID that
                // setStoryboardID stores.
                storyboardDesc.save();

                // get it locked again
                TableRowLock<VideoObservation> videoRowLock = AppDatabaseRoom.getInstance().videoObservationDao().getRowLock();
                // Lock, reload, update and save in this order so the storyboard ID is written onto
                // the row's current state before it is unlocked.
                videoRowLock.lockForID(observationEntity.getId());
                VideoObservation lockedDBObject = observationEntity.reload();
                lockedDBObject.setStoryboardID(storyboardDesc.getId());
                lockedDBObject.save();
                videoRowLock.unlockForID(lockedDBObject.getId());
            } else if (returnCode.code == Result.OK) {
                Timber.e("Created storyboard but video ID " + mVideoID + " doesn't correspond to any videos in the database! Work lost!");
            }
        }
        return returnCode;
    }
}
