/*
 * Room data-access object for TextObservation rows: single-row writes, lookups by id or signature,
 * and per-user queries for unsent, ready-to-upload, date-ranged and server-matched rows. In every
 * per-user query a row with a null or empty username is included for any user.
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
public abstract class TextObservationDao {

    @Insert
    public abstract long insert(TextObservation text);

    @Delete
    public abstract void delete(TextObservation text);

    @Update
    public abstract void update(TextObservation text);

    @Query("SELECT * FROM TextObservation")
    public abstract List<TextObservation> getAll();

    @Query("SELECT * FROM TextObservation WHERE _id = :id")
    public abstract TextObservation getById(long id);

    @Query("SELECT * FROM TextObservation WHERE signature = :signature")
    public abstract TextObservation getBySignature(String signature);

    /**
     * Rows already deleted on the server are left out even though their received date is null.
     */
    @Query("SELECT * FROM TextObservation WHERE received_at_server_date IS NULL AND is_deleted_on_server = 0 AND (username = :username OR username IS NULL OR username = '')")
    public abstract List<TextObservation> getAllUnsentForUser(String username);

    /**
     * Selects rows that are ready to upload, not yet received by the server and not deleted
     * locally.
     */
    @Query("SELECT * FROM TextObservation WHERE ready_to_upload = 1 AND received_at_server_date IS NULL AND is_deleted = 0 AND (username = :username OR username IS NULL OR username = '')")
    public abstract List<TextObservation> getAllToUploadForUser(String username);

    /**
     * Both ends of the time range are inclusive.
     */
    @Query("SELECT * FROM TextObservation WHERE is_deleted = 0 AND added_to_asign_date BETWEEN :startDate AND :endDate AND (username = :username OR username IS NULL OR username = '')")
    public abstract List<TextObservation> getAllUndeletedForUserByDateTimeRange(String username, long startDate, long endDate);

    /**
     * A null or empty server_uri matches any host. Results come newest created first.
     */
    @Query("SELECT * FROM TextObservation WHERE is_deleted = 0 AND (server_uri = :serverURI OR server_uri LIKE :serverURILike OR server_uri = '' OR server_uri IS NULL) AND (username = :username OR username IS NULL OR username = '') ORDER BY created_date DESC")
    abstract List<TextObservation> _getAllUndeletedForUserAndServer(String serverURI, String serverURILike, String username);

    private final TableRowLock<TextObservation> rowLock = new TableRowLock<>("TextObservation");

    public TableRowLock<TextObservation> getRowLock() {
        return rowLock;
    }

    /**
     * The host matches a stored server URI that equals it or starts with it followed by a port.
     */
    public List<TextObservation> getAllUndeletedForUserAndServer(String username, String host) {
        return _getAllUndeletedForUserAndServer(host, host + ":%", username);
    }
}
