/*
 * Holds one pending sync job and persists itself through the EMSyncJobDao taken from the
 * AppDatabaseRoom singleton. Every field is boxed, so NULL columns read back as null. save picks
 * insert or update from the id, and remove deletes by id. removeDuplicates clears every stored job
 * matching this one's observation id, data type and observation type.
 */
package galdeto.asign.client.databaseroom.emsync;

import androidx.annotation.NonNull;

import galdeto.asign.client.databaseroom.AppDatabaseRoom;
import galdeto.asign.client.databaseroom.observation.Observation;

/**
 * A change to an observation's data (voice caption, priority, caption, location or metadata) that
 * still has to be sent to the server. EMSyncManager replays and removes these.
 */
public class EMSyncJob {

    /**
     * Values held in syncDataType; SDTypeName turns each one into a readable label.
     */
    public static final int SYNC_DATA_TYPE_VOICE_CAPTION = 0;
    public static final int SYNC_DATA_TYPE_PRIORITY = 1;
    public static final int SYNC_DATA_TYPE_CAPTION = 2;
    public static final int SYNC_DATA_TYPE_LOCATION = 3;
    public static final int SYNC_DATA_TYPE_METADATA = 4;

    private Long id;
    private Long observationID;
    private Integer syncDataType;
    private Boolean notifyUser;
    private Observation.Type observationType;

    /**
     * No-argument constructor used when getAll maps rows back; every field starts as null.
     */
    public EMSyncJob() {
    }

    public EMSyncJob(Observation.Type observationType, long observationID, int syncDataType, boolean notifyUser) {
        this.observationType = observationType;
        this.observationID = observationID;
        this.syncDataType = syncDataType;
        this.notifyUser = notifyUser;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getObservationID() {
        return observationID;
    }

    public void setObservationID(Long observationID) {
        this.observationID = observationID;
    }

    public Integer getSyncDataType() {
        return syncDataType;
    }

    public void setSyncDataType(Integer syncDataType) {
        this.syncDataType = syncDataType;
    }

    public Boolean getNotifyUser() {
        return notifyUser;
    }

    public void setNotifyUser(Boolean notifyUser) {
        this.notifyUser = notifyUser;
    }

    public Observation.Type getObservationType() {
        return observationType;
    }

    public void setObservationType(Observation.Type observationType) {
        this.observationType = observationType;
    }

    public long save() {
        EMSyncJobDao dao = AppDatabaseRoom.getInstance().emSyncJobDao();
        // A null, zero or negative id counts as unsaved and takes the insert path. The id from
        // insert is then stored on this object and returned.
        if (getId() != null && getId() > 0) {
            dao.update(this);
        } else {
            setId(dao.insert(this));
        }
        return getId();
    }

    public void remove() {
        // The delete matches on id only. With a null id the bound NULL matches no row.
        AppDatabaseRoom.getInstance().emSyncJobDao().delete(this);
    }

    /**
     * Removes the stored jobs of the same observation and data type, which this job supersedes.
     */
    public void removeDuplicates() {
        // With no observation id or data type there is nothing to match, so no delete is issued.
        // The delete also removes this job's own row if it was already saved, so call it before
        // save. A null observationType is bound as UNKNOWN's code.
        if (observationID != null && syncDataType != null) {
            AppDatabaseRoom.getInstance().emSyncJobDao().delete(observationID, syncDataType, observationType);
        }
    }

    public static String SDTypeName(int syncDataType) {
        switch (syncDataType) {
            case SYNC_DATA_TYPE_VOICE_CAPTION:
                return "voice caption";
            case SYNC_DATA_TYPE_PRIORITY:
                return "priority";
            case SYNC_DATA_TYPE_CAPTION:
                return "caption";
            case SYNC_DATA_TYPE_LOCATION:
                return "location";
            case SYNC_DATA_TYPE_METADATA:
                return "metadata";
            default:
                // Any other value is shown with its number; for example, 7 gives "unknown (7)".
                return "unknown (" + syncDataType + ")";
        }
    }

    @NonNull
    @Override
    public String toString() {
        return "EMSyncJob{" +
                "id=" + id +
                ", observationID=" + observationID +
                ", syncDataType=" + syncDataType +
                ", notifyUser=" + notifyUser +
                ", observationType=" + observationType +
                '}';
    }
}
