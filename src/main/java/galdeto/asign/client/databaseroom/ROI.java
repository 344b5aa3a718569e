/*
 * Stores a region-of-interest request tied to an observation as a row in the rois table, with a
 * unique MD5 hash and a foreign key that deletes these rows with their parent observation. Rows
 * load as plain ROI objects. extractROI turns one into a PhotoROI, VideoROI or anonymous ROI
 * according to its type, copies the shared columns across and, when asked, calls inflateData so
 * the subclass loads its own data. extractROIsFromList and ensureMatchingROI apply that step over
 * lists. save, remove and reload go through the singleton AppDatabaseRoom's ROI DAO.
 */
package galdeto.asign.client.databaseroom;

import static androidx.room.ForeignKey.CASCADE;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import galdeto.asign.client.databaseroom.observation.Observation;
import galdeto.asign.client.databaseroom.threadsafety.TableRowLock;
import galdeto.asign.client.entity.rois.PhotoROI;
import galdeto.asign.client.entity.rois.VideoROI;
import galdeto.asign.client.media.FileManager;
import galdeto.asign.client.util.DateTimeHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import timber.log.Timber;

/**
 * The unique index rejects a second row with the same non-null hashMD5, though SQLite allows
 * several null hashes. CASCADE removes these rows when their observation row is deleted.
 */
@Entity(tableName = "rois",
        indices = @Index(value = "hashMD5", unique = true),
        foreignKeys = {@ForeignKey(entity = Observation.class,
                parentColumns = "id",
                childColumns = "observationID",
                onDelete = CASCADE)})
public class ROI {

    @PrimaryKey(autoGenerate = true)
    public long id;
    // Indexed because it is the child column of the foreign key; it defaults to -1 until assigned.
    @ColumnInfo(index = true)
    public long observationID = -1;
    public long serverROIID = -1;
    public Observation.Type type = Observation.Type.UNKNOWN;
    public String serverHost = null;
    public String hashMD5 = null;
    public String filename = null;
    public long fileSize = 0;
    public String originalRequest = null;
    // Room can store a JSONObject column only through a type converter for that class.
    public JSONObject extraData = null;
    // All three dates are longs counted since 1970, as toString formats them, and they default to
    // 0.
    public long requestReceivedDate = 0;
    public long sendBeginDate = 0;
    public long sendFinishedDate = 0;

    public ROI() {
    }

    public ROI(long id, long observationID, long serverROIID, String serverHost, Observation.Type type,
               String filename, long fileSize, String hashMD5, String originalRequest,
               JSONObject extraData, long requestReceivedDate, long sendBeginDate, long sendFinishedDate) {
        this.id = id;
        this.observationID = observationID;
        this.serverROIID = serverROIID;
        this.serverHost = serverHost;
        this.type = type;
        this.filename = filename;
        this.fileSize = fileSize;
        this.hashMD5 = hashMD5;
        this.originalRequest = originalRequest;
        this.extraData = extraData;
        this.requestReceivedDate = requestReceivedDate;
        this.sendBeginDate = sendBeginDate;
        this.sendFinishedDate = sendFinishedDate;
    }

    // Ignored by Room; id stays 0, so hasID() is false and save() inserts.
    @Ignore
    public ROI(long observationID, long serverROIID, String serverHost, Observation.Type type,
               String filename, long fileSize, String hashMD5, String originalRequest,
               @Nullable JSONObject extraData, long requestReceivedDate, long sendBeginDate,
               long sendFinishedDate) {
        this.observationID = observationID;
        this.serverROIID = serverROIID;
        this.serverHost = serverHost;
        this.type = type;
        this.filename = filename;
        this.fileSize = fileSize;
        this.hashMD5 = hashMD5;
        this.originalRequest = originalRequest;
        this.extraData = extraData;
        this.requestReceivedDate = requestReceivedDate;
        this.sendBeginDate = sendBeginDate;
        this.sendFinishedDate = sendFinishedDate;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getObservationID() {
        return observationID;
    }

    public void setObservationID(long observationID) {
        this.observationID = observationID;
    }

    public long getServerROIID() {
        return serverROIID;
    }

    public void setServerROIID(long serverROIID) {
        this.serverROIID = serverROIID;
    }

    public String getServerHost() {
        return serverHost;
    }

    public void setServerHost(String serverHost) {
        this.serverHost = serverHost;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getHashMD5() {
        return hashMD5;
    }

    public void setHashMD5(String hashMD5) {
        this.hashMD5 = hashMD5;
    }

    public String getOriginalRequest() {
        return originalRequest;
    }

    public void setOriginalRequest(String originalRequest) {
        this.originalRequest = originalRequest;
    }

    public JSONObject getExtraData() {
        return extraData;
    }

    public void setExtraData(JSONObject extraData) {
        this.extraData = extraData;
    }

    public long getRequestReceivedDate() {
        return requestReceivedDate;
    }

    public void setRequestReceivedDate(long requestReceivedDate) {
        this.requestReceivedDate = requestReceivedDate;
    }

    public long getSendBeginDate() {
        return sendBeginDate;
    }

    public void setSendBeginDate(long sendBeginDate) {
        this.sendBeginDate = sendBeginDate;
    }

    public long getSendFinishedDate() {
        return sendFinishedDate;
    }

    public void setSendFinishedDate(long sendFinishedDate) {
        this.sendFinishedDate = sendFinishedDate;
    }

    public Observation.Type getType() {
        return type;
    }

    public void setType(Observation.Type type) {
        this.type = type;
    }

    // Joins the media directory and the filename with a "/", so "a.jpg" becomes the media path
    // followed by "/a.jpg"; it does not check that the file exists.
    public static String filePathForROIFile(Context context, String filename) {
        return FileManager.getMediaPath(context) + "/" + filename;
    }

    // 0 for a new object and -1 after a failed update in save() both count as having no id.
    public boolean hasID() {
        return id > 0;
    }

    @NonNull
    @Override
    public String toString() {
        // getClass().getName() shows whether this is a base ROI or an extracted subclass.
        return "ROI " + getClass().getName() + "-- obsID: " + observationID
                + ", serverROIID: " + serverROIID + ", serverHost: " + serverHost
                + ", filename: " + filename + ", fileSize: " + fileSize + ", hashMD5: " + hashMD5
                + ", received: " + DateTimeHelper.formatDateTimeSince1970(requestReceivedDate)
                + ", send began: " + DateTimeHelper.formatDateTimeSince1970(sendBeginDate)
                + ", send finished: " + DateTimeHelper.formatDateTimeSince1970(sendFinishedDate)
                + "/- JSON: " + originalRequest;
    }

    /* *****************************
     *         DATABASE
     *******************************/
    public TableRowLock getClassTableRowLock() {
        // Taken from the DAO rather than from any field of this object.
        return AppDatabaseRoom.getInstance().roiDao().getRowLock();
    }

    public ROI reload() {
        // Returns whatever the DAO gives for this id, a plain ROI; call extractROI on it to get
        // the type-specific subclass.
        return AppDatabaseRoom.getInstance().roiDao().getRoiById(getId());
    }

    // Makes a plain row loaded by Room usable as its typed subclass; with inflate true the copy
    // also loads its type-specific data.
    public ROI extractROI(boolean inflate) {
        ROI extractedROI = null;
        Observation.Type type = getType();

        switch (type) {
            case PHOTO:
                extractedROI = new PhotoROI();
                break;
            case VIDEO:
                extractedROI = new VideoROI();
                break;
            case UNKNOWN:
                // UNKNOWN rows still extract into an anonymous ROI, so lists keep them instead of
                // dropping them.
                extractedROI = new ROI() {
                    @Override
                    public ROI inflateData() {
                        // No associated data tables for unknown ROI type. Return self
                        return this;
                    }
                };
                break;
        }

        // Reached only when the type matches none of the three cases; a null type would already
        // throw from the switch.
        if (extractedROI == null) {
            Timber.e("Couldn't extract ROI with type " + type + ", programming error?");
            return null;
        }

        // Copy generic data; type-specific data is loaded by inflateData().
        extractedROI.setId(this.id);
        extractedROI.observationID = getObservationID();
        extractedROI.serverROIID = getServerROIID();
        extractedROI.serverHost = getServerHost();
        extractedROI.hashMD5 = getHashMD5();
        extractedROI.filename = getFilename();
        extractedROI.fileSize = getFileSize();
        extractedROI.originalRequest = getOriginalRequest();
        // Copied only when present, so a null here leaves whatever the new object's constructor
        // set.
        if (getExtraData() != null) extractedROI.extraData = getExtraData();
        extractedROI.requestReceivedDate = getRequestReceivedDate();
        extractedROI.sendBeginDate = getSendBeginDate();
        extractedROI.sendFinishedDate = getSendFinishedDate();

        // The value inflateData returns is ignored; the method returns extractedROI itself.
        if (inflate) extractedROI.inflateData();

        return extractedROI;
    }

    /**
     * @return Null if there's no valid ROI fitting those parameters, or a valid ROI otherwise.
     */
    @Nullable
    static public PhotoROI ensureMatchingROI(@NonNull List<ROI> rois, int x, int y, int w, int h, float scale, int quality) {
        PhotoROI workingROI = null;

        // Rows are tried in list order, and the first photo ROI matching x, y, width, height,
        // scale and quality wins. Scale uses exact float equality, so 0.5f matches 0.5f but not
        // 0.50001f.
        for (ROI roi : rois) {
            // Check that this ROI can be successfully extracted
            ROI extracted = roi.extractROI(true);
            // Null results and any result that is not a PhotoROI are skipped.
            if (!(extracted instanceof PhotoROI)) continue; // Move to next
            workingROI = (PhotoROI) extracted;

            // Check if parameters match
            if (workingROI.getReqX() == x && workingROI.getReqY() == y
                    && workingROI.getWidth() == w && workingROI.getHeight() == h
                    && workingROI.getScale() == scale && workingROI.getQuality() == quality)
            {
                return workingROI;
            }
        }

        // An empty list, or a list with no match, yields null.
        return null;
    }

    public static List<ROI> extractROIsFromList(List<ROI> rois, boolean inflate) {
        // Defensive
        List<ROI> extractedROIs = new ArrayList<>();

        // A new list is returned every time, empty when the input is null or empty, so callers
        // need no null check.
        if (rois != null) {
            for (ROI currentROI : rois) {
                ROI actualROI = currentROI.extractROI(inflate);
                // Rows whose type fell outside the switch are dropped, so the output can be
                // shorter than the input.
                if (actualROI != null) extractedROIs.add(actualROI);
            }
        }

        return extractedROIs;
    }

    public long save() {
        AppDatabaseRoom room = AppDatabaseRoom.getInstance();

        if (hasID()) {
            int result = room.roiDao().updateRoi(this);
            // No rows updated means the id is not in the table. The id is reset to -1 and returned
            // without inserting, so a later save() sees hasID() false and inserts a new row.
            if (result == 0) {
                Timber.e("ERROR: Tried to update a message (as it had an ID) but that ID not found in the database.");
                setId(-1); // Remove ID from record
            }
        } else {
            // The value returned by the insert becomes this object's id, so the next save() takes
            // the update branch.
            long id = room.roiDao().insertRoi(this);
            setId(id);
        }

        return getId();
    }

    public void remove() {
        AppDatabaseRoom room = AppDatabaseRoom.getInstance();
        room.roiDao().deleteRoi(this);
    }

    // The base row has no extra data to load; extractROI calls this on the subclass copy when
    // inflate is true.
    public ROI inflateData() {
        // Do nothing on main ROI parent. Child classes can override
        return this;
    }
}
