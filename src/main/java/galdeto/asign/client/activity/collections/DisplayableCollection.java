package galdeto.asign.client.activity.collections;

import galdeto.asign.client.databaseroom.collection.Collection;
import galdeto.asign.client.databaseroom.observation.Observation;
import galdeto.asign.comms.credentials.Credentials;

import java.util.Date;
import java.util.List;

/**
 * A collection as its list row shows it: its description and creation date, and the user's
 * observations in it, read once when this is made.
 */
public class DisplayableCollection {

    private final long collectionId;
    private final String description;
    private final Date creationDate;
    private final List<Observation> items;

    public DisplayableCollection(Collection collection, Credentials credentials) {
        collectionId = collection.getId();
        description = collection.getDescription();
        creationDate = collection.getCreatedDate();
        items = collection.fetchObservations(null, credentials);
    }

    public long getCollectionId() {
        return collectionId;
    }

    public String getDescription() {
        return description;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public List<Observation> getItems() {
        return items;
    }
}
