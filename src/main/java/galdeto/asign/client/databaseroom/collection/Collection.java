/*
 * Stores one collection row, with its owner and server, through the collection DAO and links
 * observations to it through relationship rows. save() must give the collection its id before
 * addObservation() writes a link, because each link is keyed by that id. fetchObservations() reads
 * the links back, loads each observation and filters by type and owner.
 */
package galdeto.asign.client.databaseroom.collection;

import androidx.annotation.NonNull;

import galdeto.asign.client.databaseroom.AppDatabaseRoom;
import galdeto.asign.client.databaseroom.observation.Observation;
import galdeto.asign.comms.credentials.Credentials;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A named group of observations (a recording session, an import, a report's attachments). The
 * observations are linked through CollectionRelationship rows.
 */
public class Collection {

    public static final String COLLECTION_RELATIONSHIP_TABLE_NAME = "CollectionRelationship";
    public static final String ID_DATABASE_FIELD_NAME = "_id";
    public static final String RELATIONSHIP_COLLECTION_ID_COLUMN_NAME = "collection_id";
    public static final String RELATIONSHIP_OBSERVATION_ID_COLUMN_NAME = "observation_id";
    public static final String RELATIONSHIP_OBSERVATION_TYPE_COLUMN_NAME = "observation_type";

    private long id;
    private String description;
    private Date createdDate;
    /**
     * Never null: the setters turn null into an empty string, and the field starts out empty.
     */
    @NonNull
    private String username = "";
    @NonNull
    private String serverUri = "";

    public Collection() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    @NonNull
    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username == null ? "" : username;
    }

    @NonNull
    public String getServerUri() {
        return serverUri;
    }

    public void setServerUri(String serverUri) {
        this.serverUri = serverUri == null ? "" : serverUri;
    }

    /**
     * Ids of 0 or below insert and store the new row id; any other id updates the existing row.
     */
    public long save() {
        if (getId() <= 0) {
            setId(AppDatabaseRoom.getInstance().collectionDao().insert(this));
        } else {
            AppDatabaseRoom.getInstance().collectionDao().update(this);
        }
        return getId();
    }

    /**
     * Call save() first: before that getId() is still 0, and the link would be written with
     * collection id 0. Each call writes one new relationship row, storing the observation's type
     * next to its id.
     */
    public void addObservation(Observation observation) {
        new CollectionRelationship(getId(), observation.getId(), observation.getTypeEnum()).save();
    }

    /**
     * The collection's observations of the given types (all types for null) that belong to the
     * credentials' user, in the order they were added. Observations no longer stored are left out.
     */
    public List<Observation> fetchObservations(List<Observation.Type> types, Credentials credentials) {
        List<Observation> observations = new ArrayList<>();
        for (CollectionRelationship relationship : AppDatabaseRoom.getInstance().collectionDao().getAllRelationshipsForCollectionID(getId())) {
            // The type is checked on the relationship row before the observation is loaded, so
            // skipped types cost no extra read.
            if (types != null && !types.contains(relationship.getObservationType())) {
                continue;
            }
            // fetchObservation() can return null, and those entries are skipped.
            Observation observation = relationship.fetchObservation();
            if (observation == null) {
                continue;
            }
            String owner = observation.getUsername();
            // An observation with a null or empty owner is kept for any user.
            // credentials.getUsername() is read only when the owner is not empty. Example: owner
            // "" is kept, owner "u1" is kept for credentials "u1" and dropped for "u2".
            if (owner == null || owner.isEmpty() || owner.equals(credentials.getUsername())) {
                observations.add(observation);
            }
        }
        return observations;
    }

    @NonNull
    @Override
    public String toString() {
        return "Collection{" +
                "id=" + id +
                ", description='" + description + '\'' +
                ", createdDate=" + createdDate +
                ", username='" + username + '\'' +
                ", serverUri='" + serverUri + '\'' +
                '}';
    }
}
