/*
 * Represents a photo observation: the image file and camera details, dimensions, encoding,
 * caption, priority, voice caption and original location, on top of the shared observation fields.
 * The constructor fixes the type to PHOTO and stamps the creation time. The persistence overrides
 * send every save, delete, reload and row-lock request to the photo observation DAO of the Room
 * database singleton. save chooses between insert and update from the id, so an unsaved object
 * must keep an id of zero or less until its first insert. The linked preview is fetched separately
 * by previewID.
 */
package galdeto.asign.client.databaseroom.observation;

import galdeto.asign.client.databaseroom.AppDatabaseRoom;
import galdeto.asign.client.databaseroom.observation.protocols.CaptionedObservation;
import galdeto.asign.client.databaseroom.observation.protocols.LocationChangingObservation;
import galdeto.asign.client.databaseroom.observation.protocols.PriorityObservation;
import galdeto.asign.client.databaseroom.observation.protocols.VoiceCaptionedObservation;
import galdeto.asign.client.databaseroom.threadsafety.TableRowLock;
import galdeto.asign.comms.api.Priority;

import java.util.Date;

import org.json.JSONObject;

public class PhotoObservation extends Observation implements CaptionedObservation, LocationChangingObservation, PriorityObservation, VoiceCaptionedObservation {

    /**
     * Reset to 0 by markAsDeletedFromServer, together with the server dates.
     */
    private long gr4ServerID;
    /**
     * The id that fetchPreview looks up in the photo preview DAO.
     */
    private long previewID;
    /**
     * Boxed, so it is null until set, unlike the primitive flags.
     */
    private Boolean isImported;
    private String filename;
    private long originalFileSize;
    private int direction;
    private String cameraMake;
    private String cameraModel;
    private int width;
    private int height;
    private Encoding encodingType;
    private String caption;
    private Priority priority;
    private String xmpJson;
    private JSONObject originalLocationJSON;
    private String voiceCaptionFile;

    /**
     * createdDate is set to the construction time; a later setCreatedDate replaces it.
     */
    public PhotoObservation() {
        super();
        setTypeEnum(Type.PHOTO);
        setCreatedDate(new Date());
    }

    // Common methods

    public long getGr4ServerID() {
        return gr4ServerID;
    }

    public void setGr4ServerID(long gr4ServerID) {
        this.gr4ServerID = gr4ServerID;
    }

    public long getPreviewID() {
        return previewID;
    }

    public void setPreviewID(long previewID) {
        this.previewID = previewID;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public long getOriginalFileSize() {
        return originalFileSize;
    }

    public void setOriginalFileSize(long originalFileSize) {
        this.originalFileSize = originalFileSize;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public String getCameraMake() {
        return cameraMake;
    }

    public void setCameraMake(String cameraMake) {
        this.cameraMake = cameraMake;
    }

    public String getCameraModel() {
        return cameraModel;
    }

    public void setCameraModel(String cameraModel) {
        this.cameraModel = cameraModel;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public Encoding getEncodingType() {
        return encodingType;
    }

    public void setEncodingType(Encoding encodingType) {
        this.encodingType = encodingType;
    }

    @Override
    public String getCaption() {
        return caption;
    }

    @Override
    public void setCaption(String caption) {
        this.caption = caption;
    }

    @Override
    public Priority getPriority() {
        return priority;
    }

    @Override
    public void setPriority(Priority priority) {
        this.priority = priority;
    }

    @Override
    public JSONObject getOriginalLocationJSON() {
        return this.originalLocationJSON;
    }

    @Override
    public void setOriginalLocationJSON(JSONObject originalLocationJSON) {
        this.originalLocationJSON = originalLocationJSON;
    }

    @Override
    public String getVoiceCaptionFile() {
        return voiceCaptionFile;
    }

    @Override
    public void setVoiceCaptionFile(String voiceCaptionFile) {
        this.voiceCaptionFile = voiceCaptionFile;
    }

    public Boolean getIsImported() {
        return isImported;
    }

    public void setIsImported(Boolean isImported) {
        this.isImported = isImported;
    }

    public String getXmpJson() {
        return xmpJson;
    }

    public void setXmpJson(String xmpJson) {
        this.xmpJson = xmpJson;
    }

    @Override
    public boolean hasVoiceCaption() {
        // A null file name and an empty one both count as no voice caption.
        return (getVoiceCaptionFile() != null) && (getVoiceCaptionFile().length() > 0);
    }

    // Common methods

    @Override
    public TableRowLock getClassTableRowLock() {
        // The lock comes from the DAO, not from this object, so the DAO decides its scope.
        return AppDatabaseRoom.getInstance().photoObservationDao().getRowLock();
    }

    @Override
    public long save() {
        // An id of zero or less means the row is not yet stored. insert returns the new row id,
        // which is kept on this object so that the next save updates instead of inserting again.
        // The stored id is returned in either case.
        if (getId() <= 0) {
            setId(AppDatabaseRoom.getInstance().photoObservationDao().insert(this));
        } else {
            AppDatabaseRoom.getInstance().photoObservationDao().update(this);
        }
        return this.getId();
    }

    /**
     * Remove the object from the database
     */
    @Override
    public void remove() {
        // The in-memory fields, including the id, are not changed. Calling save afterwards
        // therefore sees a positive id and issues an update rather than an insert.
        AppDatabaseRoom.getInstance().photoObservationDao().delete(this);
    }

    @Override
    public PhotoObservation reload() {
        // Returns a separate instance read by id and leaves this object unchanged, so callers must
        // use the returned value.
        return AppDatabaseRoom.getInstance().photoObservationDao().getById(getId());
    }


    @Override
    public void markAsDeletedFromServer() {
        // Clearing the receipt date makes isUploaded false, and setting gr4ServerID to 0 drops the
        // server reference. Only fields in memory change; save must be called to store the new
        // state.
        setReceivedAtServerDate(null);
        setSentToServerDate(null);
        setDeletedOnServer(true);
        setGr4ServerID(0);
    }
    // Common methods

    public PhotoPreview fetchPreview() {
        // Queries the preview DAO with previewID on every call; nothing is cached on this object.
        return AppDatabaseRoom.getInstance().photoPreviewDao().getByID(this.getPreviewID());
    }

    /**
     * Only the mapping from constant to code is provided; this enum has no lookup from a code back
     * to a constant.
     */
    public enum Encoding {

        JPEG(0),
        WEBP(1);

        private final int mCode;

        public int code() {
            return this.mCode;
        }

        Encoding(final int code) {
            mCode = code;
        }

    }

    /**
     * Lists one field per line. isImported, xmpJson and isDeletedOnServer are not printed, and
     * isUploadingNow shows the getter's result, which is false once a receipt date exists.
     */
    @Override
    public String toString() {
        return "PhotoObservation{" +
                "\n" +
                "gr4ServerID=" + gr4ServerID +
                "\n" +
                ", previewID=" + previewID +
                "\n" +
                ", filename='" + filename + '\'' +
                "\n" +
                ", originalFileSize=" + originalFileSize +
                "\n" +
                ", direction=" + direction +
                "\n" +
                ", cameraMake='" + cameraMake + '\'' +
                "\n" +
                ", cameraModel='" + cameraModel + '\'' +
                "\n" +
                ", width=" + width +
                "\n" +
                ", height=" + height +
                "\n" +
                ", encodingType=" + encodingType +
                "\n" +
                ", caption='" + caption + '\'' +
                "\n" +
                ", priority=" + priority +
                "\n" +
                ", originalLocationJSON=" + originalLocationJSON +
                "\n" +
                ", voiceCaptionFile='" + voiceCaptionFile + '\'' +
                "\n" +
                ", id=" + getId() +
                "\n" +
                ", dataHash='" + getDataHash() + '\'' +
                "\n" +
                ", typeEnum=" + getTypeEnum() +
                "\n" +
                ", createdDate=" + getCreatedDate() +
                "\n" +
                ", readyToUpload=" + isReadyToUpload() +
                "\n" +
                ", receivedAtServerDate=" + getReceivedAtServerDate() +
                "\n" +
                ", addedToAsignDate=" + getAddedToAsignDate() +
                "\n" +
                ", sentToServerDate=" + getSentToServerDate() +
                "\n" +
                ", geoLocationDate=" + getGeoLocationDate() +
                "\n" +
                ", latitude=" + getLatitude() +
                "\n" +
                ", longitude=" + getLongitude() +
                "\n" +
                ", accuracy=" + getAccuracy() +
                "\n" +
                ", altitude=" + getAltitude() +
                "\n" +
                ", geoProvider='" + getGeoProvider() + '\'' +
                "\n" +
                ", signature='" + getSignature() + '\'' +
                "\n" +
                ", username='" + getUsername() + '\'' +
                "\n" +
                ", serverURI='" + getServerURI() + '\'' +
                "\n" +
                ", isDeleted=" + isDeleted() +
                "\n" +
                ", isUploadingNow=" + isUploadingNow() +
                "\n" +
                '}';
    }
}
