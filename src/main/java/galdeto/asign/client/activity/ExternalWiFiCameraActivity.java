/*
 * Provides a base screen that stores JPEG bytes received from an external camera as an encrypted
 * photo observation and files it in the user's current collection. Credentials are captured once
 * in onCreate and reused for every import rather than read again for each photo.
 * addPictureToObservationSet holds the whole path under one lock: it creates and saves the
 * encrypted file, imports it, builds a thumbnail, adds the photo to the collection and shows a
 * success or failure toast.
 */
package galdeto.asign.client.activity;

import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Toast;

import galdeto.asign.client.AsignManager;
import galdeto.asign.client.R;
import galdeto.asign.client.databaseroom.AppDatabaseRoom;
import galdeto.asign.client.databaseroom.collection.Collection;
import galdeto.asign.client.databaseroom.observation.PhotoObservation;
import galdeto.asign.client.dialog.GlobalToaster;
import galdeto.asign.client.importer.PhotoImporter;
import galdeto.asign.client.location.SmartLocation;
import galdeto.asign.client.media.FileManager;
import galdeto.asign.client.media.ThumbnailManager;
import galdeto.asign.client.util.Hash;
import galdeto.asign.client.util.PhotoMetaData;
import galdeto.asign.comms.credentials.Credentials;

import timber.log.Timber;

public class ExternalWiFiCameraActivity extends BaseActivity
{
    private ThumbnailManager mPreviewManager;
    private PhotoImporter mPhotoImporter;
    /**
     * Serialises addPictureToObservationSet, so concurrent callers cannot interleave file
     * creation, import and collection updates.
     */
    private final Object mSafetyLock = new Object();

    private Credentials mCredentialsOnCreate;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mPreviewManager = new ThumbnailManager(getApplicationContext());
        mPhotoImporter = new PhotoImporter(getApplicationContext());
        mCredentialsOnCreate = AsignManager.instance().currentUser.getLatestCredsUnsafe();
    }

    /**
     * Returns true only when the photo is saved, imported and given a thumbnail; a missing
     * collection does not change that. Null data, a failed file allocation or a failed save return
     * false with no toast, while an import or thumbnail failure shows the error toast.
     */
    protected boolean addPictureToObservationSet(byte[] dataPacket, String cameraName, boolean readyToUpload)
    {
        if (dataPacket == null)
        {
            Timber.e("null jpeg data passed to addPictureToObservationSet!");
            return false;
        }

        boolean result = false;

        synchronized (mSafetyLock)
        {
            Location location = SmartLocation.getInstance().getCurrentLocation();
            // One timestamp serves as both the file's date and the metadata capture time.
            long originalDate = System.currentTimeMillis();
            boolean webPEnabled = getUserPreferences().isWebPEnabled();
            // Prepare photo file
            FileManager.EncryptedFile encryptedFile = getFileManager().newMediaFile(".jpg", originalDate);

            if (encryptedFile != null)
            {
                // Store associated meta data
                PhotoMetaData metaData = new PhotoMetaData();

                metaData.setCaptureTime(originalDate);
                // Size and hash are taken from the raw camera bytes before they are saved.
                metaData.setSize(dataPacket.length);
                metaData.setHash(Hash.hashArray(dataPacket));
                metaData.setLocation(location);

                if (FileManager.save(encryptedFile, dataPacket))
                {
                    PhotoObservation photoObservation = mPhotoImporter.importPhoto(
                            mCredentialsOnCreate.getUsername(),
                            mCredentialsOnCreate.getHost(),
                            encryptedFile,
                            dataPacket,
                            metaData,
                            true,
                            readyToUpload,
                            webPEnabled);
                    String cameraMessage;
                    if (photoObservation != null)
                    {
                        Bitmap thumbnailBitmap = mPreviewManager.getThumbnailBitmap(photoObservation, 4);

                        if (thumbnailBitmap != null)
                        {
                            // Save to currently selected collection
                            long currentCollectionID = getUserPreferences().getCurrentCollectionId();
                            // If the current collection ID matches no collection, the photo stays
                            // imported and still counts as success; it is simply not added to a
                            // collection.
                            Collection collection = AppDatabaseRoom.getInstance().collectionDao().getCollectionByID(currentCollectionID);

                            if (collection != null)
                            {
                                collection.addObservation(photoObservation);
                            }

                            Timber.d(("Saved photo id " + photoObservation.getId() + " to set id " + getUserPreferences().getCurrentCollectionId()));
                            cameraMessage = String.format(getString(R.string.camera_copied_photo_message_format), cameraName);
                            GlobalToaster.makeToast(cameraMessage, thumbnailBitmap, Gravity.CENTER, Toast.LENGTH_LONG);
                            result = true;
                        }
                        else
                        {
                            result = false;
                        }
                    } else
                    {
                        result = false;
                    }

                    if (!result)
                    {
                        cameraMessage = String.format(getString(R.string.camera_failed_copy_photo_message_format), cameraName);
                        GlobalToaster.makeErrorToast(cameraMessage, Gravity.CENTER);
                    }
                }
            }
        }

        return result;
    }


}
