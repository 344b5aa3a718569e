/*
 * Declares Room operations on the Track table: single-row insert, update and delete; lookups by id
 * with or without a username check; and two lists that pick tracks still needing server work.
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
public abstract class TrackDao {

    /**
     * There is one lock per DAO object, and Track.getClassTableRowLock() returns this same
     * instance.
     */
    private final TableRowLock<Track> rowLock = new TableRowLock<>("Track");

    public TableRowLock<Track> getRowLock() {
        return rowLock;
    }

    @Insert
    public abstract long insert(Track track);

    @Update
    public abstract void update(Track track);

    @Delete
    public abstract void delete(Track track);

    /**
     * Returns the row with the largest _id, or null when the table is empty.
     */
    @Query("SELECT * FROM Track ORDER BY _id DESC LIMIT 1")
    public abstract Track getLastTrack();

    @Query("SELECT * FROM Track ORDER BY _id DESC")
    public abstract List<Track> getAllTracks();

    @Query("SELECT * FROM Track WHERE _id = :id")
    public abstract Track getTrackWithId(long id);

    @Query("SELECT * FROM Track WHERE _id = :id AND username = :username")
    public abstract Track getTrackWithIdFilterByUsername(long id, String username);

    @Query("SELECT * FROM Track WHERE server_api_uid <= 0 AND username = :username")
    public abstract List<Track> getUncreatedTracksFilterByUsername(String username);

    /**
     * Lists finished tracks whose upload time is missing or at or below zero, for one user on one
     * server.
     */
    @Query("SELECT * FROM Track WHERE is_finished = 1 AND (uploaded_time IS NULL OR uploaded_time <= 0) AND username = :username AND server_uri = :serverURI")
    public abstract List<Track> getUnsentFinishedTracksFilterByUsernameAndServerURI(String username, String serverURI);
}
