/*
 * Room DAO for stored sync jobs, implemented by EMSyncJobDao_Impl.
 */
package galdeto.asign.client.databaseroom.emsync;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import galdeto.asign.client.databaseroom.observation.Observation;

import java.util.List;

@Dao
public abstract class EMSyncJobDao {

    @Insert
    public abstract long insert(EMSyncJob job);

    @Update
    public abstract void update(EMSyncJob job);

    @Delete
    public abstract void delete(EMSyncJob job);

    /**
     * Bulk delete by observation id, data type and observation type, called from
     * EMSyncJob.removeDuplicates. Rows whose ENTITY_TYPE is NULL never match, because a comparison
     * with NULL is not true.
     */
    @Query("DELETE FROM EMSYNC_JOB WHERE ENTITY_ID = :entityId AND SYNC_DATA_TYPE = :syncDataType AND ENTITY_TYPE = :type")
    public abstract void delete(long entityId, int syncDataType, Observation.Type type);

    @Query("SELECT * FROM EMSYNC_JOB")
    public abstract List<EMSyncJob> getAll();
}
