package galdeto.asign.client.util;

import android.content.Context;

import galdeto.asign.client.databaseroom.observation.Observation;
import galdeto.asign.client.databaseroom.observation.PhotoObservation;
import galdeto.asign.client.databaseroom.observation.PhotoPreview;
import galdeto.asign.client.databaseroom.observation.VideoObservation;
import galdeto.asign.client.databaseroom.observation.VideoStoryboard;
import galdeto.asign.client.media.FileManager;

import java.io.File;

import timber.log.Timber;

/**
 * Clears what a deleted observation keeps on the device besides its database row: the media file
 * and the files made from it (voice caption, preview, thumbnail, storyboard). Texts and reports
 * have no files.
 */
public class EntityRepositoryUtil {

    public static void removeEntity(Context context, Observation entity) {
        FileManager fileManager = FileManager.getInstance(context);
        if (entity instanceof PhotoObservation) {
            PhotoObservation photo = (PhotoObservation) entity;
            removeMediaFile(fileManager, photo.getFilename());
            removeMediaFile(fileManager, photo.getVoiceCaptionFile());
            // The preview is kept by full path, in the hidden cache folder.
            PhotoPreview preview = photo.getPreviewID() > 0 ? photo.fetchPreview() : null;
            if (preview != null && preview.getFilePath() != null && !new File(preview.getFilePath()).delete()) {
                Timber.e("Couldn't delete preview file %s", preview.getFilePath());
            }
        } else if (entity instanceof VideoObservation) {
            VideoObservation video = (VideoObservation) entity;
            removeMediaFile(fileManager, video.getFilename());
            removeMediaFile(fileManager, video.getThumbnailFile());
            removeMediaFile(fileManager, video.getVoiceCaptionFile());
            VideoStoryboard storyboard = video.getStoryboardID() > 0 ? video.fetchStoryboard() : null;
            if (storyboard != null) {
                removeMediaFile(fileManager, storyboard.getFilename());
            }
        }
        Timber.i("Removed the files of %s %s", entity.getTypeEnum(), entity.getSignature());
    }

    private static void removeMediaFile(FileManager fileManager, String filename) {
        if (filename != null && filename.length() > 0) {
            fileManager.removeFile(filename);
        }
    }
}
