/*
 * Declares one DELETE per observation-related table and bundles them in clearAllObservationTables,
 * which runs the nine deletes in a fixed order inside a single transaction.
 */
package galdeto.asign.client.databaseroom.observation;

import androidx.room.Dao;
import androidx.room.Query;
import androidx.room.Transaction;

/**
 * Work across all observation tables.
 */
@Dao
public abstract class ObservationDao {

    /**
     * The single-table deletes are package-private; outside callers clear everything through
     * clearAllObservationTables.
     */
    @Query("DELETE FROM Observation")
    abstract void deleteAllObservations();

    @Query("DELETE FROM PhotoObservation")
    abstract void deleteAllPhotoObservations();

    @Query("DELETE FROM PhotoPreview")
    abstract void deleteAllPhotoPreviews();

    @Query("DELETE FROM VideoObservation")
    abstract void deleteAllVideoObservations();

    @Query("DELETE FROM VideoStoryboard")
    abstract void deleteAllVideoStoryboards();

    @Query("DELETE FROM TextObservation")
    abstract void deleteAllTextObservations();

    @Query("DELETE FROM ReportObservation")
    abstract void deleteAllReportObservations();

    @Query("DELETE FROM CollectionRelationship")
    abstract void deleteAllCollectionRelationships();

    @Query("DELETE FROM Collection")
    abstract void deleteAllCollections();

    /**
     * Empties every observation table, with the previews, storyboards and collections that belong
     * to them, in one transaction.
     */
    @Transaction
    public void clearAllObservationTables() {
        // No query here has a WHERE clause: every row of every listed table goes, for all users.
        deleteAllObservations();
        deleteAllPhotoObservations();
        deleteAllPhotoPreviews();
        deleteAllVideoObservations();
        deleteAllVideoStoryboards();
        deleteAllTextObservations();
        deleteAllReportObservations();
        // Relationship rows go before the Collection rows whose ids they hold in collection_id.
        deleteAllCollectionRelationships();
        deleteAllCollections();
    }
}
