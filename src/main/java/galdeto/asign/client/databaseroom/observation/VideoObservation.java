/*
 * Holds the video-specific state of an observation on top of the shared Observation fields, and
 * saves, deletes and reloads itself through the video observation DAO of the AppDatabaseRoom
 * singleton. save chooses insert or update from the current id and writes the new id back after an
 * insert. reload and fetchStoryboard each return an object fetched fresh from the database rather
 * than changing this one. markAsDeletedFromServer clears the server-side fields only in memory, so
 * save must be called afterwards to persist that change.
 */
package galdeto.asign.client.databaseroom.observation;

import androidx.annotation.Nullable;

import galdeto.asign.client.databaseroom.AppDatabaseRoom;
import galdeto.asign.client.databaseroom.observation.protocols.CaptionedObservation;
import galdeto.asign.client.databaseroom.observation.protocols.LocationChangingObservation;
import galdeto.asign.client.databaseroom.observation.protocols.PriorityObservation;
import galdeto.asign.client.databaseroom.threadsafety.TableRowLock;
import galdeto.asign.comms.api.Priority;

import java.util.Date;

import org.json.JSONObject;

/**
 * The caption, priority and original-location accessors below fulfil the three implemented
 * interfaces.
 */
public class VideoObservation extends Observation implements CaptionedObservation, LocationChangingObservation, PriorityObservation {
    /**
     * 0 marks the absence of a server link; markAsDeletedFromServer resets it to that value.
     */
    private long gr4ServerID;
    /**
     * Key passed to the storyboard DAO by fetchStoryboard.
     */
    private long storyboardID;
    private String filename;
    private long originalFileSize;
    private int width, height;
    private float fps;
    private int frameCount;
    private long durationMillis;
    private String thumbnailFile;
    private boolean isDecrypted;
    private int direction;
    private String caption;
    private Priority priority;

    /**
     * May be null, as the annotations on its getter and setter state.
     */
    @Nullable
    private String xmpJson;

    //The geo-location of the video before any user edits
    private JSONObject originalLocationJSON;
    private String voiceCaptionFile;
    /**
     * Boxed, so it can be null as well as true or false. Unboxing the result of getIsImported
     * without a null check can throw.
     */
    private Boolean isImported;


    /**
     * Each new instance gets the VIDEO type and a creation date of now. A caller restoring a
     * stored record has to overwrite the date afterwards.
     */
    public VideoObservation(){
        super();
        this.setTypeEnum(Type.VIDEO);
        setCreatedDate(new Date());
    }

    public long getGr4ServerID() {
        return gr4ServerID;
    }

    public void setGr4ServerID(long gr4ServerID) {
        this.gr4ServerID = gr4ServerID;
    }

    public long getStoryboardID() {
        return storyboardID;
    }

    public void setStoryboardID(long storyboardID) {
        this.storyboardID = storyboardID;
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

    public float getFps() {
        return fps;
    }

    public void setFps(float fps) {
        this.fps = fps;
    }

    public int getFrameCount() {
        return frameCount;
    }

    public void setFrameCount(int frameCount) {
        this.frameCount = frameCount;
    }

    public long getDurationMillis() {
        return durationMillis;
    }

    public void setDurationMillis(long durationMillis) {
        this.durationMillis = durationMillis;
    }

    public String getThumbnailFile() {
        return thumbnailFile;
    }

    public void setThumbnailFile(String thumbnailFile) {
        this.thumbnailFile = thumbnailFile;
    }

    public boolean isDecrypted() {
        return isDecrypted;
    }

    public void setDecrypted(boolean decrypted) {
        isDecrypted = decrypted;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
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
    public @Nullable Priority getPriority() {
        return priority;
    }

    @Override
    public void setPriority(@Nullable Priority priority) {
        this.priority = priority;
    }

    @Override
    public JSONObject getOriginalLocationJSON() {
        return originalLocationJSON;
    }

    @Override
    public void setOriginalLocationJSON(JSONObject originalLocationJSON) {
        this.originalLocationJSON = originalLocationJSON;
    }

    public String getVoiceCaptionFile() {
        return voiceCaptionFile;
    }

    public void setVoiceCaptionFile(String voiceCaptionFile) {
        this.voiceCaptionFile = voiceCaptionFile;
    }

    public Boolean getIsImported() {
        return isImported;
    }

    public void setIsImported(Boolean imported) {
        isImported = imported;
    }

    public @Nullable String getXmpJson() {
        return xmpJson;
    }

    public void setXmpJson(@Nullable String xmpJson) {
        this.xmpJson = xmpJson;
    }

    /**
     * Checks to see if the video has an associated voice caption.
     * @return true if it has a voice caption, false otherwise.
     */
    public boolean hasVoiceCaption(){
        // Both a null path and an empty string count as no voice caption. For example, "" gives
        // false and "a.m4a" gives true.
        return getVoiceCaptionFile()!= null && getVoiceCaptionFile().length()>0;
    }

    @Override
    public TableRowLock getClassTableRowLock() {
        // The lock comes from the DAO, not from this instance, so every video observation receives
        // the DAO's lock.
        return AppDatabaseRoom.getInstance().videoObservationDao().getRowLock();
    }

    @Override
    public long save(){
        // Any id of 0 or below is treated as unsaved. For example, a new object with id 0 is
        // inserted; if the DAO returns 42, the id becomes 42, and the next save updates row 42
        // instead.
        if(getId() <=0){
            this.setId(AppDatabaseRoom.getInstance().videoObservationDao().insert(this));
        }
        else{
            AppDatabaseRoom.getInstance().videoObservationDao().update(this);
        }
        return getId();
    }

    @Override
    public void remove() {
        // The in-memory id is left as it is, so calling save on this object afterwards would take
        // the update path.
        AppDatabaseRoom.getInstance().videoObservationDao().delete(this);
    }

    @Override
    public VideoObservation reload() {
        // The result is a separate object read from the DAO; fields on this instance are not
        // refreshed.
        return AppDatabaseRoom.getInstance().videoObservationDao().getById(getId());
    }

    /**
     * Marks this video as deleted on the server.
     * This removes any association to the GR4 server ID.
     */
    @Override
    public void markAsDeletedFromServer() {
        //Clear the server state but leave the other settings (like if it was imported).
        setReceivedAtServerDate(null);
        // Only in-memory fields change here; other settings such as the imported flag are left
        // untouched.
        setSentToServerDate(null);
        setDeletedOnServer(true);
        setGr4ServerID(0);
    }

    @Nullable
    public VideoStoryboard fetchStoryboard() {
        // The lookup uses whatever storyboardID currently holds, and the result is marked
        // nullable.
        return AppDatabaseRoom.getInstance().videoStoryboardDao().getById(getStoryboardID());
    }


    @Override
    public String toString() {
        // Lists this class's fields, then the inherited values read through their getters; xmpJson
        // and isImported are not part of the output.
        return "VideoObservation{" +
                "gr4ServerID=" + gr4ServerID +
                ", storyboardID=" + storyboardID +
                ", filename='" + filename + '\'' +
                ", originalFileSize=" + originalFileSize +
                ", width=" + width +
                ", height=" + height +
                ", fps=" + fps +
                ", frameCount=" + frameCount +
                ", durationMillis=" + durationMillis +
                ", thumbnailFile='" + thumbnailFile + '\'' +
                ", isDecrypted=" + isDecrypted +
                ", direction=" + direction +
                ", caption='" + caption + '\'' +
                ", priority=" + priority +
                ", originalLocationJSON=" + originalLocationJSON +
                ", voiceCaptionFile='" + voiceCaptionFile + '\'' +
                ", id=" + getId() +
                ", dataHash='" + getDataHash() + '\'' +
                ", typeEnum=" + getTypeEnum() +
                ", createdDate=" + getCreatedDate() +
                ", readyToUpload=" + isReadyToUpload() +
                ", receivedAtServerDate=" + getReceivedAtServerDate() +
                ", addedToAsignDate=" + getAddedToAsignDate() +
                ", sentToServerDate=" + getSentToServerDate() +
                ", geoLocationDate=" + getGeoLocationDate() +
                ", latitude=" + getLatitude() +
                ", longitude=" + getLongitude() +
                ", accuracy=" + getAccuracy() +
                ", altitude=" + getAltitude() +
                ", geoProvider='" + getGeoProvider() + '\'' +
                ", signature='" + getSignature() + '\'' +
                ", username='" + getUsername() + '\'' +
                ", serverURI='" + getServerURI() + '\'' +
                ", isDeleted=" + isDeleted() +
                ", isDeletedOnServer=" + isDeletedOnServer() +
                ", isUploadingNow=" + isUploadingNow() +
                '}';
    }
}
