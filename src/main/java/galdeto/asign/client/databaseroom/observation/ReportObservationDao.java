/*
 * Room data-access object for ReportObservation rows. Besides single-row writes and lookups by id,
 * signature or data hash, its queries select a user's unsent, ready-to-upload, date-ranged or
 * server-matched reports. In these queries a row with a null or empty username counts for every
 * user. The server-matched query comes as a plain list and as LiveData, each reached through a
 * wrapper that builds the LIKE pattern from a host. The two fetch methods run the plain list form
 * and then filter it in memory.
 */
package galdeto.asign.client.databaseroom.observation;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import galdeto.asign.client.databaseroom.threadsafety.TableRowLock;
import galdeto.asign.comms.credentials.Credentials;

import java.util.ArrayList;
import java.util.List;

@Dao
public abstract class ReportObservationDao {

    @Insert
    public abstract long insert(ReportObservation report);

    @Delete
    public abstract void delete(ReportObservation report);

    @Update
    public abstract void update(ReportObservation report);

    @Query("SELECT * FROM ReportObservation")
    public abstract List<ReportObservation> getAll();

    @Query("SELECT * FROM ReportObservation WHERE _id = :id")
    public abstract ReportObservation getById(long id);

    /**
     * Room returns null when no row matches.
     */
    @Query("SELECT * FROM ReportObservation WHERE signature = :signature")
    public abstract ReportObservation getBySignature(String signature);

    @Query("SELECT * FROM ReportObservation WHERE data_hash = :hash")
    public abstract ReportObservation getByDataHash(String hash);

    /**
     * Unsent means there is no received-at-server date and the row is not deleted on the server.
     * The local is_deleted flag is not checked here, unlike the upload query below.
     */
    @Query("SELECT * FROM ReportObservation WHERE received_at_server_date IS NULL AND is_deleted_on_server = 0 AND (username = :username OR username IS NULL OR username = '')")
    public abstract List<ReportObservation> getAllUnsentForUser(String username);

    @Query("SELECT * FROM ReportObservation WHERE ready_to_upload = 1 AND received_at_server_date IS NULL AND is_deleted = 0 AND (username = :username OR username IS NULL OR username = '')")
    public abstract List<ReportObservation> getAllToUploadForUser(String username);

    /**
     * BETWEEN includes both ends, so a report added exactly at startDate or endDate is returned.
     */
    @Query("SELECT * FROM ReportObservation WHERE is_deleted = 0 AND added_to_asign_date BETWEEN :startDate AND :endDate AND (username = :username OR username IS NULL OR username = '')")
    public abstract List<ReportObservation> getAllUndeletedForUserByDateTimeRange(String username, long startDate, long endDate);

    /**
     * A row with an empty or null server_uri matches any host. Results come with the newest
     * created first.
     */
    @Query("SELECT * FROM ReportObservation WHERE is_deleted = 0 AND (server_uri = :serverURI OR server_uri LIKE :serverURILike OR server_uri = '' OR server_uri IS NULL) AND (username = :username OR username IS NULL OR username = '') ORDER BY created_date DESC")
    abstract List<ReportObservation> _getAllUndeletedForUserAndServer(String serverURI, String serverURILike, String username);

    /**
     * Uses the same filter as the list query. Room re-runs it and emits a new list whenever the
     * ReportObservation table changes, for as long as the LiveData is observed.
     */
    @Query("SELECT * FROM ReportObservation WHERE is_deleted = 0 AND (server_uri = :serverURI OR server_uri LIKE :serverURILike OR server_uri = '' OR server_uri IS NULL) AND (username = :username OR username IS NULL OR username = '') ORDER BY created_date DESC")
    abstract LiveData<List<ReportObservation>> _getAllUndeletedForUserAndServerLiveData(String serverURI, String serverURILike, String username);

    private final TableRowLock<ReportObservation> rowLock = new TableRowLock<>("ReportObservation");

    public TableRowLock<ReportObservation> getRowLock() {
        return rowLock;
    }

    /**
     * The host matches a stored server URI that equals it or starts with it followed by a port.
     */
    public List<ReportObservation> getAllUndeletedForUserAndServer(String username, String host) {
        return _getAllUndeletedForUserAndServer(host, host + ":%", username);
    }

    public LiveData<List<ReportObservation>> getAllUndeletedForUserAndServerLiveData(String username, String host) {
        return _getAllUndeletedForUserAndServerLiveData(host, host + ":%", username);
    }

    /**
     * The user's undeleted reports on the credentials' server for one form, collaborative or
     * not. Uploaded reports are left out unless includeUploaded is set.
     */
    public List<ReportObservation> fetchReportsWithFormID(Credentials credentials, String formID,
                                                          boolean collaborative, boolean includeUploaded) {
        List<ReportObservation> reports = new ArrayList<>();
        // Matches are appended in turn, so the query's newest-first order is kept.
        for (ReportObservation report : getAllUndeletedForUserAndServer(credentials.getUsername(), credentials.getHost())) {
            // A null formID matches nothing and yields an empty list. A report whose collaborative
            // flag differs from the one asked for is also skipped.
            if (formID != null && formID.equals(report.getFormID())
                    && report.isCollaborative() == collaborative
                    && (includeUploaded || !report.isUploaded())) {
                reports.add(report);
            }
        }
        return reports;
    }

    /**
     * The user's undeleted reports on the credentials' server for one collaborative report.
     * Uploaded reports are left out unless includeUploaded is set.
     */
    public List<ReportObservation> fetchReportsWithCollaborativeID(Credentials credentials, String collaborativeID,
                                                                   boolean includeUploaded) {
        List<ReportObservation> reports = new ArrayList<>();
        for (ReportObservation report : getAllUndeletedForUserAndServer(credentials.getUsername(), credentials.getHost())) {
            // The collaborative flag is required, so a non-collaborative report carrying the same
            // id is skipped. A null collaborativeID gives an empty list.
            if (report.isCollaborative() && collaborativeID != null
                    && collaborativeID.equals(report.getCollaborativeID())
                    && (includeUploaded || !report.isUploaded())) {
                reports.add(report);
            }
        }
        return reports;
    }
}
