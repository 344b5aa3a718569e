/*
 * Declares the Room operations on stored form models: insert returning the new row id, delete,
 * update, listing every row or only those of one server, and looking up a single row by form id,
 * server and user, either among rows with COLLABORATIVE = 0 or by a collaborative report id.
 */
package galdeto.asign.client.databaseroom;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface FormModelDao {

    @Insert
    Long saveFormModel(FormModel formModel);

    @Delete
    void removeFormModel(FormModel formModel);

    @Update
    void updateFormModel(FormModel formModel);

    @Query("SELECT * FROM FORM_MODEL")
    List<FormModel> getFormModelsForAllServers();

    @Query("SELECT * FROM FORM_MODEL WHERE SERVER_URI = :serverUri")
    List<FormModel> getFormModels(String serverUri);

    /**
     * Only rows with COLLABORATIVE = 0 qualify; with no match, Room returns null.
     */
    @Query("SELECT * FROM FORM_MODEL WHERE FORM_ID = :id AND SERVER_URI = :serverUri AND USER_NAME = :userName AND COLLABORATIVE = 0")
    FormModel getStoredFormModel(int id, String serverUri, String userName);

    @Query("SELECT * FROM FORM_MODEL WHERE FORM_ID = :id AND SERVER_URI = :serverUri AND USER_NAME = :userName AND COLLABORATIVE_ID = :collaborativeReportId")
    FormModel getStoredFormModelCollaborative(int id, String serverUri, String userName, int collaborativeReportId);

}
