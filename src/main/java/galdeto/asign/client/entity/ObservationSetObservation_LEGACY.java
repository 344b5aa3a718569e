package galdeto.asign.client.entity;

/**
 * Class that holds the relationship between an observationSet and an observation.
 */
public class ObservationSetObservation_LEGACY {
    //ID of the observation set
    private long mObservationSetId = -1;

    //ID of the observation
    private long mObservationId = -1;

    /**
     * Links one observation set ID to one observation ID. The only constructor sets both fields,
     * so the -1 initial values are always replaced by the arguments.
     */
    public ObservationSetObservation_LEGACY(
            long observationSetID,
            long observationID) {
        this.mObservationSetId = observationSetID;
        this.mObservationId = observationID;
    }

    /**
     * @return The ID of the ObservationSet.
     */
    public long getObservationSetId() {
        return mObservationSetId;
    }

    /**
     * Set the ID of the observation set in a relation.
     * @param observationSetId ID of the observation set.
     */
    public void setObservationSetId(long observationSetId) {
        mObservationSetId = observationSetId;
    }

    /**
     * @return Gets the ID of the observation in the relation.
     */
    public long getObservationId() {
        return mObservationId;
    }

    /**
     * Sets the ID of the observation in the relation.
     * @param observationId ID of the observation in the relation.
     */
    public void setObservationId(long observationId) {
        mObservationId = observationId;
    }
}
