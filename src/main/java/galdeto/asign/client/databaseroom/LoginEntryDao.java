/*
 * Declares Room operations on LOGIN_ENTRY: insert returning the new id, update and delete of one
 * entry, all entries with the newest login first, and a lookup by user, host and port.
 */
package galdeto.asign.client.databaseroom;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public abstract class LoginEntryDao {

    @Insert
    public abstract long insert(LoginEntry loginEntry);

    @Update
    public abstract void update(LoginEntry loginEntry);

    @Delete
    public abstract void delete(LoginEntry loginEntry);

    @Query("SELECT * FROM LOGIN_ENTRY ORDER BY LAST_LOGIN DESC")
    public abstract List<LoginEntry> getLoginEntriesDesc();

    /**
     * Returns at most one row, or null when none matches.
     */
    @Query("SELECT * FROM LOGIN_ENTRY WHERE USER_NAME = :userName AND SERVER_HOST = :serverHost AND PORT = :gr4Port LIMIT 1")
    public abstract LoginEntry getLoginEntry(String userName, String serverHost, Integer gr4Port);
}
