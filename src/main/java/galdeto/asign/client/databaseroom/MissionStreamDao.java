/*
 * Declares the MissionStream table operations: whole-object insert, update and delete, two
 * single-column updates addressed by server_id, and a lookup of one observation by server id.
 */
package galdeto.asign.client.databaseroom;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

@Dao
public abstract class MissionStreamDao {

    @Insert
    public abstract long insert(MissionStreamObservation observation);

    @Update
    public abstract void update(MissionStreamObservation observation);

    @Delete
    public abstract void delete(MissionStreamObservation observation);

    /**
     * Both targeted updates match on server_id, not on the local _id, so each one changes every
     * row that carries that server id.
     */
    @Query("UPDATE MissionStream SET first_seen_date = :firstSeenDate WHERE server_id = :serverId")
    public abstract void updateFirstSeenDate(long serverId, long firstSeenDate);

    @Query("UPDATE MissionStream SET was_updated = :wasUpdated WHERE server_id = :serverId")
    public abstract void setWasUpdatedStatus(long serverId, boolean wasUpdated);

    @Query("SELECT * FROM MissionStream WHERE server_id = :serverId LIMIT 1")
    public abstract MissionStreamObservation getMissionStreamByServerId(long serverId);
}
