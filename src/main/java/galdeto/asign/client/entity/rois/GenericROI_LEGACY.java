/*
 * Describes a region-of-interest record as a set of public fields for observation and server IDs,
 * file details, a hash, the raw request and its timestamps. Subclasses fill these fields through
 * inflateData. The local ID is kept private and counts as unset while it holds -1.
 */
package galdeto.asign.client.entity.rois;

import galdeto.asign.client.entity.Entity_LEGACY;
import galdeto.asign.client.media.FileManager;
import galdeto.asign.client.util.DateTimeHelper;

import org.json.JSONObject;

public abstract class GenericROI_LEGACY {

    /**
     * -1 marks "no local ID yet". hasID tests against exactly this value, so any other negative ID
     * still counts as set.
     */
    private long mID = -1;
    public long observationID = -1;
    public long serverROIID = -1;
    public String serverHost = null;
    public String filename = null;
    public long fileSize = 0;
    public String hashMD5 = null;
    public String originalRequest = null;
    public JSONObject extraData = null;
    public long requestReceivedDate = 0;
    public long sendBeginDate = 0;
    public long sendFinishedDate = 0;
    public Entity_LEGACY.Type type = Entity_LEGACY.Type.UNKNOWN;

    public abstract void inflateData();

    public boolean hasID() {
        return mID != -1;
    }

    public long getID() {
        return mID;
    }

    public void setID(long id) {
        this.mID = id;
    }

    @Override
	public String toString() {
        // The three dates are passed to the formatter as they are, so a zero (not yet reached)
        // timestamp is formatted too.
        return "ROI "+getClass().getName()+"-- obsID: "+observationID+", serverROIID: "+serverROIID+", serverHost: "+serverHost+", filename: "+filename+", fileSize: "+fileSize+", hashMD5: "+hashMD5+", received: "+DateTimeHelper.formatDateTimeSince1970(requestReceivedDate)+", send began: "+DateTimeHelper.formatDateTimeSince1970(sendBeginDate)+", send finished: "+DateTimeHelper.formatDateTimeSince1970(sendFinishedDate)+"/- JSON: "+this.originalRequest;
    }

    public static String filePathForROIFile(String relativeFilePathFromController) {
        // The media root and the relative path are joined with one "/", so a relative path that
        // starts with "/" gives a double separator.
        return FileManager.getMediaPathLegacy() + "/" + relativeFilePathFromController;
    }

}
