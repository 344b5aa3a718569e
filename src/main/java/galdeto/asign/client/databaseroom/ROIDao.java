/*
 * Declares Room operations on ROI rows. It provides single-object insert, update and delete, a
 * delete of every row, and lookups by local id, by server id plus host, and by observation id and
 * type. Its pending lists treat a send_finished_date of 0 as not yet sent, and the DAO also hands
 * out one TableRowLock of its own.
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
public abstract class ROIDao {

    @Insert
    public abstract long insertRoi(ROI roi);

    @Delete
    public abstract void deleteRoi(ROI roi);

    @Update
    public abstract int updateRoi(ROI roi);

    @Query("DELETE FROM ROI")
    public abstract void deleteAllRois();

    @Query("SELECT * FROM ROI")
    public abstract List<ROI> getRois();

    @Query("SELECT * FROM ROI WHERE _id = :id")
    public abstract ROI getRoiById(long id);

    /**
     * LIMIT 1 gives one match or null, and a null host never matches because SQL equality with
     * NULL is never true.
     */
    @Query("SELECT * FROM ROI WHERE server_roiid = :serverROIID AND server_host = :host LIMIT 1")
    public abstract ROI getRoiByServerId(long serverROIID, String host);

    @Query("SELECT * FROM ROI WHERE send_finished_date = 0")
    public abstract List<ROI> getAllPendingRois();

    @Query("SELECT * FROM ROI WHERE observation_id = :entityId AND type = :type")
    public abstract List<ROI> getRoisForEntityIdAndType(long entityId, int type);

    @Query("SELECT * FROM ROI WHERE observation_id = :entityId AND type = :type AND send_finished_date = 0")
    public abstract List<ROI> getUnsentRoisForEntityIdAndType(long entityId, int type);

    @Query("SELECT * FROM ROI WHERE ROI.send_finished_date = 0 AND type = :type")
    public abstract List<ROI> getPendingRoisByType(int type);

    /**
     * There is one lock per DAO object, created with the DAO and returned by getRowLock().
     */
    private final TableRowLock<ROI> rowLock = new TableRowLock<>("Roi");

    public TableRowLock<ROI> getRowLock() {
        return rowLock;
    }
}
