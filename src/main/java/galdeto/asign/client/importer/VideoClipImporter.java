package galdeto.asign.client.importer;

import android.content.Context;

import galdeto.asign.client.databaseroom.AppDatabaseRoom;
import galdeto.asign.client.databaseroom.observation.VideoObservation;
import galdeto.asign.client.util.VideoClipMetaData;

import java.util.Date;

import timber.log.Timber;

/**
 * Imports video observations.
 */
public class VideoClipImporter extends ObservationImporter {

    private Context mContext;

    public VideoClipImporter(Context context) {
        mContext = context;
    }

    /**
     * Import a video clip, already stored under filename in the media folder, into the data store.
     *
     * @param isEncrypted     whether the stored file is encrypted; otherwise it is a playable copy
     * @param meta            metadata from the recording, the file and the user
     * @param checkForDoubles set this to true if the clip may have been imported before: an
     *                        observation with the same hash is then returned as it is
     * @return the imported observation, or the existing one with the same hash
     */
    public VideoObservation importVideoClip(String username, String filename, boolean isEncrypted,
                                            VideoClipMetaData meta, boolean checkForDoubles,
                                            boolean readyToUpload) {
        if (checkForDoubles) {
            VideoObservation existing = AppDatabaseRoom.getInstance().videoObservationDao().getByDataHash(meta.getHash());
            if (existing != null) {
                Timber.i("Checking for double-up hash - found one!");
                return existing;
            }
        }

        VideoObservation entity = new VideoObservation();
        entity.setFilename(filename);
        entity.setDecrypted(!isEncrypted);
        entity.setDataHash(meta.getHash());
        entity.setOriginalFileSize(meta.getSize());
        entity.setWidth(meta.getWidth());
        entity.setHeight(meta.getHeight());
        entity.setDurationMillis(meta.getLength());
        entity.setThumbnailFile(meta.getThumbnailFile());
        entity.setCreatedDate(new Date(meta.getCaptureTime()));
        entity.setCaption(meta.getCaption());
        entity.setPriority(meta.getPriority());
        entity.setIsImported(meta.isImported());
        entity.setReadyToUpload(readyToUpload);
        entity.setAddedToAsignDate(new Date());

        // As for photos, the signature is built from the stored hash and added date.
        entity.setSignature(VideoObservation.generateASIGNSignature(entity.getDataHash(),
                entity.getAddedToAsignDate().getTime()));

        if (meta.getVoiceCaption() != null) {
            entity.setVoiceCaptionFile(meta.getVoiceCaption());
        }

        if (meta.hasLocation()) {
            entity.setLocation(meta.getLocation());
            entity.setGeoLocationDate(new Date(meta.getLocation().getTime()));
            entity.setGeoProvider(meta.getLocationProvider());
        }

        if (username != null) {
            entity.setUsername(username);
        }

        entity.save();

        broadcastImportComplete(mContext);

        return entity;
    }
}
