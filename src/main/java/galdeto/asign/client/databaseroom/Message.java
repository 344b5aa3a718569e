/*
 * Holds one direct message with its parties, type, content, position, four timestamps and the
 * hashes that link it into a conversation, and stores itself through the Room MessageDao.
 * upsertMessage chooses insert or update from the id and writes the generated id back after an
 * insert. On success it can send a local broadcast through LocalBroadcastManager, so that
 * listeners learn of a new or changed message.
 */
package galdeto.asign.client.databaseroom;

import android.content.Context;
import android.content.Intent;
import android.location.Location;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import galdeto.asign.client.database.MessageDatabase;

/**
 * A direct message, sent or received. The hashes chain a message to the one it answers.
 */
public class Message {

    /**
     * 0 or less marks a message not yet stored; upsertMessage then inserts it and replaces this
     * value with the returned row id.
     */
    private long id;
    private String senderName;
    private String receiverName;
    private String type;
    private String content;
    private double latitude;
    private double longitude;
    /**
     * The four dates are plain longs, 0 until set; the class does not convert them.
     */
    private long dateSent;
    private long dateReceived;
    private long dateSeen;
    private long dateResponded;
    /**
     * Kept as given; nothing here computes or checks the hashes.
     */
    private String messageHash;
    private String prevMessageHash;
    private String nextMessageHash;

    /**
     * Server id of the geo alarm zone a "geoalarm" message reports; not stored.
     */
    private long geoAlarmZoneID;

    public Message() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * A null location leaves the coordinates as they are.
     */
    public void setCoordinates(Location location) {
        if (location != null) {
            setLatitude(location.getLatitude());
            setLongitude(location.getLongitude());
        }
    }

    public long getDateSent() {
        return dateSent;
    }

    public void setDateSent(long dateSent) {
        this.dateSent = dateSent;
    }

    public long getDateReceived() {
        return dateReceived;
    }

    public void setDateReceived(long dateReceived) {
        this.dateReceived = dateReceived;
    }

    public long getDateSeen() {
        return dateSeen;
    }

    public void setDateSeen(long dateSeen) {
        this.dateSeen = dateSeen;
    }

    public long getDateResponded() {
        return dateResponded;
    }

    public void setDateResponded(long dateResponded) {
        this.dateResponded = dateResponded;
    }

    public String getMessageHash() {
        return messageHash;
    }

    public void setMessageHash(String messageHash) {
        this.messageHash = messageHash;
    }

    public String getPrevMessageHash() {
        return prevMessageHash;
    }

    public void setPrevMessageHash(String prevMessageHash) {
        this.prevMessageHash = prevMessageHash;
    }

    public String getNextMessageHash() {
        return nextMessageHash;
    }

    public void setNextMessageHash(String nextMessageHash) {
        this.nextMessageHash = nextMessageHash;
    }

    public long getGeoAlarmZoneID() {
        return geoAlarmZoneID;
    }

    public void setGeoAlarmZoneID(long geoAlarmZoneID) {
        this.geoAlarmZoneID = geoAlarmZoneID;
    }

    /**
     * Inserts a new message or updates a stored one, then, if asked, tells the app's local
     * listeners: a new message with kNewIncomingMessageStoredNotification, an update with
     * kMessageSystemUpdateNotification, displayPopup as the make-noise extra.
     */
    public boolean upsertMessage(boolean sendSystemBroadcast, boolean displayPopup, Context context) {
        MessageDao dao = AppDatabaseRoom.getInstance().messageDao();
        // Decided before the insert, because the insert overwrites the id and the broadcast action
        // below depends on whether the message was new.
        boolean isNew = getId() <= 0;
        boolean success;
        if (isNew) {
            // The id returned by the DAO becomes this object's id. A result of 0 or less counts as
            // failure and stays in id, so the next call tries to insert again.
            setId(dao.insert(this));
            success = getId() > 0;
        } else {
            // Only an update result above 0 counts as success; with 0 the method returns false and
            // sends no broadcast.
            success = dao.update(this) > 0;
        }
        // No broadcast is sent when the caller declines it or the write failed, so listeners hear
        // only of stored changes.
        if (sendSystemBroadcast && success) {
            Intent intent = new Intent(isNew ? MessageDatabase.kNewIncomingMessageStoredNotification : MessageDatabase.kMessageSystemUpdateNotification);
            intent.putExtra(MessageDatabase.kMessageSystemNotificationExtraMakeNoise, displayPopup);
            // LocalBroadcastManager delivers only within this app's process, to receivers
            // registered with it.
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
        return success;
    }

    @NonNull
    @Override
    public String toString() {
        // Leaves out the coordinates, the received, seen and responded dates, and the chain hashes
        // other than messageHash.
        return "Message{" +
                "id=" + id +
                ", senderName='" + senderName + '\'' +
                ", receiverName='" + receiverName + '\'' +
                ", type='" + type + '\'' +
                ", content='" + content + '\'' +
                ", dateSent=" + dateSent +
                ", messageHash='" + messageHash + '\'' +
                '}';
    }
}
