/*
 * Stores one Room row that links a collection to a single observation. The row holds the
 * observation's id together with its type, because the type decides which observation table the id
 * is looked up in. The foreign key ties each row to its parent collection, so deleting or
 * re-keying that collection cascades to these rows. save() and remove() go through the collection
 * DAO of the shared database instance, and fetchObservation() picks the DAO that matches the
 * stored type.
 */
package galdeto.asign.client.databaseroom.collection;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.PrimaryKey;

import galdeto.asign.client.databaseroom.AppDatabaseRoom;
import galdeto.asign.client.databaseroom.observation.Observation;

import java.util.Locale;

import timber.log.Timber;

import static androidx.room.ForeignKey.CASCADE;

/**
 * The constraint is deferred, so it is checked only when the transaction commits; inside a
 * transaction a link row may be written before its parent collection exists.
 */
@Entity(
         tableName = Collection.COLLECTION_RELATIONSHIP_TABLE_NAME
        ,foreignKeys = {
                         @ForeignKey(
                                 entity = Collection.class,
                                 parentColumns = Collection.ID_DATABASE_FIELD_NAME,
                                 childColumns = Collection.RELATIONSHIP_COLLECTION_ID_COLUMN_NAME,
                                 onDelete = CASCADE,
                                 onUpdate = CASCADE,
                                 deferred = true)
                       }
)
public class CollectionRelationship {

    //region CONSTANTS/VARS
    //=======================================================================================================

    ////// PERSISTENCE

    @PrimaryKey (autoGenerate = true)
    @ColumnInfo (name = Collection.ID_DATABASE_FIELD_NAME)
    private long id;

    // Defaults to UNKNOWN, which fetchObservation cannot resolve, so a row saved without a real
    // type fetches null.
    @ColumnInfo (name = Collection.RELATIONSHIP_OBSERVATION_TYPE_COLUMN_NAME)
    private Observation.Type observationType = Observation.Type.UNKNOWN;

    @ColumnInfo (name = Collection.RELATIONSHIP_COLLECTION_ID_COLUMN_NAME)
    private long collectionID;

    // Not a foreign key: the same number can name different rows in different observation tables,
    // so it only has meaning together with observationType.
    @ColumnInfo (name = Collection.RELATIONSHIP_OBSERVATION_ID_COLUMN_NAME)
    private long observationID;

    //=======================================================================================================
    //endregion


    //region CONSTRUCTOR/BUILDER
    //=======================================================================================================
    public CollectionRelationship () {                      }

    // The id stays 0 here, so the first save() inserts the row rather than updating it.
    public CollectionRelationship (long collectionID, long observationID, Observation.Type obs_type) {

        this.collectionID = collectionID;
        this.observationID = observationID;
        this.observationType = obs_type;
    }
    //=======================================================================================================
    //endregion


    //region GETTERS/SETTERS
    //=======================================================================================================

    public long getId () {
        return id;
    }
    public void setId (long id) {
        this.id = id;
    }

    public long getCollectionID () {
        return collectionID;
    }
    public void setCollectionID (long collectionID) {
        this.collectionID = collectionID;
    }

    public long getObservationID () {
        return observationID;
    }
    public void setObservationID (long observationID) {
        this.observationID = observationID;
    }

    public Observation.Type getObservationType () {
        return observationType;
    }
    public void setObservationType (Observation.Type type) {
        this.observationType = type;
    }

    //=======================================================================================================
    //endregion


    //region UTILITY
    //=======================================================================================================
    @Override
    public String toString () {
        // The %d values are formatted with the device locale, while the type is printed through
        // its own string form.
        return String.format(Locale.getDefault(), "CollectionRelationship %d, for Collection %d, Observation %d, Table %s",
                                getId(), getCollectionID(), getObservationID(), getObservationType());
    }
    //=======================================================================================================
    //endregion


    //region PERSISTENCE
    //=======================================================================================================

    public long save () {

        // An id of 0 means the row is unsaved, and Room's autoGenerate treats 0 as "assign a key".
        // For example, a new link with id 0 is inserted and gets back rowid 7; a later save() then
        // updates row 7.
        if (getId() <= 0) {
            this.setId(AppDatabaseRoom.getInstance().collectionDao().insertRelationship(this));
        }
        else {
            AppDatabaseRoom.getInstance().collectionDao().updateRelationship(this);
        }

        // Returns the stored id, which after the first save() is the rowid returned by the insert.
        return this.getId();
    }

    public void remove () {
        AppDatabaseRoom.getInstance().collectionDao().deleteRelationship(this);
    }


    public Observation fetchObservation () {

        Observation ret_val = null;

        // The type must not be null, since a Java switch on a null enum reference throws
        // NullPointerException.
        switch (observationType) {

            case PHOTO:
                ret_val = AppDatabaseRoom.getInstance().photoObservationDao().getById(observationID);
                break;

            case VIDEO:
                ret_val = AppDatabaseRoom.getInstance().videoObservationDao().getById(observationID);
                break;

            case TEXT:
                ret_val = AppDatabaseRoom.getInstance().textObservationDao().getById(observationID);
                break;

            case REPORT:
                ret_val = AppDatabaseRoom.getInstance().reportObservationDao().getById(observationID);
                break;

            // UNKNOWN and any type not handled above reach this branch, so the method logs and
            // returns null.
            default:
                Timber.e("Can't fetch observation of unknown or unprogrammed-for type %s", observationType);
                break;
        }

        return ret_val;
    }

    //=======================================================================================================
    //endregion

}
