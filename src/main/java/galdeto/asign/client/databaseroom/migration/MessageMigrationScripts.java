package galdeto.asign.client.databaseroom.migration;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;

import androidx.sqlite.db.SupportSQLiteDatabase;

import galdeto.asign.client.database.MessageDatabase;
import galdeto.asign.client.entity.message.Message_LEGACY;

import java.util.List;

import timber.log.Timber;

/**
 * Copies the messages of the legacy message store into the Room "Message" table during a schema
 * migration. The legacy _id is kept, and a rerun replaces the rows instead of adding new ones.
 */
public class MessageMigrationScripts {

    public static void migrateMessages(SupportSQLiteDatabase db) {
        List<Message_LEGACY> legacyMessages = MessageDatabase.getInstance(null).findAll();
        Timber.d("Migrating %d messages", legacyMessages.size());

        for (Message_LEGACY legacyMessage : legacyMessages) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("_id", legacyMessage.getId());
            contentValues.put("sender_name", legacyMessage.senderName);
            contentValues.put("receiver_name", legacyMessage.receiverName);
            // The legacy type is a number; the Room column keeps it as text, as new messages do.
            contentValues.put("type", legacyMessage.typeStr != null ? legacyMessage.typeStr : String.valueOf(legacyMessage.type));
            contentValues.put("content", legacyMessage.getContent());
            // A missing or corrupt coordinate becomes 0,0.
            Location location = legacyMessage.coordinate();
            contentValues.put("latitude", location == null ? 0.0 : location.getLatitude());
            contentValues.put("longitude", location == null ? 0.0 : location.getLongitude());
            contentValues.put("date_sent", legacyMessage.dateSent);
            contentValues.put("date_received", legacyMessage.dateReceived);
            contentValues.put("date_seen", legacyMessage.dateSeen);
            contentValues.put("date_responded", legacyMessage.dateResponded);
            contentValues.put("message_hash", legacyMessage.getMessageHash());
            contentValues.put("prev_message_hash", legacyMessage.getPrevMessageHash());
            contentValues.put("next_message_hash", legacyMessage.getNextMessageHash());

            db.insert("Message", SQLiteDatabase.CONFLICT_REPLACE, contentValues);
        }
    }
}
