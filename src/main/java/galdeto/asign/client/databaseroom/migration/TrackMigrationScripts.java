/*
 * Copies every track and its points from the legacy track stores into the Track and TrackPoint
 * tables of the given database, as part of a schema migration. The single static method loads all
 * legacy tracks and writes each one as a row keyed by its old id. It then loads that track's
 * points by track id and writes each of them, so a track row is always written before its points.
 * Both inserts use replace-on-conflict, so ids are kept and running the migration again overwrites
 * rows rather than adding duplicates.
 */
package galdeto.asign.client.databaseroom.migration;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import androidx.sqlite.db.SupportSQLiteDatabase;

import galdeto.asign.client.database.BaseDatabase;
import galdeto.asign.client.database.TrackDatabase;
import galdeto.asign.client.database.TrackPointDatabase;
import galdeto.asign.client.databaseroom.Track;
import galdeto.asign.client.databaseroom.TrackPoint;
import galdeto.asign.client.entity.tracking.TrackPoint_LEGACY;
import galdeto.asign.client.entity.tracking.Track_LEGACY;

import java.util.Date;
import java.util.List;

public class TrackMigrationScripts {

    /**
     * Reads come from the legacy database singletons, not from db; only the writes go through db.
     * They use raw ContentValues keyed by column name, so every key below must match a column of
     * the target table exactly.
     */
    public static void migrateTracksAndTrackPoints(SupportSQLiteDatabase db) {

        // Loads the legacy tracks with FilterCriteria.None; each returned track produces one Track
        // row and one lookup of its points.
        List<Track_LEGACY> legacyTracks = TrackDatabase.getInstance(null)
                .findAll(BaseDatabase.FilterCriteria.None);

        for (Track_LEGACY legacyTrack : legacyTracks) {

            Track newTrack = new Track(
                    (int) legacyTrack.getId(),
                    legacyTrack.getName() ,
                    legacyTrack.getStartDate() ,
                    legacyTrack.getDuration(),
                    legacyTrack.getDistance(),
                    legacyTrack.getMaxSpeed(),
                    legacyTrack.getAvgSpeed(),
                    (int) legacyTrack.getAscent(),
                    (int) legacyTrack.getDescent(),
                    (int) legacyTrack.getMaxAltitude(),
                    (int) legacyTrack.getMinAltitude(),
                    legacyTrack.getComments(),
                    legacyTrack.finished,
                    legacyTrack.username,
                    (int) legacyTrack.serverOriginalUID,
                    legacyTrack.getSignature(),
                    legacyTrack.serverURI,
                    new Date(legacyTrack.getUploadedTime())
            );

            if (legacyTrack.getComments() != "") {
                legacyTrack.getComments();
            }

            ContentValues contentValues = new ContentValues();
            // The legacy id is narrowed to int and kept as the primary key, so the track_id values
            // written for its points still refer to this row.
            contentValues.put("_id", (int) legacyTrack.getId());
            contentValues.put("track_name",  legacyTrack.getName());
            // start_date is stored as epoch milliseconds; a missing start date becomes SQL NULL
            // instead of throwing on getTime().
            contentValues.put("start_date", legacyTrack.getStartDate() == null ? null : legacyTrack.getStartDate().getTime());
            contentValues.put("duration_millis", legacyTrack.getDuration());
            contentValues.put("distance_metres", legacyTrack.getDistance());
            contentValues.put("max_speed", legacyTrack.getMaxSpeed());
            contentValues.put("avg_speed", legacyTrack.getAvgSpeed());
            // Ascent, descent and the two altitude extremes are cast to int before storing; if
            // they hold fractional values the cast drops the fraction toward zero, e.g. 12.9
            // becomes 12.
            contentValues.put("ascent", (int) legacyTrack.getAscent());
            contentValues.put("descent", (int) legacyTrack.getDescent());
            contentValues.put("max_altitude", (int) legacyTrack.getMaxAltitude());
            contentValues.put("min_altitude", (int) legacyTrack.getMinAltitude());
            contentValues.put("comments", legacyTrack.getComments());
            contentValues.put("is_finished", legacyTrack.finished);
            contentValues.put("username", legacyTrack.username);
            // The server uid is narrowed to int in the same way as the id.
            contentValues.put("server_api_uid", (int) legacyTrack.serverOriginalUID);
            contentValues.put("signature", legacyTrack.getSignature());
            contentValues.put("server_uri", legacyTrack.serverURI);
            // uploaded_time stores the raw value of getUploadedTime(), unlike start_date, which is
            // converted from a Date.
            contentValues.put("uploaded_time", legacyTrack.getUploadedTime());

            // An existing row with the same id is replaced
            db.insert("Track", SQLiteDatabase.CONFLICT_REPLACE, contentValues);

            // Points are looked up with the legacy id as it is, before narrowing, using one query
            // per track.
            List<TrackPoint_LEGACY> legacyTrackPoints =
                    TrackPointDatabase.getInstance(null).findByTrackID(legacyTrack.getId());

            for (TrackPoint_LEGACY legacyTrackPoint : legacyTrackPoints) {

                TrackPoint newTrackPoint = new TrackPoint(
                        legacyTrackPoint.getId(),
                        legacyTrackPoint.getTrackID(),
                        legacyTrackPoint.getTimestamp(),
                        legacyTrackPoint.getLatitude(),
                        legacyTrackPoint.getLongitude(),
                        legacyTrackPoint.getAccuracy(),
                        legacyTrackPoint.getAltitude(),
                        legacyTrackPoint.getSpeed(),
                        legacyTrackPoint.isUploaded,
                        legacyTrackPoint.getProvider()
                );

                ContentValues contentValuesPoints = new ContentValues();
                // Each point keeps its legacy id and track id, so its link to the parent Track row
                // written above is preserved.
                contentValuesPoints.put("_id", legacyTrackPoint.getId());
                contentValuesPoints.put("track_id", legacyTrackPoint.getTrackID());
                contentValuesPoints.put("timestamp", legacyTrackPoint.getTimestamp());
                contentValuesPoints.put("latitude", legacyTrackPoint.getLatitude());
                contentValuesPoints.put("longitude", legacyTrackPoint.getLongitude());
                contentValuesPoints.put("accuracy", legacyTrackPoint.getAccuracy());
                contentValuesPoints.put("altitude", legacyTrackPoint.getAltitude());
                contentValuesPoints.put("speed", legacyTrackPoint.getSpeed());
                contentValuesPoints.put("is_uploaded", legacyTrackPoint.isUploaded);
                contentValuesPoints.put("provider_text", legacyTrackPoint.getProvider());

                // Replace-on-conflict means a point already present with the same _id is
                // overwritten rather than making the insert fail.
                db.insert("TrackPoint", SQLiteDatabase.CONFLICT_REPLACE, contentValuesPoints);
            }

        }

    }

}
