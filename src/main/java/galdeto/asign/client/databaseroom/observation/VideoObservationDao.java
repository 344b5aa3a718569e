/*
 * Room data-access object for VideoObservation rows. It offers single-row writes, a wipe of the
 * whole table, and lookups by id, signature, data hash or gr4_server_id. It also has the same
 * per-user unsent, upload, date-range and server queries as the other observation DAOs. Rows with
 * a null or empty username are returned for every user.
 */
package galdeto.asign.client.databaseroom.observation;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import galdeto.asign.client.databaseroom.threadsafety.TableRowLock;

import java.util.List;

@Dao
public abstract class VideoObservationDao {

    @Insert
    public abstract long insert(VideoObservation video);

    @Delete
    public abstract void delete(VideoObservation video);

    @Update
    public abstract void update(VideoObservation video);

    /**
     * Deletes every row of the table at once, whatever its user, server or upload state.
     */
    @Query("DELETE FROM VideoObservation")
    public abstract void deleteAllVideos();

    @Query("SELECT * FROM VideoObservation")
    public abstract List<VideoObservation> getAll();

    @Query("SELECT * FROM VideoObservation WHERE _id = :id")
    public abstract VideoObservation getById(long id);

    @Query("SELECT * FROM VideoObservation WHERE signature = :signature")
    public abstract VideoObservation getBySignature(String signature);

    @Query("SELECT * FROM VideoObservation WHERE data_hash = :hash")
    public abstract VideoObservation getByDataHash(String hash);

    /**
     * Room returns null when no row carries this id.
     */
    @Query("SELECT * FROM VideoObservation WHERE gr4_server_id = :gr4ServerID")
    public abstract VideoObservation getByGR4ServerID(long gr4ServerID);

    /**
     * Excludes rows deleted on the server but, unlike the upload query, not rows deleted locally.
     */
    @Query("SELECT * FROM VideoObservation WHERE received_at_server_date IS NULL AND is_deleted_on_server = 0 AND (username = :username OR username IS NULL OR username = '')")
    public abstract List<VideoObservation> getAllUnsentForUser(String username);

    @Query("SELECT * FROM VideoObservation WHERE ready_to_upload = 1 AND received_at_server_date IS NULL AND is_deleted = 0 AND (username = :username OR username IS NULL OR username = '')")
    public abstract List<VideoObservation> getAllToUploadForUser(String username);

    /**
     * Inclusive at both ends of the range.
     */
    @Query("SELECT * FROM VideoObservation WHERE is_deleted = 0 AND added_to_asign_date BETWEEN :startDate AND :endDate AND (username = :username OR username IS NULL OR username = '')")
    public abstract List<VideoObservation> getAllUndeletedForUserByDateTimeRange(String username, long startDate, long endDate);

    /**
     * Newest first. Rows with no server_uri match any host.
     */
    @Query("SELECT * FROM VideoObservation WHERE is_deleted = 0 AND (server_uri = :serverURI OR server_uri LIKE :serverURILike OR server_uri = '' OR server_uri IS NULL) AND (username = :username OR username IS NULL OR username = '') ORDER BY created_date DESC")
    abstract List<VideoObservation> _getAllUndeletedForUserAndServer(String serverURI, String serverURILike, String username);

    private final TableRowLock<VideoObservation> rowLock = new TableRowLock<>("VideoObservation");

    public TableRowLock<VideoObservation> getRowLock() {
        return rowLock;
    }

    /**
     * The host matches a stored server URI that equals it or starts with it followed by a port.
     */
    public List<VideoObservation> getAllUndeletedForUserAndServer(String username, String host) {
        return _getAllUndeletedForUserAndServer(host, host + ":%", username);
    }
}
