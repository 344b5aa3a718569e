package galdeto.asign.client.importer;

import android.content.Context;
import android.graphics.Bitmap;

import galdeto.asign.client.UserPreferences;
import galdeto.asign.client.databaseroom.AppDatabaseRoom;
import galdeto.asign.client.databaseroom.observation.PhotoObservation;
import galdeto.asign.client.databaseroom.observation.PhotoPreview;
import galdeto.asign.client.image.ImageUtil;
import galdeto.asign.client.image.PreviewImage;
import galdeto.asign.client.image.Size;
import galdeto.asign.client.image.Thumb;
import galdeto.asign.client.media.FileManager;
import galdeto.asign.client.media.ThumbnailManager;
import galdeto.asign.client.util.Hash;
import galdeto.asign.client.util.PhotoMetaData;
import galdeto.asign.client.util.StreamCloser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import timber.log.Timber;

/**
 * Imports photo observations.
 */
public class PhotoImporter extends ObservationImporter {
    private static final String TAG = "PhotoImporter";

    private Context mContext;

    public PhotoImporter(Context context) {
        mContext = context;
    }

    /**
     * Looks up an already imported photo by data hash. Returns null when this hash has not been
     * imported before.
     */
    private PhotoObservation findDoubleUp(String hash) {
        PhotoObservation entity = AppDatabaseRoom.getInstance().photoObservationDao().getByDataHash(hash);

        if( entity == null ) {
            Timber.i("Checked for double-up hash - it's original!");
        } else {
            Timber.i("Checking for double-up hash - found one!");
        }

        return entity;
    }

    /**
     * Writes the thumbnail for the entity and returns its size in bytes as read back from storage.
     * Returns 0 when the thumbnail can't be created or saved, or when the file can't be found
     * afterwards.
     */
    private long generateThumbnail(PhotoObservation photoEntity, byte[] rawJPEG) {
        Thumb thumb = Thumb.createFromRaw(rawJPEG);
        long size = 0;

        if( thumb == null ) {
            Timber.e("Couldn't create thumbnail image for preview!");
        } else {
            ThumbnailManager thumbManager = new ThumbnailManager(mContext);

            FileOutputStream tos = thumbManager.openFileForWriting(photoEntity);

            // Write out the thumbnail to storage
            if( !thumb.saveToStream(tos, false) ) {
                Timber.e("Failed to save thumb");
            } else {
                // Read back the file size
                File readbackFile = thumbManager.getThumbnailFile(photoEntity);
                if( readbackFile != null ) {
                    size = readbackFile.length();
                }
            }

            // Closed on both the success and failure paths of the save.
            StreamCloser.close(tos);
        }

        return size;
    }

    /**
     * Import a photo observation into the data store.
     *
     * @param encFile         The full-size file resulting from encrypting or renaming the photo
     * @param previewJPEGData a small preview JPEG
     * @param meta            metadata from the exif and the user and the job
     * @param checkForDoubles set this to true if you don't know whether this may be a photo
     *                        that has been previously imported
     * @param readyToUpload   new files should have this set to true, already uploaded files
     *                        should have this set to false
     * @return the imported observation, an existing one with the same hash, or null on failure
     */
    public PhotoObservation importPhoto(String username, String serverURI,
                                           FileManager.EncryptedFile encFile,
                                           byte[] previewJPEGData,
                                           PhotoMetaData meta, boolean checkForDoubles,
                                           boolean readyToUpload, boolean useWebp) {
        InputStream inStream = null;

        String hash;

        // A hash carried in the metadata is reused so the whole file isn't read twice. Otherwise
        // the contents of encFile are hashed.
        if (!meta.hasHash())
        {
            try {
                inStream = encFile.openForReading();
                hash = Hash.hashStream(inStream);
            } catch (IOException e) {
                e.printStackTrace();
                // If the file can't be read for hashing, the import is abandoned before anything
                // is stored.
                return null;
            } finally {
                StreamCloser.close(inStream);
            }
        } else {
            hash = meta.getHash();
        }

        // A match is returned as it is: no new row, no thumbnail and no import broadcast.
        if( checkForDoubles ) {
            PhotoObservation entity;

            try {
                entity = findDoubleUp(hash);
                if( entity != null ) {
                    return entity;
                }
            } catch(ClassCastException e) {
                e.printStackTrace();
                return null;
            }
        }

        // Determine the image dimensions

        Size dim = new Size();

        try {
            // A fresh stream is opened here because the hashing stream above has already been
            // closed.
            inStream = encFile.openForReading();
            dim = ImageUtil.getSize(inStream);
        } catch(IOException e) {
            // Leave the size empty; the import is rejected below
        } finally {
            StreamCloser.close(inStream);
        }

        // Don't store null imports, where the image is missing or corrupt.
        if( meta.getSize() == 0 || hash.length() != 32 || dim.isEmpty() ) {
            // Rejected when the original size is 0, when the hash string is not exactly 32
            // characters (an empty hash included), or when no dimensions could be read.
            Timber.w("Failed to import photo - corrupted data?");
            return null;
        }

        // Import photo
        PhotoObservation entity = new PhotoObservation();
        entity.setFilename(encFile.getName());
        entity.setDataHash(hash);
        entity.setOriginalFileSize(meta.getSize());
        entity.setWidth(dim.getWidth());
        entity.setHeight(dim.getHeight());
        entity.setCreatedDate(new Date(meta.getCaptureTime()));
        entity.setCaption(meta.getCaption());
        entity.setCameraMake(meta.getCameraMake());
        entity.setCameraModel(meta.getCameraModel());
        entity.setReadyToUpload(readyToUpload);
        entity.setEncodingType( useWebp ? PhotoObservation.Encoding.WEBP : PhotoObservation.Encoding.JPEG);
        entity.setPriority(meta.getPriority());
        entity.setIsImported(meta.isImported());
        entity.setAddedToAsignDate(new Date());

        // The signature is built from the stored hash and the stored added date.
        // setAddedToAsignDate must therefore run first, and both values are read back from the
        // entity so they match what is saved.
        entity.setSignature( PhotoObservation.generateASIGNSignature(entity.getDataHash(),
                entity.getAddedToAsignDate().getTime()) );

        if( meta.getVoiceCaption() != null ) {
            entity.setVoiceCaptionFile(meta.getVoiceCaption());
        }

        if( meta.hasDirection() ) {
            entity.setDirection(meta.getDirection());
        }

        if( meta.hasLocation() ) {
            entity.setLocation(meta.getLocation());
            entity.setGeoLocationDate(new Date(meta.getLocation().getTime()));
            entity.setGeoProvider(meta.getLocationProvider());
        }

        // Only an empty camera make triggers the EXIF read, and a null make is left alone. When it
        // runs, the EXIF values replace both make and model.
        if (meta.getCameraMake() != null && meta.getCameraMake().length() == 0) {
            ExifReader exifReader = new ExifReader(mContext, encFile);
            entity.setCameraMake(exifReader.getCameraMake());
            entity.setCameraModel(exifReader.getCameraModel());
        }

        // The username and server may be null; they are only set when available.

        if( username != null ) {
            entity.setUsername(username);
        }

        if( serverURI != null ) {
            entity.setServerURI(serverURI);
        }

        // The photo is saved even if the thumbnail creation fails.

        generateThumbnail(entity, previewJPEGData);

        // Saved before the broadcast, so the new row is already in the store when receivers are
        // notified.
        entity.save();

        broadcastImportComplete(mContext);

        return entity;
    }

    /**
     * Returns the path of the photo's preview file, reusing the stored one while its file still
     * exists. Otherwise a new preview is built from the full photo.
     */
    public static String generatePreview(Context context, PhotoObservation photoEntity) {
        String path = null;

        PhotoPreview preview = photoEntity.fetchPreview();

        boolean shouldGeneratePreview = (preview == null);

        // A preview record whose file has vanished is kept and refilled below, rather than
        // replaced by a new record.
        if( !shouldGeneratePreview ) {
            path = preview.getFilePath();
            File file = new File(path);
            if( !file.exists() ) {
                shouldGeneratePreview = true;
                path = null;
            }
        }

        if( shouldGeneratePreview ) {
            // We will need to create a new preview

            Bitmap.CompressFormat format;

            // The preview uses the same encoding as the photo: WEBP for WEBP photos, JPEG for
            // everything else.
            if (photoEntity.getEncodingType() == PhotoObservation.Encoding.WEBP) {
                format = Bitmap.CompressFormat.WEBP;
            } else {
                format = Bitmap.CompressFormat.JPEG;
            }

            Timber.d("Compressing preview using %s", format);

            FileOutputStream tos = null;
            InputStream fis = null;

            try {
                FileManager.EncryptedFile encFile = FileManager.getInstance(context).getEntityFile(photoEntity);

                fis = encFile.openForReading();

                PreviewImage previewImage = PreviewImage.createPreview(fis,
                        UserPreferences.sharedPrefs().getPreviewSize(), format);

                // Save the preview image to disk
                String tempDir = FileManager.getHiddenTempPath(context);
                // For example, a file named "abc" gives "<hidden temp>/abc.preview".
                path = tempDir + "/" + encFile.getName() + ".preview";

                tos = new FileOutputStream(path);
                tos.write(previewImage.getData());

                if (preview == null) {
                    preview = new PhotoPreview();
                }

                preview.setFileSize(previewImage.getSize());
                preview.setFilePath(path);
                preview.setWidth(previewImage.getWidth());
                preview.setHeight(previewImage.getHeight());
                preview.setDataHash(previewImage.getHash());
                // The preview must be saved first so it has an ID to link to the photo.
                preview.save();

                // The photo's row is locked by ID while its preview link is updated and saved.
                photoEntity.getClassTableRowLock().lockForID(photoEntity.getId());

                photoEntity.setPreviewID(preview.getId());
                photoEntity.save();

                photoEntity.getClassTableRowLock().unlockForID(photoEntity.getId());

                Timber.d("Generated preview! At %s, filesize %d",
                        preview.getFilePath(), preview.getFileSize());
            } catch( IOException e ) {
                e.printStackTrace();
                path = null;
            } finally {
                StreamCloser.close(fis);
                StreamCloser.close(tos);
            }

        }

        return path;
    }

    /**
     * Delete the preview file for the PhotoObservation from storage, and set the photo's PreviewID
     * reference back to the base class default ID 0 (meaning, no preview). This is a safe method
     * as deleting the file is idempotent. Either we already have the file or we gracefully report
     * that we couldn't delete the file because it seems to be already gone.
     *
     * You'll need to call generatePreview to regenerate it (together with set/get preview ID).
     *
     * @param photoEntity a saved PhotoObservation that has an associated PhotoPreview.
     */
    public static void deletePreviewFile(PhotoObservation photoEntity) {
        PhotoPreview preview = photoEntity.fetchPreview();

        if(preview == null ) {
            // No preview has been attached -> nothing to delete
            // (e.g. generatePreview() has never been called or it couldn't generate the preview)
            return;
        }

        String previewFileName = preview.getFilePath();

        // The record and the photo's preview ID are cleared only after the file is actually
        // deleted. If the path is null or the file is already gone, both are left unchanged.
        if( previewFileName != null ) {
            File pf = new File(previewFileName);

            if( pf.exists()) {
                if( !pf.delete() ) {
                    Timber.e("Failed to delete preview file for photo entity "+photoEntity.getId()+" although it seems to be here.. " +
                            "The generate / delete preview file methods are faulty.");
                } else {
                    Timber.d("Deleted photo preview for photo entity %d", photoEntity.getId());
                    preview.remove();
                    photoEntity.setPreviewID(0);
                    photoEntity.save();
                }
            } else {
                Timber.w("Couldn't find file " + previewFileName + " for deletePreviewFile() - it seems to already be gone?");
            }
        }
    }
}
