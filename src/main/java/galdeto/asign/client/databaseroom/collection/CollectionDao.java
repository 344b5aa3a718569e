/*
 * Room DAO for collections and the relationship rows that link observations to them, plus two
 * helpers that create a collection and clear the current-collection preference. CollectionDao_Impl
 * implements the abstract methods. The helpers call getCollectionByID,
 * getAllRelationshipsForCollectionID and delete through that implementation, so they use the same
 * database. The current collection's id is kept in UserPreferences, and the helpers write -1 there
 * when there is no current collection.
 */
package galdeto.asign.client.databaseroom.collection;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import galdeto.asign.client.UserPreferences;
import galdeto.asign.comms.credentials.Credentials;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

@Dao
public abstract class CollectionDao {

    @Insert
    public abstract long insert(Collection collection);

    @Update
    public abstract void update(Collection collection);

    @Delete
    public abstract void delete(Collection collection);

    @Insert
    public abstract long insertRelationship(CollectionRelationship relationship);

    @Update
    public abstract void updateRelationship(CollectionRelationship relationship);

    @Delete
    public abstract void deleteRelationship(CollectionRelationship relationship);

    @Query("SELECT * FROM Collection WHERE _id = :id")
    public abstract Collection getCollectionByID(long id);

    /**
     * Rows come back in ascending _id order. A collection with no members gives an empty list, not
     * null.
     */
    @Query("SELECT * FROM CollectionRelationship WHERE collection_id = :collectionId ORDER BY _id ASC")
    public abstract List<CollectionRelationship> getAllRelationshipsForCollectionID(long collectionId);

    @Query("SELECT * FROM CollectionRelationship WHERE observation_id = :observationId")
    public abstract List<CollectionRelationship> getAllRelationshipsForObservationID(long observationId);

    /**
     * Stores a new collection for the credentials' user and server, described by the prefix and
     * its creation time, and makes it the current collection if asked. Returns its id.
     */
    public long createNewCollection(String descriptionPrefix, boolean makeCurrent, Credentials credentials) {
        Date now = new Date();
        Collection collection = new Collection();
        // The time is formatted in the device's default locale to the minute. Two collections made
        // in the same minute with the same prefix therefore get the same description.
        collection.setDescription(descriptionPrefix + new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(now));
        collection.setCreatedDate(now);
        collection.setUsername(credentials.getUsername());
        collection.setServerUri(credentials.getHost());
        // The preference is set only after save returns the new id, so it is written with the
        // stored row's id.
        long id = collection.save();
        if (makeCurrent) {
            UserPreferences.sharedPrefs().setCurrentCollectionId(id);
        }
        return id;
    }

    public long createNewCurrentCollection(String descriptionPrefix, Credentials credentials) {
        return createNewCollection(descriptionPrefix, true, credentials);
    }

    /**
     * Deletes the current collection if nothing was added to it; either way there is no current
     * collection afterwards.
     */
    public void deleteCurrentSetIfEmpty() {
        long currentId = UserPreferences.sharedPrefs().getCurrentCollectionId();
        Collection current = getCollectionByID(currentId);
        // Emptiness is checked only when the row exists. With no row for the current id there is
        // nothing to delete.
        if (current != null && getAllRelationshipsForCollectionID(currentId).isEmpty()) {
            Timber.d("Deleting empty collection %d", currentId);
            delete(current);
        }
        // This runs whether or not anything was deleted, so the preference is also reset for a
        // non-empty or missing collection.
        UserPreferences.sharedPrefs().setCurrentCollectionId(-1);
    }
}
