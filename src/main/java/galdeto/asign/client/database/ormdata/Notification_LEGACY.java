/*
 * Plain data holder for one row of the NOTIFICATION table, built and read by
 * Notification_LEGACYDao. The object fields may be null, while the two int type fields always hold
 * a number.
 */
package galdeto.asign.client.database.ormdata;

/**
 * A received notification, as greenDAO stored it before Room.
 */
public class Notification_LEGACY {

    /**
     * Stays null until an insert writes the generated row id back through setId.
     */
    private Long Id;
    private String title;
    private String body;
    /**
     * Kept only as text in the ORIGINAL_JSON column; nothing shown here parses it.
     */
    private String originalJson;
    /**
     * Both dates are stored by the DAO as getTime() milliseconds, and a null date is kept as SQL
     * NULL.
     */
    private java.util.Date dateReceived;
    private java.util.Date dateSeen;
    /**
     * Primitive fields cannot be null: they are 0 after the no-argument constructor, and the DAO
     * always writes them into NOT NULL columns.
     */
    private int localNotificationType;
    private int pushNotificationType;
    /**
     * Lowercase username, unlike the userName field in LoginEntry_LEGACY; the DAO maps it to the
     * USERNAME column.
     */
    private String username;

    public Notification_LEGACY() {
    }

    /**
     * Parameter order matches the column order that the DAO's readEntity passes in, with the two
     * ints at positions 6 and 7.
     */
    public Notification_LEGACY(Long Id, String title, String body, String originalJson, java.util.Date dateReceived, java.util.Date dateSeen, int localNotificationType, int pushNotificationType, String username) {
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

    public Long getId() {
        return Id;
    }

    public void setId(Long Id) {
        this.Id = Id;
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

    public java.util.Date getDateReceived() {
        return dateReceived;
    }

    public void setDateReceived(java.util.Date dateReceived) {
        this.dateReceived = dateReceived;
    }

    public java.util.Date getDateSeen() {
        return dateSeen;
    }

    public void setDateSeen(java.util.Date dateSeen) {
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
