/*
 * Holds the fields of one stored photo preview; save and remove pass the object to the
 * photoPreviewDao of the AppDatabaseRoom singleton.
 */
package galdeto.asign.client.databaseroom.observation;

import galdeto.asign.client.databaseroom.AppDatabaseRoom;

/**
 * The preview image of a photo: its file, size and hash, and its id on the GR4 server.
 */
public class PhotoPreview {

    /**
     * An id of 0 or below marks a preview that has not been inserted yet.
     */
    private long id;
    private long gr4ServerID;
    private long fileSize;
    private String filePath;
    private int width;
    private int height;
    private String dataHash;

    public PhotoPreview() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getGr4ServerID() {
        return gr4ServerID;
    }

    public void setGr4ServerID(long gr4ServerID) {
        this.gr4ServerID = gr4ServerID;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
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

    public String getDataHash() {
        return dataHash;
    }

    public void setDataHash(String dataHash) {
        this.dataHash = dataHash;
    }

    public long save() {
        if (getId() <= 0) {
            // For example, a new preview with id 0 is inserted, the returned row id, say 7,
            // becomes its id, and the next save updates row 7.
            setId(AppDatabaseRoom.getInstance().photoPreviewDao().insert(this));
        } else {
            AppDatabaseRoom.getInstance().photoPreviewDao().update(this);
        }
        return getId();
    }

    public void remove() {
        // The id is left as it was, so calling save after remove takes the update branch rather
        // than inserting again.
        AppDatabaseRoom.getInstance().photoPreviewDao().delete(this);
    }
}
