/*
 * Room data-access object for VideoStoryboard rows: single-row writes, deletion of the whole
 * table, reads of all rows or one by _id, and a TableRowLock named after the table.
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
public abstract class VideoStoryboardDao {

    @Insert
    public abstract long insert(VideoStoryboard storyboard);

    @Delete
    public abstract void delete(VideoStoryboard storyboard);

    @Update
    public abstract void update(VideoStoryboard storyboard);

    /**
     * Removes every storyboard row in one statement.
     */
    @Query("DELETE FROM VideoStoryboard")
    public abstract void deleteAllStoryboards();

    @Query("SELECT * FROM VideoStoryboard")
    public abstract List<VideoStoryboard> getAll();

    /**
     * Null when no row has this _id.
     */
    @Query("SELECT * FROM VideoStoryboard WHERE _id = :id")
    public abstract VideoStoryboard getById(long id);

    private final TableRowLock<VideoStoryboard> rowLock = new TableRowLock<>("VideoStoryboard");

    public TableRowLock<VideoStoryboard> getRowLock() {
        return rowLock;
    }
}
