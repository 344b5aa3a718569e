/*
 * Holds one MissionStream row in memory and can write itself through the mission stream DAO. id is
 * the local row key, and serverId is the key the targeted DAO updates and the lookup use. save()
 * chooses insert or update from id and keeps the key the database returns, so later saves update
 * the same row.
 */
package galdeto.asign.client.databaseroom;

/**
 * An item of the mission stream that this device has seen, keyed by its server id.
 */
public class MissionStreamObservation {

    /**
     * A value of 0 means the object has not been stored yet; save() and the insert's nullif both
     * depend on this.
     */
    private long id;
    private Integer observationType;
    private long serverId;
    private String userName;
    private Long createdDate;
    private Long downloadedDate;
    private String thumbnailUrl;
    private String previewUrl;
    private Long firstSeenDate;
    private boolean wasUpdated;

    public MissionStreamObservation() {
    }

    /**
     * Leaves id at 0, observationType and firstSeenDate null, and wasUpdated false. The two long
     * dates are boxed into the Long fields.
     */
    public MissionStreamObservation(long serverId, String userName, long createdDate, long downloadedDate,
                                    String thumbnailUrl, String previewUrl) {
        this.serverId = serverId;
        this.userName = userName;
        this.createdDate = createdDate;
        this.downloadedDate = downloadedDate;
        this.thumbnailUrl = thumbnailUrl;
        this.previewUrl = previewUrl;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Integer getObservationType() {
        return observationType;
    }

    public void setObservationType(Integer observationType) {
        this.observationType = observationType;
    }

    public long getServerId() {
        return serverId;
    }

    public void setServerId(long serverId) {
        this.serverId = serverId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Long getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Long createdDate) {
        this.createdDate = createdDate;
    }

    public Long getDownloadedDate() {
        return downloadedDate;
    }

    public void setDownloadedDate(Long downloadedDate) {
        this.downloadedDate = downloadedDate;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    /**
     * Null until the item has been shown to the user.
     */
    public Long getFirstSeenDate() {
        return firstSeenDate;
    }

    public void setFirstSeenDate(Long firstSeenDate) {
        this.firstSeenDate = firstSeenDate;
    }

    public boolean getWasUpdated() {
        return wasUpdated;
    }

    public void setWasUpdated(boolean wasUpdated) {
        this.wasUpdated = wasUpdated;
    }

    public long save() {
        // For example, a new object with id 0 is inserted, gets back id 5 and stores it; a second
        // save sees 5 > 0 and updates that row. A zero or negative id always takes the insert
        // path.
        if (getId() > 0) {
            AppDatabaseRoom.getInstance().missionStreamDao().update(this);
        } else {
            setId(AppDatabaseRoom.getInstance().missionStreamDao().insert(this));
        }
        // After an update this is the id the object already had; after an insert it is the
        // returned row id.
        return getId();
    }
}
