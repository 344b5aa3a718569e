/*
 * Saves one JPEG as a photo observation for the current user and server. execute announces the
 * start, blocks for the first credentials value the current user emits, runs savePhoto and
 * announces the finish, with success only when the returned Error code is OK. savePhoto may first
 * rotate the image to the orientation in the metadata, then rejects bytes whose hash already
 * exists for that user and host. Otherwise it writes an encrypted media file and imports it, then
 * attaches the photo to the collection, queues a voice caption sync, marks it for upload and
 * deletes the gallery original, each as requested. A failed decode, a failed file write or a
 * duplicate is reported through the Error's code and description.
 */
package galdeto.asign.client.flowtask;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import galdeto.asign.client.AsignManager;
import galdeto.asign.client.R;
import galdeto.asign.client.UserPreferences;
import galdeto.asign.client.databaseroom.AppDatabaseRoom;
import galdeto.asign.client.databaseroom.collection.Collection;
import galdeto.asign.client.databaseroom.emsync.EMSyncJob;
import galdeto.asign.client.databaseroom.emsync.EMSyncManager;
import galdeto.asign.client.databaseroom.observation.Observation;
import galdeto.asign.client.databaseroom.observation.PhotoObservation;
import galdeto.asign.client.databaseroom.observation.PhotoObservationDao;
import galdeto.asign.client.importer.PhotoImporter;
import galdeto.asign.client.jobdispatcher.AsignWorkManager;
import galdeto.asign.client.media.FileManager;
import galdeto.asign.client.util.Hash;
import galdeto.asign.client.util.PhotoMetaData;
import galdeto.asign.comms.credentials.Credentials;

import java.io.ByteArrayOutputStream;
import java.io.File;

import timber.log.Timber;

public class PhotoSaveTask extends FlowTask {

    public static String TAG = "PhotoSaveTask";

    private Context applicationContext;
    private FileManager fileManager;
    private PhotoImporter photoImporter;
    /**
     * Taken from the Room singleton when the task is built; used both for the duplicate lookup and
     * for the row lock in sendPhoto.
     */
    private PhotoObservationDao photoDao = AppDatabaseRoom.getInstance().photoObservationDao();

    private byte[] photoJPEG;
    private PhotoMetaData photoMetaData;
    private String photoPath;
    private int photoOrientationInDegrees;
    private boolean sendPhoto;
    private boolean removeOriginal;

    private long currentObsSetID;

    public PhotoSaveTask(Context applicationContext, byte[] photoJPEG, PhotoMetaData photoMetaData, String photoPath,
                         long currentObsSetID, boolean sendPhoto, boolean removeOriginal) {

        this.applicationContext = applicationContext;
        this.fileManager = FileManager.getInstance(applicationContext);
        this.photoImporter = new PhotoImporter(applicationContext);
        this.photoJPEG = photoJPEG;
        this.photoMetaData = photoMetaData;
        this.photoPath = photoPath;
        this.currentObsSetID = currentObsSetID;
        // Read once here, so only the orientation known at construction decides whether savePhoto
        // rotates.
        this.photoOrientationInDegrees = photoMetaData.getPhotoOrientation();
        this.sendPhoto = sendPhoto;
        this.removeOriginal = removeOriginal;
    }

    @Override
    protected void execute() {
        announceTaskBegin();
        // Blocks this task's thread until the credentials stream emits; the username and host
        // scope both the duplicate check and the import.
        Credentials currentUserCredentials = AsignManager.instance().currentUser.rxCredentials().blockingFirst();
        Error result = savePhoto(currentUserCredentials.getUsername(true), currentUserCredentials.getHost());
        Timber.d("Photo save task finished with result " + result.code + "(" + result.localisedDescription + ")");
        announceTaskFinish(result.code == Result.OK, result);
    }

    private Error savePhoto(String username, String hostURI) {

        Error returnCode = new Error();
        // Only a positive angle rotates, for example 90; zero leaves the bytes as given. An
        // undecodable JPEG nulls photoJPEG, which falls through to the "Failed to save photo!"
        // branch below.
        if (photoOrientationInDegrees > 0 && photoJPEG != null) {
            Matrix rotationMatrix = new Matrix();
            rotationMatrix.postRotate(photoOrientationInDegrees);
            Bitmap decoded = BitmapFactory.decodeByteArray(photoJPEG, 0, photoJPEG.length);
            if (decoded == null) {
                photoJPEG = null;
            } else {
                // The matrix rotates the whole decoded bitmap with filtering, so a 4000x3000 image
                // at 90 degrees comes out 3000x4000; it is then re-encoded as JPEG at quality 100.
                Bitmap rotatedBitmap = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), rotationMatrix, true);
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                rotatedBitmap.recycle();
                photoJPEG = bytes.toByteArray();
            }
        }
        if (photoJPEG != null) {
            // The hash is taken over the bytes after any rotation, the same bytes whose hash
            // createPhotoOnDiskAndDB stores, so a photo saved earlier is found here and reported
            // as a duplicate.
            PhotoObservation oldPhoto = photoDao.getByDataHashForUserAndServer(Hash.hashArray(photoJPEG), username, hostURI);
            if (oldPhoto == null) {
                PhotoObservation newPhoto = createPhotoOnDiskAndDB(username, hostURI, photoJPEG);
                if (newPhoto != null) {
                    // If no collection has this ID the photo stays saved but unattached, and the
                    // task still reports OK.
                    Collection currentRecording = AppDatabaseRoom.getInstance().collectionDao().getCollectionByID(currentObsSetID);
                    if (currentRecording != null) {
                        currentRecording.addObservation(newPhoto);
                    }
                    if (newPhoto.hasVoiceCaption()) {
                        EMSyncManager.getInstance().appendSyncJob(new EMSyncJob(Observation.Type.PHOTO, newPhoto.getId(), EMSyncJob.SYNC_DATA_TYPE_VOICE_CAPTION, false));
                    }
                    if (sendPhoto)
                        sendPhoto(newPhoto);
                    // The gallery original is removed only after the new photo was created, so any
                    // failure above leaves the source file in place.
                    if (removeOriginal) {
                        if (photoPath != null) {
                            deletePhotoFromGallery(photoPath);
                        }
                    }

                } else {
                    returnCode.code = Result.Failed;
                    returnCode.localisedDescription = "Failed creating photo file";
                }
            } else {
                returnCode.code = Result.Failed;
                returnCode.localisedDescription = applicationContext.getResources().getString(R.string.duplicate_file_import);
            }


        } else {
            returnCode.code = Result.Failed;
            returnCode.localisedDescription = "Failed to save photo!";
        }
        return returnCode;
    }

    /**
     * The media scan broadcast runs only when the file existed and was deleted, so the system
     * media index can drop the removed file.
     */
    private void deletePhotoFromGallery(String path) {
        File removalFile = new File(path);
        if (removalFile.exists() && removalFile.delete()) {
            applicationContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(removalFile)));
        }
    }

    /**
     * Names a new .jpg media file from the current time, records the data's size and hash in the
     * metadata before writing, then imports it with the user's WebP preference. Returns null if
     * the file cannot be created or saved.
     */
    private PhotoObservation createPhotoOnDiskAndDB(String username, String hostURI, byte[] data) {

        long time = System.currentTimeMillis();
        boolean WebP = UserPreferences.sharedPrefs().isWebPEnabled();
        FileManager.EncryptedFile _photoFile = fileManager.newMediaFile(".jpg", time);
        if (_photoFile != null) {
            photoMetaData.setSize(data.length);
            photoMetaData.setHash(Hash.hashArray(data));
            if (FileManager.save(_photoFile, data)) {
                return photoImporter.importPhoto(username, hostURI, _photoFile, data, photoMetaData, false, false, WebP);
            }
        }
        return null;
    }

    /**
     * Reloads the photo while its row is locked, so the upload flag is set on the current database
     * state and saved before unlocking; the upload job is started afterwards.
     */
    private void sendPhoto(PhotoObservation photo) {
        photoDao.getRowLock().lockForID(photo.getId());
        PhotoObservation lockedPhoto = photo.reload();
        lockedPhoto.setReadyToUpload(true);
        lockedPhoto.save();
        photoDao.getRowLock().unlockForID(lockedPhoto.getId());
        AsignWorkManager.getInstance().startEntityUploadJob(applicationContext, false);
    }
}
