/*
 * Declares insert, update and delete of GlobalToast rows; insert returns the new row id that
 * GlobalToast.save keeps.
 */
package galdeto.asign.client.databaseroom;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Update;

@Dao
public abstract class GlobalToastDao {

    @Insert
    public abstract long insert(GlobalToast toast);

    @Update
    public abstract void update(GlobalToast toast);

    @Delete
    public abstract void delete(GlobalToast toast);
}
