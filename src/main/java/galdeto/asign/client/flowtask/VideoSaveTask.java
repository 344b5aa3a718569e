/*
 * Turns a finished recording on disk into a stored video observation as a flow task, reporting
 * progress and checking for cancellation between stages. The constructor fixes all inputs. execute
 * fetches the current user's credentials and hands them to saveVideo. saveVideo reads the
 * recording once to hash it, writing the encrypted copy as it goes when enabled, and rejects
 * content whose hash is already stored. It then writes a square JPEG thumbnail from getFirstFrame,
 * builds a storyboard image and reads duration and size through MediaPlayer, before importing from
 * either the encrypted file or a plain copy made by copyVideo. On success the observation gets its
 * storyboard, frame count and fps and joins a collection, and the outcome always comes back as an
 * Error that execute passes to announceTaskFinish.
 */
package galdeto.asign.client.flowtask;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;

import galdeto.asign.client.AsignManager;
import galdeto.asign.client.R;
import galdeto.asign.client.UserPreferences;
import galdeto.asign.client.databaseroom.AppDatabaseRoom;
import galdeto.asign.client.databaseroom.collection.Collection;
import galdeto.asign.client.databaseroom.observation.VideoObservation;
import galdeto.asign.client.databaseroom.observation.VideoStoryboard;
import galdeto.asign.client.importer.VideoClipImporter;
import galdeto.asign.client.jobdispatcher.AsignWorkManager;
import galdeto.asign.client.media.FileManager;
import galdeto.asign.client.util.Hash;
import galdeto.asign.client.util.StreamCloser;
import galdeto.asign.client.util.VideoClipMetaData;
import galdeto.asign.client.video.StoryboardCreator;
import galdeto.asign.comms.credentials.Credentials;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import timber.log.Timber;

/**
 * FlowTask to run the saving (and encryption) of videos
 *
 */
public class VideoSaveTask extends FlowTask {

    public static final String TAG = "VideoSaveTask";

    private Context applicationContext;

    private FileManager fileManager;

    private VideoClipImporter clipImporter;

    /**
     * Metadata shared with the importer; saveVideo fills in size, codec, hash, thumbnail name,
     * length, width and height before import.
     */
    private VideoClipMetaData metaData;

    /**
     * When true, the recording is written to the newly allocated media file and imported from it;
     * when false, a plain copy in the media folder is imported instead.
     */
    private boolean encryptVideo;

    /**
     * Passed to importVideoClip unchanged.
     */
    private boolean readyForUpload;

    /**
     * Controls deletion of the source recording after import; in plain mode deletion also needs
     * the copy to have succeeded.
     */
    private boolean removeOriginal;

    /**
     * Source recording path, read for hashing, thumbnail, storyboard and MediaPlayer, and deleted
     * when removeOriginal applies.
     */
    private String mRecordingFilePath;

    /**
     * Set by the storyboardFinished callback while createStoryboard runs; its filename is set
     * after the storyboard bytes are saved, and it is stored only after a successful import.
     */
    private VideoStoryboard storyboardDesc = null;

    /**
     * Target collection ID, where -1 means none; in that case saveVideo creates a new current
     * collection after a successful import.
     */
    private long mCurrentObsSetID;

    /**
     * Average frame rate supplied by the caller, not read from the file; used for fps and to
     * derive the frame count.
     */
    private float mFrameRate;

    // storyboard config
    public int storyboardWidth = 1024;
    /**
     * The storyboard is a rowCount by columnCount grid, 16 tiles by default, at storyboardWidth
     * pixels wide. These fields are public, so a caller can change them before the task runs.
     */
    public int rowCount = 4;
    public int columnCount = 4;

    /**
     * An aObsSet of -1 means the current collection from user preferences is used instead; that
     * value may itself be -1, which leads to a new collection later.
     */
    public VideoSaveTask(Context aContext, String aRecordingFilePath, VideoClipMetaData aClipMetaData, boolean aReadyForUpload, boolean aEnableEncryption, boolean aRemoveOriginal, float aFrameRate, long aObsSet) {
        init(aContext, aRecordingFilePath, aClipMetaData, aReadyForUpload, aEnableEncryption, aRemoveOriginal, aFrameRate, aObsSet);
    }

    private void init(Context aContext, String aRecordingFilePath, VideoClipMetaData aClipMetaData, boolean aReadyForUpload, boolean aEnableEncryption, boolean aRemoveOriginal, float aFrameRate, long aObsSet) {

        this.applicationContext = aContext;
        this.fileManager = FileManager.getInstance(aContext);
        this.clipImporter = new VideoClipImporter(applicationContext);
        this.metaData = aClipMetaData;
        this.encryptVideo = aEnableEncryption;
        this.readyForUpload = aReadyForUpload;
        this.removeOriginal = aRemoveOriginal;
        this.mRecordingFilePath = aRecordingFilePath;
        this.mFrameRate = aFrameRate;
        // The progress text depends on the encryption flag and is replaced once the storyboard
        // stage begins.
        this.setDescription(aContext.getString( (aEnableEncryption) ? R.string.video_progress_encrypting_and_storing : R.string.video_progress_storing ));
        // Only -1 triggers the preference lookup; any other value, including 0, is taken as the
        // collection ID.
        if (aObsSet != -1) {
            mCurrentObsSetID = aObsSet;
        }
        else {
            UserPreferences prefs = UserPreferences.sharedPrefs();
            mCurrentObsSetID = prefs.getCurrentCollectionId();
        }
    }

    @Override
    protected void execute() {

        // here we do the actual work of encrypting the video.

        Error error;
        boolean taskSuccess;

        // Begin is announced before credentials are fetched, so a slow credentials lookup counts
        // as time spent inside the task.
        announceTaskBegin();

        // get the currently logged in user to pass to the importer
        AsignManager asignManager = AsignManager.instance();
        // blockingFirst holds this thread until the user's credentials stream emits its first
        // value.
        Credentials creds = asignManager.currentUser.rxCredentials().blockingFirst();

        error = saveVideo(creds);

        // Only Result.OK counts as success; Cancelled and Failed both report false, and error.code
        // carries the difference.
        taskSuccess = (error.code == Result.OK);

        Timber.d("Video encrypt/save task finished with result " + error.code + " (" + error.localisedDescription + ")");

        announceTaskFinish(taskSuccess, error);
    }

    /**
     * Every failure or cancellation path sets a code and a localised description and returns at
     * once, while success sets only the code. Stages run in a fixed order: hash/encrypt, duplicate
     * check, thumbnail, storyboard, player metadata, import, then linking.
     */
    private Error saveVideo(Credentials creds) {

        File mediaFile;
        FileManager.EncryptedFile encFile;
        String storyboardSuffix;
        FileManager.EncryptedFile storyboardFile;
        MessageDigest digest = null;
        String username = creds.getUsername(true);
        Error error = new Error();

        byte[] thumbBytes;
        FileManager.EncryptedFile thumbnailFile;
        BufferedInputStream in = null;
        OutputStream out = null;
        StoryboardCreator.StoryboardFormat storyboardFormat;

        int count;

        float bytesReadSoFar;
        byte encBuffer[] = new byte[8192];

        // The media file name is allocated in both modes; in plain mode only its name is used, as
        // the copy's name in the media folder.
        encFile = fileManager.newMediaFile(".mp4", metaData.getCaptureTime());
        mediaFile = new File(mRecordingFilePath);

        announceProgress(0.0f);

        if (mediaFile.exists()) {

            // save initial video metadata
            metaData.setSize(mediaFile.length());
            // The codec is recorded without inspecting the file; the size set just above is the
            // progress denominator in the read loop.
            metaData.setCodec("H264");

            try {

                try {
                    in = new BufferedInputStream(new FileInputStream(mediaFile));

                    // out stays null when not encrypting, so each write and flush below is guarded
                    // by the same flag.
                    if (encryptVideo) {
                        out = encFile.openForWriting();
                    }

                    bytesReadSoFar = 0;

                    // obtain the md5 hasher
                    digest = MessageDigest.getInstance("MD5");
                    digest.reset();

                    // The recording is read in a single pass, and each chunk feeds both the MD5
                    // and, when encrypting, the output. An empty file never enters the loop, so a
                    // zero size is never used as a divisor. For example, after 8192 bytes of an
                    // 81920-byte file, progress is 0.1.
                    while ((count = in.read(encBuffer)) > 0) {
                        bytesReadSoFar += count;
                        digest.update(encBuffer, 0, count);
                        if (encryptVideo) {
                            out.write(encBuffer, 0, count);
                        }

                        announceProgress(bytesReadSoFar / metaData.getSize());

                        // Cancellation only breaks the loop; the output is still flushed and
                        // cleanup happens just after.
                        if (isCancelled()) {
                            Timber.d("Cancelled decryption for Video Encryption!");
                            break;
                        }
                    }

                    if (encryptVideo) {
                        out.flush();
                    }

                    // A cancelled read removes the partly written media file and returns Cancelled
                    // before any hash or database work.
                    if (isCancelled()) {
                        // delete the encrypted file and exit
                        Timber.d("Cancelled during encrypted file generation - removing file");
                        fileManager.removeFile(encFile.getName());
                        error.code = Result.Cancelled;
                        error.localisedDescription = applicationContext.getString(R.string.video_progress_cancelled);
                        return error;
                    }

                    // before we create the thumbnail, check if we already have this file in the store
                    byte[] digBytes;
                    // The hash covers the source bytes, not the encrypted output, so duplicates
                    // are detected by recording content in both modes.
                    digBytes = digest.digest();
                    metaData.setHash(Hash.arrayToHexString(digBytes));

                    // The duplicate check runs before the thumbnail and storyboard so that
                    // existing content costs no further work; a match returns Failed, not
                    // Cancelled.
                    VideoObservation duplicateVideo = AppDatabaseRoom.getInstance().videoObservationDao().getByDataHash(metaData.getHash());

                    if (duplicateVideo != null) {
                        // we already have this video - exit
                        error.code = Result.Failed;
                        error.localisedDescription = applicationContext.getString(R.string.video_import_duplicated);
                        return error;
                    }

                    // generate thumbnail
                    thumbnailFile = fileManager.newMediaFile(".jpg", metaData.getCaptureTime());

                    // The thumbnail is a centre-square JPEG of the plain recording's first frame.
                    thumbBytes = getFirstFrame(mRecordingFilePath, true);

                    FileManager.save(thumbnailFile, thumbBytes);
                    metaData.setThumbnailFile(thumbnailFile.getName());

                    // After the thumbnail stage, cancellation must also remove the thumbnail file
                    // that was just saved.
                    if (isCancelled()) {
                        // delete the video file and the thumbnail file and exit
                        Timber.d("Cancelled during thumbnail generation - removing file & thumbnail");
                        fileManager.removeFile(encFile.getName());
                        fileManager.removeFile(thumbnailFile.getName());
                        error.code = Result.Cancelled;
                        error.localisedDescription = applicationContext.getString(R.string.video_progress_cancelled);
                        return error;
                    }

                    // The description and progress are reset so that the storyboard stage reports
                    // its own 0 to 1 progress.
                    setDescription(applicationContext.getString(R.string.video_progress_storyboard_making));
                    announceProgress(0.0f);

                    // storyboard
                    if (UserPreferences.sharedPrefs().isWebPEnabled()) {
                        storyboardFormat = StoryboardCreator.StoryboardFormat.WEBP;
                        storyboardSuffix = ".storyboard" + ".webp";
                    }
                    else {
                        storyboardFormat = StoryboardCreator.StoryboardFormat.JPEG;
                        storyboardSuffix = ".storyboard" + ".jpg";
                    }
                    storyboardFile = fileManager.newMediaFile(storyboardSuffix, metaData.getCaptureTime());

                    // createStoryboard returns the image bytes and delivers the descriptor through
                    // storyboardFinished; the listener forwards its progress and asks this task
                    // whether it has been cancelled.
                    byte[] storyboard = StoryboardCreator.createStoryboard(mRecordingFilePath,
                            rowCount, columnCount,
                            storyboardWidth,
                            storyboardFormat,
                            new StoryboardCreator.StoryboardCreatorProgressListener() {
                                @Override
                                public void storyboardProgress(float progress) {
                                    announceProgress(progress);
                                }

                                @Override
                                public void storyboardFinished(VideoStoryboard aStoryboard) {
                                    storyboardDesc = aStoryboard;
                                }

                                @Override
                                public boolean storyboardCreationCancelled() {
                                    return isCancelled();
                                }
                            });

                    // Checked again because the creator can stop early when
                    // storyboardCreationCancelled returns true; all three files written so far are
                    // removed.
                    if (isCancelled()) {
                        Timber.d("Cancelled during storyboard generation - removing file, thumbnail and storyboard");
                        fileManager.removeFile(encFile.getName());
                        fileManager.removeFile(thumbnailFile.getName());
                        fileManager.removeFile(storyboardFile.getName());
                        error.code = Result.Cancelled;
                        error.localisedDescription = applicationContext.getString(R.string.video_progress_cancelled);
                        return error;
                    } else {
                        // store storyboard in the file manager
                        FileManager.save(storyboardFile, storyboard);
                        // This depends on storyboardFinished having run during createStoryboard;
                        // if storyboardDesc is still null, the NullPointerException handler
                        // reports a fatal failure.
                        storyboardDesc.setFilename(storyboardFile.getName());
                    }

                    // create a media player instance to obtain actual aspect ratio information
                    MediaPlayer player = MediaPlayer.create(this.applicationContext, Uri.fromFile(new File(mRecordingFilePath)));
                    // Duration comes from the player rather than the metadata; a null player from
                    // MediaPlayer.create also ends in the NullPointerException handler.
                    metaData.setLength(player.getDuration());             // actual media length

                    // width and height are affected by codec choice, rotation, and encoding resolution
                    int mediaPlayerWidth = player.getVideoWidth();
                    int mediaPlayerHeight = player.getVideoHeight();
                    // The dimensions stored are those the player reports, which can differ from
                    // the recording settings.
                    metaData.setWidth(mediaPlayerWidth);
                    metaData.setHeight(mediaPlayerHeight);

                    // we're done using the player
                    player.release();

                    // obs stays null if the import fails or, in plain mode, if the copy fails;
                    // that null selects the video_import_fail result below.
                    VideoObservation obs = null;
                    // The original is deleted after the import attempt whether or not the import
                    // succeeded, unless the plain copy to the media folder failed.
                    if (encryptVideo) {
                        // try to import the video into the model
                        obs = clipImporter.importVideoClip(username, encFile.getName(), true, metaData, false, readyForUpload);

                        // finally, remove the original if requested
                        if (removeOriginal) {
                            // A failed delete is only logged and does not change the task result.
                            if (!mediaFile.delete()) {
                                Timber.e("Failed to delete original video file after encrypting - check cache folder");
                            }
                        }

                    } else {
                        // if we're not encrypting copy temporary files to the public media folder and import them too
                        File newFile = new File(FileManager.getMediaPath(applicationContext) + "/" + encFile.getName());
                        // copyVideo returns false on a read or write error, but an IOException
                        // from opening or closing the source propagates to the IOException handler
                        // below.
                        boolean copied = copyVideo(mediaFile, newFile);
                        if (copied) {
                            obs = clipImporter.importVideoClip(username, encFile.getName(), false, metaData, false, readyForUpload);
                        } else {
                            Timber.e("Couldn't copy file to media folder!!");
                        }
                        // finally, remove the original if requested
                        if (removeOriginal && copied) {
                            Timber.i("Moving temp file to %s", newFile.getAbsolutePath());
                            // The media scanner broadcast is sent only when the source is deleted,
                            // so the new file is not announced when the original is kept.
                            if (mediaFile.delete()) {
                                // make the scanner broadcast notification so that this new file appears in file explorers
                                applicationContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(newFile)));
                            }
                            else {
                                Timber.e("Couldn't delete original file!!");
                            }
                        }
                    }

                    // Storyboard linking, frame count and collection membership happen only after
                    // a successful import.
                    if (obs != null) {
                        // successfully imported - store the storyboard in the db
                        storyboardDesc.save();
                        Timber.d("Retrieved storyboard details, like filename = " + storyboardDesc.getFilename() + ", size bytes = " + storyboardDesc.getSizeBytes() + ", fps = " + obs.getFps());
                        // update the fps field and associate the storyboard with this video observation
                        obs.getClassTableRowLock().lockForID(obs.getId());
                        VideoObservation ourObs = obs.reload();
                        ourObs.setStoryboardID(storyboardDesc.getId());
                        // generate frame count from duration and average frame rate
                        int numFrames = (int) ( ((float)ourObs.getDurationMillis()*mFrameRate) / 1000.0f);
                        ourObs.setFrameCount(numFrames);
                        ourObs.setFps(mFrameRate);
                        ourObs.save();
                        ourObs.getClassTableRowLock().unlockForID(ourObs.getId());

                        // create and add a new observation set if necessary
                        if (mCurrentObsSetID == -1) {
                            mCurrentObsSetID = AppDatabaseRoom.getInstance().collectionDao().createNewCurrentCollection("Video Clip ", creds);
                        }

                        Collection obsSet = AppDatabaseRoom.getInstance().collectionDao().getCollectionByID(mCurrentObsSetID);
                        // If the collection is not found, the observation is simply not added; the
                        // result is still OK.
                        if (obsSet != null) {
                            obsSet.addObservation(ourObs);
                        }

                        // (Re)start the entity upload job if necessary
                        AsignWorkManager.getInstance().startEntityUploadJob(applicationContext, false);

                        // On success the description is left as new Error() set it.
                        error.code = Result.OK;
                    }
                    else {
                        Timber.e("Video Clip Import failed!");
                        error.code = Result.Failed;
                        error.localisedDescription = applicationContext.getString(R.string.video_import_fail);
                    }


                } catch (IOException e) { // general IO
                    // Any I/O failure in the pipeline, including the copy, becomes the fatal
                    // import message.
                    e.printStackTrace();
                    error.code = Result.Failed;
                    error.localisedDescription = applicationContext.getString(R.string.video_import_fail_fatal);
                    // Debuggable builds append the full stack trace after " DEV: ", while other
                    // builds append only the exception message, with no separator.
                    if ((applicationContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                        StringWriter sw = new StringWriter();
                        PrintWriter pw = new PrintWriter(sw);
                        e.printStackTrace(pw);
                        String exceptionAsString = sw.toString();
                        error.localisedDescription += " DEV: " + exceptionAsString;
                    }
                    else {
                        error.localisedDescription += e.getLocalizedMessage();
                    }
                } catch (NullPointerException npe) {
                    // A NullPointerException, such as from a null player or storyboard descriptor,
                    // is reported the same way as an I/O failure.
                    npe.printStackTrace();
                    error.code = Result.Failed;
                    error.localisedDescription = applicationContext.getString(R.string.video_import_fail_fatal);
                    if ((applicationContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                        StringWriter sw = new StringWriter();
                        PrintWriter pw = new PrintWriter(sw);
                        npe.printStackTrace(pw);
                        String exceptionAsString = sw.toString();
                        error.localisedDescription += " DEV: " + exceptionAsString;
                    }
                    else {
                        error.localisedDescription += npe.getLocalizedMessage();
                    }
                } catch (NoSuchAlgorithmException nsae) {
                    // MD5 algorithm not available - probably very bad
                    Timber.e("MD5 algorithm not available. %s", nsae.toString());
                    // Raised only by MessageDigest.getInstance, before anything has been written
                    // to the output.
                    error.code = Result.Failed;
                    error.localisedDescription = applicationContext.getString(R.string.video_import_fail_fatal);
                    error.localisedDescription += " (MD5 algorithm not available)";
                }

            } finally {
                // Both streams are closed on every path, including the early returns above; out is
                // null in plain mode.
                StreamCloser.close(in);
                StreamCloser.close(out);
            }

        } else {
            // A missing recording fails at once, before any file is allocated for writing.
            Timber.e("Video file doesn't exist for saving?!");
            error.code = Result.Failed;
            error.localisedDescription = applicationContext.getString(R.string.video_progress_fail);
        }

        return error;
    }

    /**
     * Returns true only when every byte has been copied and the output closed. A read or write
     * error returns false, while failing to open or close the source throws an IOException to the
     * caller.
     */
    private boolean copyVideo(File recFile, File newFile) throws IOException {
        InputStream in = new FileInputStream(recFile);
        try {
            OutputStream out = new FileOutputStream(newFile);
            try {
                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                // The loop stops at the first read returning 0 or -1.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            } finally {
                // The output is closed before the outer handlers run, so an error while closing it
                // is reported as false.
                out.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            in.close();
        }
        return true;
    }

    /**
     * Retrieve the first frame from a given video file
     * @param videoPath Path to the video file
     * @param aCropCentreSquare Whether to return a frame cropped to a centre square
     * @return Byte array containing a JPEG frame
     */
    private byte[] getFirstFrame(String videoPath, boolean aCropCentreSquare) {
        Bitmap bitmap;
        // Returns the first frame as a quality-80 JPEG, scaled so its shorter side is 300 pixels
        // and optionally cropped to the centre square.
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(videoPath);
        // OPTION_CLOSEST at time 0 asks for the frame nearest the start rather than only a sync
        // frame.
        bitmap = mmr.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST);
        try {
            // Release errors are printed and ignored; the frame has already been fetched.
            mmr.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Bitmap finalBitmap;
        if (bitmap != null) {
            // determine scaling for the shortest side to be 300 pixels
            int resizedWidth = 300;
            int resizedHeight = 300;
            int sourceWidth = bitmap.getWidth();
            int sourceHeight = bitmap.getHeight();
            // Square frames take the else branch and come out at 300x300.
            if (sourceWidth>sourceHeight) {
                float ratio = (300.0f / (float)sourceHeight);
                resizedWidth = (int) ((float)sourceWidth * ratio);
            } else {
                float ratio = (300.0f / (float)sourceWidth);
                resizedHeight = (int) ((float)sourceHeight * ratio);
            }
            finalBitmap = Bitmap.createScaledBitmap(bitmap, resizedWidth, resizedHeight, true);
        }
        else {
            // With no frame available, a blank 300x300 bitmap is used, so a thumbnail is still
            // produced.
            finalBitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        }

        // crop square centre from the aspect-resized image
        if (aCropCentreSquare) {
            if (finalBitmap.getWidth() >= finalBitmap.getHeight()){
                // Landscape crop example: for 533x300, x is 266 - 150 = 116, giving a 300x300
                // square starting at column 116.
                finalBitmap = Bitmap.createBitmap(
                        finalBitmap,
                        finalBitmap.getWidth()/2 - finalBitmap.getHeight()/2,
                        0,
                        finalBitmap.getHeight(),
                        finalBitmap.getHeight()
                );
            }
            else{
                // Portrait crop: the square spans the full width and is centred vertically.
                finalBitmap = Bitmap.createBitmap(
                        finalBitmap,
                        0,
                        finalBitmap.getHeight()/2 - finalBitmap.getWidth()/2,
                        finalBitmap.getWidth(),
                        finalBitmap.getWidth()
                );
            }
        }
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        // JPEG quality 80 is applied whatever the source format.
        finalBitmap.compress(Bitmap.CompressFormat.JPEG, 80, byteStream);
        byte[] byteArray = byteStream.toByteArray();
        try {
            byteStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            // Null is returned only if closing the stream throws.
            return null;
        }
        return byteArray;
    }
}
