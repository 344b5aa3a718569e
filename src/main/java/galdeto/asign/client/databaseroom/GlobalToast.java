/*
 * Holds one shown message with its colour, creation time, position, user and server, and writes
 * itself to the GlobalToast table through the Room DAO. save() chooses insert or update from the
 * id. An id of 0 marks an unsaved record, and after an insert the generated key is stored back on
 * the object, so later saves update the same row.
 */
package galdeto.asign.client.databaseroom;

import java.util.Date;

/**
 * A record of a message the app showed the user, with where and for whom it was shown.
 */
public class GlobalToast {

    /**
     * Zero until the first save; save() then sets it to the row id the database returned.
     */
    private long id;
    private String message;
    private String colourHex;
    private Date dateCreated;
    private double latitude;
    private double longitude;
    private String username;
    private String serverUri;

    public GlobalToast() {
    }

    /**
     * Leaves id at 0, so the first save() inserts a new row.
     */
    public GlobalToast(String message, String colourHex, Date dateCreated, double latitude,
                       double longitude, String username, String serverUri) {
        this.message = message;
        this.colourHex = colourHex;
        this.dateCreated = dateCreated;
        this.latitude = latitude;
        this.longitude = longitude;
        this.username = username;
        this.serverUri = serverUri;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getColourHex() {
        return colourHex;
    }

    public void setColourHex(String colourHex) {
        this.colourHex = colourHex;
    }

    public Date getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(Date dateCreated) {
        this.dateCreated = dateCreated;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getServerUri() {
        return serverUri;
    }

    public void setServerUri(String serverUri) {
        this.serverUri = serverUri;
    }

    /**
     * Returns the row id. A positive id is updated in place, and a row deleted in the meantime is
     * not recreated, because the update then matches nothing.
     */
    public long save() {
        if (getId() > 0) {
            AppDatabaseRoom.getInstance().toastDao().update(this);
        } else {
            setId(AppDatabaseRoom.getInstance().toastDao().insert(this));
        }
        return getId();
    }
}
