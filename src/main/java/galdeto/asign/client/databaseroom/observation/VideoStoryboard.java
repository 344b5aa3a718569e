package galdeto.asign.client.databaseroom.observation;

import galdeto.asign.client.databaseroom.AppDatabaseRoom;

/**
 * Representation of a video storyboard.
 */
public class VideoStoryboard {

    /*
        A video storyboard is an image containing a grid of video "frame-shots".
    */
    /**
     * The local SQLite id.
     */
    private long id;

    /**
     * The ID of the storyboard on the GR4 server.
     */
    private long gr4ServerID;

    /**
     * The filename of the storyboard on the local system.
     */
    private String filename;

    /**
     *  The data hash of the storyboard.
     */
    private String dataHash;

    /**
     * The size of the storyboard in bytes.
     */
    private long sizeBytes;

    /**
     * Indicates whether the frames are encrypted/encoded.
     */
    private PhotoObservation.Encoding encodingType;

    /**
     * The width of the storyboard.
     */
    private int width;

    /**
     * The height of the storyboard.
     */
    private int height;

    /**
     * The number of rows in the storyboard.
     */
    private int rowCount;

    /**
     * The number of columns in the storyboard.
     */
    private int columnCount;

    /**
     * The number of pixels of padding between each frame shot in the storyboard.
     */
    private int paddingPixels;



    /**
     * 0 until save() stores the record and keeps the id that insert returns.
     */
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

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getDataHash() {
        return dataHash;
    }

    public void setDataHash(String dataHash) {
        this.dataHash = dataHash;
    }

    public long getSizeBytes() {
        return sizeBytes;
    }

    public void setSizeBytes(long sizeBytes) {
        this.sizeBytes = sizeBytes;
    }

    public PhotoObservation.Encoding getEncodingType() {
        return encodingType;
    }

    /**
     * Uses the same Encoding type as photo observations.
     */
    public void setEncodingType(PhotoObservation.Encoding encodingType) {
        this.encodingType = encodingType;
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

    public int getRowCount() {
        return rowCount;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public int getPaddingPixels() {
        return paddingPixels;
    }

    public void setPaddingPixels(int paddingPixels) {
        this.paddingPixels = paddingPixels;
    }


    /**
     * Saves the storyboard to the database -- either by creating a new row or updating the existing
     * row.
     * @return the SQLite id of the database record.
     */
    public long save(){
        // An id of 0 or less means the record has not been inserted yet. After insert the new id
        // is kept, so later calls update the same row.
        if(getId() <=0){
            this.setId(AppDatabaseRoom.getInstance().videoStoryboardDao().insert(this));
        }
        else{
            AppDatabaseRoom.getInstance().videoStoryboardDao().update(this);
        }
        return getId();
    }

    /**
     * Removes this record from the database.
     */
    public void remove() {
        AppDatabaseRoom.getInstance().videoStoryboardDao().delete(this);
    }

    /**
     * Loads the latest values of this record from the database.
     * @return the storyboard as stored in the database.
     */
    public VideoStoryboard reload() {
        // The result is a separate object, and this one keeps its old values. It can be null if
        // the row was removed.
        return AppDatabaseRoom.getInstance().videoStoryboardDao().getById(getId());
    }



    @Override
    public String toString() {
        // Only the encoding type is printed. Ids, file name, size and grid layout are left out.
        return "--------- VideoStoryboard ---------\n" +
                "Encoding Type: " + this.getEncodingType();
    }
}
