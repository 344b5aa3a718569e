/*
 * Holds one mission stream item's server fields and local marks. The row id starts at -1, meaning
 * not yet stored, until setID assigns one, which hasID then reports.
 */
package galdeto.asign.client.mission;

/**
 * A mission stream item in the older database (table mission_stream).
 */
public class MissionStream {

    private long mID = -1;
    public long serverID;
    public String userName;
    public long createdDate;
    public long downloadedDate;
    public String thumbnailUrl;
    public String previewUrl;
    public long firstSeenDate;
    public boolean wasUpdated;

    public MissionStream() {
    }

    public boolean hasID() {
        return mID != -1;
    }

    public long getID() {
        return mID;
    }

    public void setID(long id) {
        mID = id;
    }
}
