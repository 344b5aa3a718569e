/*
 * Plain mutable data holder for one pending sync job, with four boxed fields. It can be filled
 * field by field through the no-argument constructor and the setters, or all at once through the
 * four-argument constructor.
 */
package galdeto.asign.client.database.ormdata.metadataSync;

/**
 * A metadata change waiting to be sent to the server, as greenDAO stored it before Room.
 */
public class EMSyncJob_LEGACY {

    /**
     * Boxed types let every field hold null, and each getter returns that null as is rather than a
     * default such as 0 or false.
     */
    private Long Id;
    private Long entityID;
    private Integer syncDataType;
    private Boolean notifyUser;

    public EMSyncJob_LEGACY() {
    }

    /**
     * Arguments go straight into the fields in declaration order, with nothing checked or
     * converted, so nulls are kept.
     */
    public EMSyncJob_LEGACY(Long Id, Long entityID, Integer syncDataType, Boolean notifyUser) {
        this.Id = Id;
        this.entityID = entityID;
        this.syncDataType = syncDataType;
        this.notifyUser = notifyUser;
    }

    public Long getId() {
        return Id;
    }

    public void setId(Long Id) {
        this.Id = Id;
    }

    public Long getEntityID() {
        return entityID;
    }

    public void setEntityID(Long entityID) {
        this.entityID = entityID;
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
}
