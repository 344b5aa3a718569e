/*
 * Declares Notification table access: insert, update and delete of single rows, plus two lists
 * ordered by DATE_RECEIVED descending, one of them limited to rows whose DATE_SEEN is NULL.
 */
package galdeto.asign.client.databaseroom;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public abstract class NotificationDao {

    /**
     * Returns the row id of the inserted notification.
     */
    @Insert
    public abstract Long insertNotification(Notification notification);

    @Update
    public abstract void updateNotification(Notification notification);

    @Delete
    public abstract void deleteNotification(Notification notification);

    @Query("SELECT * FROM NOTIFICATION ORDER BY DATE_RECEIVED DESC")
    public abstract List<Notification> getNotifications();

    @Query("SELECT * FROM NOTIFICATION WHERE DATE_SEEN IS NULL ORDER BY DATE_RECEIVED DESC")
    public abstract List<Notification> getUnseenNotifications();
}
