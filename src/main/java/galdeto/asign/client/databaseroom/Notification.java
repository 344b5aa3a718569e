/*
 * Holds a received notification as a Room row in the notifications table: title, body, raw JSON,
 * received and seen dates, two type codes and a username. Each instance stores itself through the
 * singleton AppDatabaseRoom's notification DAO. save() updates the row when the id is positive and
 * otherwise inserts it and keeps the returned id. remove() deletes the row. Room builds rows
 * through the full constructor, while the shorter one creates a notification that has not been
 * saved yet.
 */
package galdeto.asign.client.databaseroom;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.io.Serializable;
import java.util.Date;

@Entity(tableName = "notifications")
public class Notification implements Serializable {

    /**
     * A boxed Long so that an unsaved notification can carry null, which save() treats as not
     * stored; Room fills in the value on insert.
     */
    @PrimaryKey(autoGenerate = true)
    private Long Id;
    private String title;
    private String body;
    private String originalJson;

    private Date dateReceived;
    private Date dateSeen;

    /**
     * Both type codes default to -1; the short constructor sets only the push type, so the local
     * type stays -1.
     */
    private int localNotificationType = -1;
    private int pushNotificationType = -1;
    private String username;

    public Notification(Long Id, String title, String body, String originalJson, Date dateReceived, Date dateSeen, int localNotificationType, int pushNotificationType, String username) {
        this.Id = Id;
        this.title = title;
        this.body = body;
        this.originalJson = originalJson;
        this.dateReceived = dateReceived;
        this.dateSeen = dateSeen;
        this.localNotificationType = localNotificationType;
        this.pushNotificationType = pushNotificationType;
        this.username = username;
    }


    /**
     * Ignored by Room, which uses only the full constructor; Id and dateSeen stay null, so the
     * first save() inserts.
     */
    @Ignore
    public Notification(String title, String body, String originalJson, Date dateReceived, int pushNotificationType, String username) {
        this.title = title;
        this.body = body;
        this.originalJson = originalJson;
        this.dateReceived = dateReceived;
        this.pushNotificationType = pushNotificationType;
        this.username = username;
    }

    public void remove() {
        AppDatabaseRoom.getInstance().notificationDao().deleteNotification(this);
    }

    public Long save() {
        AppDatabaseRoom room = AppDatabaseRoom.getInstance();
        // A null or non-positive id means not stored yet. For example, a notification from the
        // short constructor has a null Id and goes to insert, while an id of 5 updates row 5.
        if (getId() != null && getId() > 0) {
            room.notificationDao().updateNotification(this);
        } else {
            // Keeping the insert result as the id makes the next save() update this row instead of
            // inserting a duplicate.
            setId(room.notificationDao().insertNotification(this));
        }
        // In the update branch this is the existing id, whatever the DAO's update reports.
        return getId();
    }

    @NonNull
    @Override
    public String toString() {
        return "Notification: " + title + " / " + body + " - JSON = " + originalJson + " -- date received " + dateReceived
                + " date seen " + dateSeen + ", local note type " + localNotificationType + ", push note type " + pushNotificationType
                + " -- for username " + username;
    }

    public Long getId() {
        return Id;
    }

    public void setId(Long id) {
        Id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public void setOriginalJson(String originalJson) {
        this.originalJson = originalJson;
    }

    public Date getDateReceived() {
        return dateReceived;
    }

    public void setDateReceived(Date dateReceived) {
        this.dateReceived = dateReceived;
    }

    public Date getDateSeen() {
        return dateSeen;
    }

    public void setDateSeen(Date dateSeen) {
        this.dateSeen = dateSeen;
    }

    public int getLocalNotificationType() {
        return localNotificationType;
    }

    public void setLocalNotificationType(int localNotificationType) {
        this.localNotificationType = localNotificationType;
    }

    public int getPushNotificationType() {
        return pushNotificationType;
    }

    public void setPushNotificationType(int pushNotificationType) {
        this.pushNotificationType = pushNotificationType;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
