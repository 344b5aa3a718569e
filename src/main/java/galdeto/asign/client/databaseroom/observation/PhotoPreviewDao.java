/*
 * Room data-access object for the PhotoPreview table: it inserts, updates and deletes single rows,
 * reads all rows or one row by its _id, and hands out a TableRowLock built with this table's name.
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
public abstract class PhotoPreviewDao {

    @Insert
    public abstract long insert(PhotoPreview photo);

    @Delete
    public abstract void delete(PhotoPreview photo);

    @Update
    public abstract void update(PhotoPreview photo);

    @Query("SELECT * FROM PhotoPreview")
    public abstract List<PhotoPreview> getAll();

    /**
     * Room returns null when no row has this _id.
     */
    @Query("SELECT * FROM PhotoPreview WHERE _id = :id")
    public abstract PhotoPreview getByID(long id);

    private final TableRowLock<PhotoPreview> rowLock = new TableRowLock<>("PhotoPreview");

    public TableRowLock<PhotoPreview> getRowLock() {
        return rowLock;
    }
}
