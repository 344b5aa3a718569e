/*
 * Declares the Room queries over the TrackPoint table and keeps one row lock per DAO instance;
 * Room supplies the abstract method bodies in a subclass. Every query that returns a list sorts by
 * timestamp, oldest first. The cross-track unsent query sorts by track id first, then by
 * timestamp. The single-row lookup and the count need no order.
 */
package galdeto.asign.client.databaseroom;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import galdeto.asign.client.databaseroom.threadsafety.TableRowLock;

import java.util.List;

@Dao
public abstract class TrackPointDao {

    /**
     * Created once with the DAO and handed out by getRowLock(), so every caller that asks through
     * the same DAO instance gets this same lock object.
     */
    private final TableRowLock<TrackPoint> rowLock = new TableRowLock<>("TrackPoint");

    public TableRowLock<TrackPoint> getRowLock() {
        return rowLock;
    }

    /**
     * Returns the row id of the new row.
     */
    @Insert
    public abstract long insert(TrackPoint trackPoint);

    @Update
    public abstract void update(TrackPoint trackPoint);

    @Delete
    public abstract void delete(TrackPoint trackPoint);

    /**
     * Returns null when no row has this id.
     */
    @Query("SELECT * FROM TrackPoint WHERE _id = :id")
    public abstract TrackPoint getTrackPointWithId(long id);

    @Query("SELECT * FROM TrackPoint WHERE track_id = :trackId ORDER BY timestamp ASC")
    public abstract List<TrackPoint> getTrackPointsFromTrackAsc(long trackId);

    /**
     * A point drops out of this list as soon as it is saved with isUploaded set to true.
     */
    @Query("SELECT * FROM TrackPoint WHERE track_id = :trackId AND is_uploaded = 0 ORDER BY timestamp ASC")
    public abstract List<TrackPoint> getAllUnsentTrackPointsBelongingToTrack(long trackId);

    /**
     * Counts every point of the track, uploaded or not, and gives 0 for a track id with no points.
     */
    @Query("SELECT COUNT(*) FROM TrackPoint WHERE track_id = :trackId")
    public abstract int getNumberOfTrackPoints(long trackId);

    /**
     * Unsent points of the user's tracks on the given server, except those of excludedTrackId
     * (the track still being recorded), grouped by track and oldest first.
     */
    @Query("SELECT TrackPoint.* FROM TrackPoint INNER JOIN Track ON TrackPoint.track_id = Track._id WHERE TrackPoint.is_uploaded = 0 AND TrackPoint.track_id != :excludedTrackId AND Track.username = :username AND Track.server_uri = :serverURI ORDER BY TrackPoint.track_id ASC, TrackPoint.timestamp ASC")
    public abstract List<TrackPoint> getUnsentTrackPointsForCurrentServerUser(long excludedTrackId, String username, String serverURI);
}
