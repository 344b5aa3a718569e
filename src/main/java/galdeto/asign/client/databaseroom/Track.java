/*
 * Holds one track's summary figures, owner and server link, plus an in-memory list of points, and
 * stores itself through the DAO from AppDatabaseRoom.getInstance(). save() picks insert or update
 * from the local id and writes the new key back, reload() fetches a separate copy by that id, and
 * refreshTrackPoints() swaps in the stored points. TrackDao queries read serverAPIUID, serverUri
 * and uploadedTime to find tracks still needing server work. geoJSONExportOfTrack() turns the
 * loaded points into a GeoJSON Feature string.
 */
package galdeto.asign.client.databaseroom;

import androidx.annotation.NonNull;

import galdeto.asign.client.databaseroom.threadsafety.TableRowLock;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A recorded track: its summary figures, its owner on a server and, when loaded, its points.
 * A server API uid of 0 or below means the track has not been created on the server yet.
 */
public class Track {

    /**
     * Starting values that mean an extreme is not known yet, as for the older tracks.
     */
    public static final int MIN_ALTITUDE_UNKNOWN = 30000000;
    /**
     * Together with MIN_ALTITUDE_UNKNOWN, this is the starting altitude extreme of a track made
     * with the empty constructor. Only the all-fields constructor and the two setters replace
     * these values.
     */
    public static final int MAX_ALTITUDE_UNKNOWN = -1;

    private long id;
    private String trackName;
    private Date startDate;
    private long durationMillis;
    private double distanceMetres;
    private double maxSpeed;
    private double avgSpeed;
    private int ascent;
    private int descent;
    private int maxAltitude = MAX_ALTITUDE_UNKNOWN;
    private int minAltitude = MIN_ALTITUDE_UNKNOWN;
    private String comments;
    private boolean finished;
    @NonNull
    public String username = "";
    /**
     * -1 keeps a new track inside the set that TrackDao selects with server_api_uid <= 0.
     */
    private int serverAPIUID = -1;
    /**
     * Signature and server URI never hold null here, because the constructor and both setters turn
     * null into an empty string.
     */
    @NonNull
    private String signature = "";
    @NonNull
    private String serverUri = "";
    private Date uploadedTime;

    /**
     * The DAO reads never fill this list, so a Track loaded from the database has no points until
     * refreshTrackPoints(), setTrackPointList() or addTrackPoint() adds them.
     */
    private List<TrackPoint> trackPointList = new ArrayList<>();

    public Track() {
    }

    public Track(int id, String trackName, Date startDate, long durationMillis, double distanceMetres,
                 double maxSpeed, double avgSpeed, int ascent, int descent, int maxAltitude,
                 int minAltitude, String comments, boolean finished, String username,
                 int serverAPIUID, String signature, String serverUri, Date uploadedTime) {
        this.id = id;
        this.trackName = trackName;
        this.startDate = startDate;
        this.durationMillis = durationMillis;
        this.distanceMetres = distanceMetres;
        this.maxSpeed = maxSpeed;
        this.avgSpeed = avgSpeed;
        this.ascent = ascent;
        this.descent = descent;
        this.maxAltitude = maxAltitude;
        this.minAltitude = minAltitude;
        this.comments = comments;
        this.finished = finished;
        // The int id widens into the long field, and null username, signature or server URI become
        // empty strings.
        this.username = username == null ? "" : username;
        this.serverAPIUID = serverAPIUID;
        this.signature = signature == null ? "" : signature;
        this.serverUri = serverUri == null ? "" : serverUri;
        this.uploadedTime = uploadedTime;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * An id of 0 or a negative id both count as unsaved, so save() inserts such a track rather
     * than updating it.
     */
    public boolean hasId() {
        return id > 0;
    }

    public String getTrackName() {
        return trackName;
    }

    public void setTrackName(String trackName) {
        this.trackName = trackName;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public long getDurationMillis() {
        return durationMillis;
    }

    public void setDurationMillis(long durationMillis) {
        this.durationMillis = durationMillis;
    }

    public double getDistanceMetres() {
        return distanceMetres;
    }

    public void setDistanceMetres(double distanceMetres) {
        this.distanceMetres = distanceMetres;
    }

    public double getMaxSpeed() {
        return maxSpeed;
    }

    public void setMaxSpeed(double maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public double getAvgSpeed() {
        return avgSpeed;
    }

    public void setAvgSpeed(double avgSpeed) {
        this.avgSpeed = avgSpeed;
    }

    public int getAscent() {
        return ascent;
    }

    public void setAscent(int ascent) {
        this.ascent = ascent;
    }

    public int getDescent() {
        return descent;
    }

    public void setDescent(int descent) {
        this.descent = descent;
    }

    public int getMaxAltitude() {
        return maxAltitude;
    }

    public void setMaxAltitude(int maxAltitude) {
        this.maxAltitude = maxAltitude;
    }

    public int getMinAltitude() {
        return minAltitude;
    }

    public void setMinAltitude(int minAltitude) {
        this.minAltitude = minAltitude;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public int getServerAPIUID() {
        return serverAPIUID;
    }

    public void setServerAPIUID(int serverAPIUID) {
        this.serverAPIUID = serverAPIUID;
    }

    @NonNull
    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature == null ? "" : signature;
    }

    @NonNull
    public String getServerUri() {
        return serverUri;
    }

    public void setServerUri(String serverUri) {
        this.serverUri = serverUri == null ? "" : serverUri;
    }

    public Date getUploadedTime() {
        return uploadedTime;
    }

    public void setUploadedTime(Date uploadedTime) {
        this.uploadedTime = uploadedTime;
    }

    /**
     * A stored time at or before 1970 (older tracks kept -1 for "not uploaded") counts as not
     * uploaded.
     */
    public boolean isUploaded() {
        return uploadedTime != null && uploadedTime.getTime() > 0;
    }

    public List<TrackPoint> getTrackPointList() {
        return trackPointList;
    }

    public void setTrackPointList(List<TrackPoint> trackPointList) {
        this.trackPointList = trackPointList;
    }

    public void addTrackPoint(TrackPoint trackPoint) {
        trackPointList.add(trackPoint);
    }

    /**
     * Replaces the loaded points with the stored ones, oldest first.
     */
    public void refreshTrackPoints() {
        setTrackPointList(AppDatabaseRoom.getInstance().trackPointDao().getTrackPointsFromTrackAsc(getId()));
    }

    /**
     * Returns the lock held by the DAO object that trackDao() gives back. Every Track that reaches
     * that same DAO shares one lock rather than having its own.
     */
    public TableRowLock<Track> getClassTableRowLock() {
        return AppDatabaseRoom.getInstance().trackDao().getRowLock();
    }

    /**
     * Example: a new Track has id 0, so hasId() is false and insert() runs; its returned row id
     * becomes this track's id. A second save() then runs update() instead. If no row has the id,
     * the update changes nothing and the id is still returned.
     */
    public long save() {
        if (hasId()) {
            AppDatabaseRoom.getInstance().trackDao().update(this);
        } else {
            setId(AppDatabaseRoom.getInstance().trackDao().insert(this));
        }
        return getId();
    }

    /**
     * Returns a separate Track built from the stored row, or null when no row has this id. This
     * object is left unchanged, and the result carries no points.
     */
    public Track reload() {
        return AppDatabaseRoom.getInstance().trackDao().getTrackWithId(getId());
    }

    /**
     * Builds the GeoJSON text by string concatenation: a LineString of [longitude, latitude,
     * altitude] triples, plus a SpeedPoints array in the same order. Locale.US keeps a dot as the
     * decimal mark whatever the device locale.
     */
    public String geoJSONExportOfTrack() {
        StringBuilder geoJSON = new StringBuilder();
        geoJSON.append("{ \"type\": \"Feature\",");
        geoJSON.append("\n\t\"geometry\": {");
        geoJSON.append("\n\t\t\"type\": \"LineString\",");
        geoJSON.append("\n\t\t\"coordinates\": [");
        geoJSON.append("\n\t\t");

        StringBuilder speedPoints = new StringBuilder();

        // Example with two points (longitude 1, latitude 2, altitude 3, speed 4) and (5, 6, 7,
        // speed 8). The first point gets a trailing separator and the last one closes the array,
        // giving [1.000000, 2.000000, 3.000000], then [5.000000, 6.000000, 7.000000]], with
        // SpeedPoints 4.000000,8.000000.
        for (int i = 0; i < trackPointList.size(); i++) {
            TrackPoint tp = trackPointList.get(i);

            geoJSON.append(String.format(Locale.US, "[%f, %f, %f]", tp.getLongitude(), tp.getLatitude(), tp.getAltitude()));
            if (i == trackPointList.size() - 1) {
                geoJSON.append("]");
                geoJSON.append("\n\t");
                speedPoints.append(String.format(Locale.US, "%f", tp.getSpeed()));
            } else {
                geoJSON.append(",\n\t\t");
                speedPoints.append(String.format(Locale.US, "%f,", tp.getSpeed()));
            }
        }
        // With no points, the loop never closes the coordinates array, so it is closed here and
        // SpeedPoints comes out as [].
        if (trackPointList.isEmpty()) {
            geoJSON.append("]\n\t");
        }
        // JSONObject.quote adds the surrounding quotes and escapes the name. The id is written as
        // a quoted string, not as a number.
        geoJSON.append(String.format(Locale.US, "},\n\t\"properties\": {\n\t\t\"Name\": %s,\n\t\t\"TrackID\": \"%d\", \n\t\t\"SpeedPoints\": [%s]\n\t}\n}", JSONObject.quote(trackName), getId(), speedPoints.toString()));

        return geoJSON.toString();
    }

    @NonNull
    @Override
    public String toString() {
        // Leaves out the speeds, ascent and descent, altitudes, comments, signature and points.
        return "Track{" +
                "id=" + id +
                ", trackName='" + trackName + '\'' +
                ", startDate=" + startDate +
                ", durationMillis=" + durationMillis +
                ", distanceMetres=" + distanceMetres +
                ", finished=" + finished +
                ", username='" + username + '\'' +
                ", serverAPIUID=" + serverAPIUID +
                ", serverUri='" + serverUri + '\'' +
                ", uploadedTime=" + uploadedTime +
                '}';
    }
}
