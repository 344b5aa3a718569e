/*
 * Declares the Room access to FILE_UPLOAD_GROUP: one-row insert, update and delete keyed on _id,
 * plus two reads.
 */
package galdeto.asign.client.databaseroom;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public abstract class FileUploadGroupDao {

    @Insert
    public abstract Long insertFileUploadGroup(FileUploadGroup group);

    @Update
    public abstract void updateFileUploadGroup(FileUploadGroup group);

    @Delete
    public abstract void deleteFileUploadGroup(FileUploadGroup group);

    @Query("SELECT * FROM FILE_UPLOAD_GROUP")
    public abstract List<FileUploadGroup> getFileUploadGroups();

    /**
     * Returns a list even though _id is matched exactly; an unknown or null id gives an empty
     * list.
     */
    @Query("SELECT * FROM FILE_UPLOAD_GROUP WHERE _id = :id")
    public abstract List<FileUploadGroup> getGroup(Long id);
}
