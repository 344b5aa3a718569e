/*
 * Moves each kind of legacy observation into its own Room table. A migrate method fetches that
 * type's legacy rows through legacyObservations, fills the shared columns with commonValues, adds
 * its own columns and inserts the row. Photos and videos also take the caption columns from
 * putCaptions. migrateVideos writes a storyboard row first so the video row can hold its id.
 * migrateCollections reads only the legacy stores, including for each member's type, so it does
 * not rely on the other methods having run.
 */
package galdeto.asign.client.databaseroom.migration;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;

import androidx.sqlite.db.SupportSQLiteDatabase;

import galdeto.asign.client.database.BaseDatabase;
import galdeto.asign.client.database.ObservationDatabase;
import galdeto.asign.client.database.ObservationSetDatabase;
import galdeto.asign.client.database.ObservationSetObservationDatabase;
import galdeto.asign.client.databaseroom.observation.Observation;
import galdeto.asign.client.entity.Entity_LEGACY;
import galdeto.asign.client.entity.ObservationSetObservation_LEGACY;
import galdeto.asign.client.entity.ObservationSet_LEGACY;
import galdeto.asign.client.entity.variants.FormEntityLEGACY;
import galdeto.asign.client.entity.variants.PhotoEntityLEGACY;
import galdeto.asign.client.entity.variants.TextEntityLEGACY;
import galdeto.asign.client.entity.variants.VideoEntityLEGACY;

import java.util.List;

import timber.log.Timber;

/**
 * Copies the observations and observation sets of the legacy store into the Room tables during a
 * schema migration. Each observation keeps its legacy _id in its new table, so collections and
 * ROIs that name it still find it. Deleted observations are carried over as deleted. Every insert
 * replaces on conflict, so a rerun overwrites rather than duplicates.
 */
public class ObservationMigrationScripts {

    /**
     * Each entity fetched as PHOTO is cast to PhotoEntityLEGACY; an entity of another class would
     * throw ClassCastException and stop the migration.
     */
    public static void migratePhotos(SupportSQLiteDatabase db) {
        for (Entity_LEGACY legacy : legacyObservations(Entity_LEGACY.Type.PHOTO)) {
            PhotoEntityLEGACY photo = (PhotoEntityLEGACY) legacy;
            ContentValues cv = commonValues(photo, Observation.Type.PHOTO);
            // Negative legacy server ids are clamped, so -1 is stored as 0 while 42 stays 42.
            cv.put("gr4_server_id", Math.max(photo.serverOriginalUID, 0));
            // No PhotoPreview row is written during migration, so every migrated photo starts with
            // preview_id 0; encoding_type is also set to 0 rather than copied.
            cv.put("preview_id", 0);
            cv.put("filename", photo.getFileName());
            cv.put("original_file_size", photo.getFileSize());
            cv.put("direction", photo.getDirection());
            cv.put("camera_make", photo.getCameraMake());
            cv.put("camera_model", photo.getCameraModel());
            cv.put("width", photo.getWidth());
            cv.put("height", photo.getHeight());
            cv.put("encoding_type", 0);
            putCaptions(cv, photo);
            db.insert("PhotoObservation", SQLiteDatabase.CONFLICT_REPLACE, cv);
        }
    }

    public static void migrateText(SupportSQLiteDatabase db) {
        for (Entity_LEGACY legacy : legacyObservations(Entity_LEGACY.Type.TEXT)) {
            ContentValues cv = commonValues(legacy, Observation.Type.TEXT);
            // Text rows carry only the shared columns plus the body text; no caption columns are
            // added.
            cv.put("body_text", ((TextEntityLEGACY) legacy).getText());
            db.insert("TextObservation", SQLiteDatabase.CONFLICT_REPLACE, cv);
        }
    }

    public static void migrateVideos(SupportSQLiteDatabase db) {
        for (Entity_LEGACY legacy : legacyObservations(Entity_LEGACY.Type.VIDEO)) {
            VideoEntityLEGACY video = (VideoEntityLEGACY) legacy;
            ContentValues cv = commonValues(video, Observation.Type.VIDEO);
            cv.put("gr4_server_id", Math.max(video.serverOriginalUID, 0));
            // Called before the video insert because the storyboard's new row id is needed for
            // this column.
            cv.put("storyboard_id", migrateStoryboard(db, video));
            cv.put("filename", video.getFileName());
            cv.put("original_file_size", video.getFileSize());
            cv.put("width", video.getWidth());
            cv.put("height", video.getHeight());
            cv.put("fps", video.getFramesPerSecond());
            cv.put("frame_count", video.getFrameCount());
            cv.put("duration_millis", video.getLength());
            cv.put("thumbnail_file", video.getThumbnailFile());
            cv.put("is_decrypted", video.isDecryptedOnDisk());
            cv.put("direction", video.getDirection());
            putCaptions(cv, video);
            db.insert("VideoObservation", SQLiteDatabase.CONFLICT_REPLACE, cv);
        }
    }

    public static void migrateReports(SupportSQLiteDatabase db) {
        // Legacy FORMS entities become REPORT observations, and each is written as not
        // collaborative.
        for (Entity_LEGACY legacy : legacyObservations(Entity_LEGACY.Type.FORMS)) {
            FormEntityLEGACY form = (FormEntityLEGACY) legacy;
            ContentValues cv = commonValues(form, Observation.Type.REPORT);
            cv.put("form_id", form.getFormID());
            cv.put("answer_id", form.getAnswerID());
            cv.put("answer_json", form.getAnswers());
            cv.put("form_name", form.getFormName());
            cv.put("is_collaborative", false);
            db.insert("ReportObservation", SQLiteDatabase.CONFLICT_REPLACE, cv);
        }
    }

    /**
     * Observation sets become collections, and their members become relationships typed by the
     * legacy observation's type code, which the Room types share. Members whose observation is gone are dropped.
     */
    public static void migrateCollections(SupportSQLiteDatabase db) {
        List<ObservationSet_LEGACY> sets = ObservationSetDatabase.initForMigration(null).findAll(BaseDatabase.FilterCriteria.None);
        Timber.d("Migrating %d observation sets", sets.size());
        for (ObservationSet_LEGACY set : sets) {
            ContentValues cv = new ContentValues();
            cv.put("_id", set.getId());
            cv.put("description", set.getDescription());
            cv.put("created_date", set.getCreated());
            // A null username is stored as an empty string here, unlike commonValues, which copies
            // observation usernames unchanged.
            cv.put("username", set.username == null ? "" : set.username);
            db.insert("Collection", SQLiteDatabase.CONFLICT_REPLACE, cv);

            // Members are listed by the set's id, and each one triggers its own lookup of the
            // observation below.
            for (ObservationSetObservation_LEGACY member : ObservationSetObservationDatabase.initForMigration(null)
                    .findById(set.getId(), BaseDatabase.FilterCriteria.None)) {
                Entity_LEGACY observation = ObservationDatabase.initForMigration(null)
                        .findById(member.getObservationId(), BaseDatabase.FilterCriteria.None);
                // The Collection row is already written at this point, so a set whose members are
                // all gone still becomes an empty collection.
                if (observation == null) {
                    continue;
                }
                ContentValues relationship = new ContentValues();
                relationship.put("collection_id", set.getId());
                relationship.put("observation_id", member.getObservationId());
                relationship.put("observation_type", observation.getType().getCode());
                db.insert("CollectionRelationship", SQLiteDatabase.CONFLICT_REPLACE, relationship);
            }
        }
    }

    /**
     * Loads every legacy observation of one type and logs the count; each migrate method calls it
     * once.
     */
    private static List<Entity_LEGACY> legacyObservations(Entity_LEGACY.Type type) {
        List<Entity_LEGACY> observations = ObservationDatabase.initForMigration(null)
                .findByTypeWhere(type, null, BaseDatabase.FilterCriteria.None, true);
        Timber.d("Migrating %d observations of type %s", observations.size(), type);
        return observations;
    }

    /**
     * The columns every observation table shares. Legacy times of 0 or below mean "never" and
     * become NULL.
     */
    private static ContentValues commonValues(Entity_LEGACY legacy, Observation.Type type) {
        ContentValues cv = new ContentValues();
        cv.put("_id", legacy.getId());
        cv.put("data_hash", legacy.getHash());
        // The type code comes from the Room type passed in, not from the legacy entity, which is
        // how FORMS entities end up with the REPORT code.
        cv.put("type", type.code());
        cv.put("created_date", legacy.getCreated());
        cv.put("ready_to_upload", legacy.readyForUpload());
        // Only uploaded observations get a received time; others get NULL, which the photo DAO's
        // unsent and to-upload queries treat as not yet received.
        cv.put("received_at_server_date", legacy.isUploaded() ? legacy.getUploadedTime() : null);
        // A time of 0 leaves added_to_asign_date NULL, and such rows never match the BETWEEN range
        // in the date-range queries.
        cv.put("added_to_asign_date", legacy.addedToAsignTime > 0 ? legacy.addedToAsignTime : null);
        cv.put("sent_to_server_date", legacy.beginSendToServerTime > 0 ? legacy.beginSendToServerTime : null);
        cv.put("geo_loc_date", legacy.geoLocationTime > 0 ? legacy.geoLocationTime : null);
        // Unlike the message migration, there is no null check here: getLocation must return a
        // Location or this throws a NullPointerException.
        Location location = legacy.getLocation();
        cv.put("latitude", location.getLatitude());
        cv.put("longitude", location.getLongitude());
        cv.put("accuracy", location.getAccuracy());
        cv.put("altitude", location.getAltitude());
        cv.put("geo_provider", location.getProvider());
        cv.put("signature", legacy.getSignature());
        // Username is copied as is and may be null; the photo DAO's per-user queries match NULL
        // and empty usernames for every user.
        cv.put("username", legacy.username);
        cv.put("server_uri", legacy.serverURI);
        // isDeleted returns a number; any nonzero value, such as 1 or 2, becomes true.
        cv.put("is_deleted", legacy.isDeleted() != 0);
        cv.put("is_deleted_on_server", false);
        cv.put("is_uploading", legacy.isUploadingNow());
        return cv;
    }

    /**
     * Adds the caption, priority, original location and voice caption columns that only photo and
     * video rows carry.
     */
    private static void putCaptions(ContentValues cv, Entity_LEGACY legacy) {
        cv.put("caption", legacy.getCaption());
        cv.put("priority", legacy.getPriority().code());
        // The original location is stored as its toString text; a missing one stays NULL.
        cv.put("original_location_json", legacy.getOriginalLocation() == null ? null : legacy.getOriginalLocation().toString());
        // The voice caption file is kept only when hasVoiceCaption is true; otherwise the column
        // is NULL even if a file name is set.
        cv.put("voice_caption_file", legacy.hasVoiceCaption() ? legacy.getVoiceCaptionFile() : null);
    }

    /**
     * Writes the video's storyboard, if it has one, as a VideoStoryboard row and returns its id;
     * 0 means no storyboard.
     */
    private static long migrateStoryboard(SupportSQLiteDatabase db, VideoEntityLEGACY video) {
        VideoEntityLEGACY.Storyboard storyboard = video.getStoryboard();
        // A storyboard with a null or empty filename counts as absent; for example, filename ""
        // returns 0 and writes no row.
        if (storyboard == null || storyboard.filename == null || storyboard.filename.isEmpty()) {
            return 0;
        }
        ContentValues cv = new ContentValues();
        cv.put("gr4_server_id", Math.max(video.getServerUIDForStoryboard(), 0));
        cv.put("filename", storyboard.filename);
        cv.put("data_hash", storyboard.hash);
        cv.put("size_bytes", storyboard.sizeBytes);
        cv.put("encoding_type", storyboard.fileType);
        cv.put("width", storyboard.widthPx);
        cv.put("height", storyboard.heightPx);
        cv.put("row_count", storyboard.rowCount);
        cv.put("column_count", storyboard.columnCount);
        cv.put("padding_pixels", storyboard.paddingPx);
        // insert returns the new row id, which the caller stores as the video's storyboard_id.
        return db.insert("VideoStoryboard", SQLiteDatabase.CONFLICT_REPLACE, cv);
    }
}
