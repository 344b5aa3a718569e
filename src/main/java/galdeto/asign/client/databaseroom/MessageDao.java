/*
 * Declares the database operations on Message rows: insert, update and delete of one message, and
 * a lookup of a single message by its _id column.
 */
package galdeto.asign.client.databaseroom;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

@Dao
public abstract class MessageDao {

    @Insert
    public abstract long insert(Message message);

    @Update
    public abstract int update(Message message);

    @Delete
    public abstract void delete(Message message);

    @Query("SELECT * FROM Message WHERE _id = :id")
    public abstract Message getMessageWithId(long id);
}
