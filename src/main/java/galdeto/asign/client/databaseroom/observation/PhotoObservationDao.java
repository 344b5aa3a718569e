/*
 * Room queries on the PhotoObservation table plus a per-DAO row lock. Most per-user queries also
 * match rows whose username is NULL or empty, so such photos appear for every user. The two public
 * wrappers build the ":%" LIKE pattern that lets a host match a stored URI with a port, and pass
 * it to the package-private queries.
 */
package galdeto.asign.client.databaseroom.observation;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.RawQuery;
import androidx.room.Update;
import androidx.sqlite.db.SupportSQLiteQuery;

import galdeto.asign.client.databaseroom.threadsafety.TableRowLock;

import java.util.List;

@Dao
public abstract class PhotoObservationDao {

    /**
     * Returns the row id of the newly inserted photo.
     */
    @Insert
    public abstract long insert(PhotoObservation photo);

    @Delete
    public abstract void delete(PhotoObservation photo);

    @Update
    public abstract void update(PhotoObservation photo);

    @Query("DELETE FROM PhotoObservation")
    public abstract void deleteAllPhotos();

    @Query("SELECT * FROM PhotoObservation")
    public abstract List<PhotoObservation> getAll();

    /**
     * Room returns null when no row has this id, and fetchObservationByID passes that null on.
     */
    @Query("SELECT * FROM PhotoObservation WHERE _id = :id")
    public abstract PhotoObservation getById(long id);

    @Query("SELECT * FROM PhotoObservation WHERE signature = :signature")
    public abstract PhotoObservation getBySignature(String signature);

    @Query("SELECT * FROM PhotoObservation WHERE data_hash = :hash")
    public abstract PhotoObservation getByDataHash(String hash);

    /**
     * A hash match is accepted for the given user or for a photo owned by nobody.
     */
    @Query("SELECT * FROM PhotoObservation WHERE data_hash = :hash AND (username = :username OR username IS NULL OR username = '')")
    public abstract PhotoObservation getByDataHashForUser(String hash, String username);

    @Query("SELECT * FROM PhotoObservation WHERE gr4_server_id = :gr4ServerID")
    public abstract PhotoObservation getByGR4ServerID(long gr4ServerID);

    @Query("SELECT * FROM PhotoObservation WHERE (username = :username OR username IS NULL OR username = '')")
    public abstract List<PhotoObservation> getAllForUser(String username);

    @Query("SELECT * FROM PhotoObservation WHERE is_deleted = 0 AND (username = :username OR username IS NULL OR username = '')")
    public abstract List<PhotoObservation> getAllUndeletedForUser(String username);

    /**
     * Unsent means no received time and not deleted on the server; locally deleted photos are
     * still included, unlike in getAllToUploadForUser.
     */
    @Query("SELECT * FROM PhotoObservation WHERE received_at_server_date IS NULL AND is_deleted_on_server = 0 AND (username = :username OR username IS NULL OR username = '')")
    public abstract List<PhotoObservation> getAllUnsentForUser(String username);

    @Query("SELECT * FROM PhotoObservation WHERE ready_to_upload = 1 AND received_at_server_date IS NULL AND is_deleted = 0 AND (username = :username OR username IS NULL OR username = '')")
    public abstract List<PhotoObservation> getAllToUploadForUser(String username);

    /**
     * BETWEEN is inclusive at both ends; a NULL added_to_asign_date never matches.
     */
    @Query("SELECT * FROM PhotoObservation WHERE is_deleted = 0 AND added_to_asign_date BETWEEN :startDate AND :endDate AND (username = :username OR username IS NULL OR username = '')")
    public abstract List<PhotoObservation> getAllUndeletedForUserByDateTimeRange(String username, long startDate, long endDate);

    /**
     * Rows with an empty or NULL server_uri match any server; results are newest first by
     * created_date.
     */
    @Query("SELECT * FROM PhotoObservation WHERE is_deleted = 0 AND (server_uri = :serverURI OR server_uri LIKE :serverURILike OR server_uri = '' OR server_uri IS NULL) AND (username = :username OR username IS NULL OR username = '') ORDER BY created_date DESC")
    abstract List<PhotoObservation> _getAllUndeletedForUserAndServer(String serverURI, String serverURILike, String username);

    @Query("SELECT * FROM PhotoObservation WHERE data_hash = :hash AND (username = :safeUsername OR username IS NULL OR username = '') AND (server_uri = :safeServerURI OR server_uri LIKE :safeServerURILike OR server_uri = '' OR server_uri IS NULL)")
    abstract PhotoObservation _getByDataHashForUserAndServer(String hash, String safeUsername, String safeServerURI, String safeServerURILike);

    /**
     * Runs whatever query the caller builds; the result rows must map onto PhotoObservation.
     */
    @RawQuery
    abstract List<PhotoObservation> getWithRawQuery(SupportSQLiteQuery query);

    /**
     * One lock object per DAO instance, labelled with the table name.
     */
    private final TableRowLock<PhotoObservation> rowLock = new TableRowLock<>("PhotoObservation");

    public TableRowLock<PhotoObservation> getRowLock() {
        return rowLock;
    }

    /**
     * The host matches a stored server URI that equals it or starts with it followed by a port.
     */
    public List<PhotoObservation> getAllUndeletedForUserAndServer(String username, String host) {
        // For example, host "myhost" yields the pattern "myhost:%", which together with the
        // equality test matches "myhost" and "myhost:8443" but not "myhost2".
        return _getAllUndeletedForUserAndServer(host, host + ":%", username);
    }

    /**
     * Finds a photo by its data hash among the user's photos on the given host (or photos with no
     * user or server). A null user or host only matches photos that have none.
     */
    public PhotoObservation getByDataHashForUserAndServer(String hash, String username, String host) {
        // Null becomes an empty string before the pattern is built, so a null host gives ":%"
        // rather than "null:%".
        String safeUsername = username == null ? "" : username;
        String safeHost = host == null ? "" : host;
        return _getByDataHashForUserAndServer(hash, safeUsername, safeHost, safeHost + ":%");
    }
}
