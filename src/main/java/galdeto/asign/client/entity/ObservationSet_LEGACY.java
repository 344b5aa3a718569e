/*
 * Plain holder for one row of the older observation-set table: an id, a description, a creation
 * time and a public username field.
 */
package galdeto.asign.client.entity;

/**
 * A collection of observations in the older database (table observation_sets).
 */
public class ObservationSet_LEGACY {

    /**
     * -1 marks a set that has no id yet, which hasId reports.
     */
    private long mId = -1;
    private String mDescription;
    private long mCreated;
    public String username;

    public ObservationSet_LEGACY() {
    }

    public boolean hasId() {
        return mId != -1;
    }

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public long getCreated() {
        return mCreated;
    }

    public void setCreated(long created) {
        mCreated = created;
    }
}
