/*
 * Stores messages in a SQLite table named messages behind a lazily created singleton, turning
 * Message_LEGACY objects into rows with toContentValues and back with extractMessage. Every query
 * and write method locks on the shared factory object before it touches the database.
 * upsertMessage wraps store and then sends a local broadcast whose action tells a fresh insert
 * apart from an update. markAsSeen stamps dateSeen and saves through that same path. The receiver
 * queries filter on receiver name, optionally only unseen rows (dateSeen of 0), and return the
 * most recently received first.
 */
package galdeto.asign.client.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import galdeto.asign.client.entity.message.Message_LEGACY;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import timber.log.Timber;

public class MessageDatabase extends BaseDatabase {
	
	// SQL
	protected static final String CREATE_SQL = "CREATE TABLE messages " +
			"(" +
			Columns.ID + " INTEGER PRIMARY KEY," +
			Columns.SENDER_NAME + " TEXT," +
			Columns.RECEIVER_NAME + " TEXT," +
			Columns.TYPE + " INTEGER," +
			Columns.CONTENT + " TEXT," +
			Columns.COORDINATE + " TEXT," +
			Columns.DATE_SENT + " INTEGER," +
			Columns.DATE_RECEIVED + " INTEGER," +
			Columns.DATE_SEEN + " INTEGER," +
			Columns.DATE_RESPONDED + " INTEGER," +
			Columns.RESPONSE_ID + " INTEGER," +
			Columns.MESSAGE_HASH + " TEXT NOT NULL DEFAULT \"\"," +
			Columns.PREV_MESSAGE_HASH + " TEXT NOT NULL DEFAULT \"\"," +
			Columns.NEXT_MESSAGE_HASH + " TEXT NOT NULL DEFAULT \"\"" +
			");";

    /**
     * Variant of the messages schema that ends at responseID and has none of the three hash
     * columns.
     */
    protected static final String CREATE_IN_UPDATE_SQL = "CREATE TABLE messages " +
            "(" +
            Columns.ID + " INTEGER PRIMARY KEY," +
            Columns.SENDER_NAME + " TEXT," +
            Columns.RECEIVER_NAME + " TEXT," +
            Columns.TYPE + " INTEGER," +
            Columns.CONTENT + " TEXT," +
            Columns.COORDINATE + " TEXT," +
            Columns.DATE_SENT + " INTEGER," +
            Columns.DATE_RECEIVED + " INTEGER," +
            Columns.DATE_SEEN + " INTEGER," +
            Columns.DATE_RESPONDED + " INTEGER," +
            Columns.RESPONSE_ID + " INTEGER" +
            ");";
	
	private static final String TAG = "MessageDatabase";
	
	/**
	 * Broadcast action that upsertMessage uses when the stored message had no ID (-1) before the
	 * call.
	 */
	public static final String kNewIncomingMessageStoredNotification = "kNewIncomingMessageStoredNotification";
	
	/**
	 * Broadcast action sent when messages were stored successfully (either freshly received
	 * or updated).
	 * Contains an extra, kMessageSystemNotificationExtraMakeNoise, a boolean, indicating whether the notification
	 * receiver should indicate the received messages in any way. If false, the receiver should update silently.
	 */
	public static final String kMessageSystemUpdateNotification = "kMessageSystemUpdateNotification";
	/**
	 * Boolean extra key that broadcastNewMessagesAvailable puts on both broadcast actions.
	 */
	public static final String kMessageSystemNotificationExtraMakeNoise = "kMessageSystemNotificationExtraMakeNoise";
	
	/**
	 * Set by the first getInstance call that gets a non-null context, and never cleared in this
	 * class.
	 */
	private static MessageDatabase mInstance;

    /**
     * Use getInstance() instead.
     */
	private MessageDatabase(Context context) {
		// The factory object is also the lock that every database method here synchronizes on.
		this.mFactory = DatabaseFactory.getInstance(context);
		this.mContext = context;
	}
	
	/**
	 * The proper way to access a database. Will create the instance if
	 * needed, and is null-safe: pass in a null context and you'll get a null instance, if
	 * one wasn't already initialized previously.
	 */
	public static MessageDatabase getInstance(Context c) {
		// Only the first non-null context builds the instance. Later calls ignore their context
		// and return the same object.
		if (mInstance == null && c != null) {
			mInstance = new MessageDatabase(c);
		}
		return mInstance;
	}

    /**
     * Sends a local broadcast that messages were stored.
     */
    private void broadcastNewMessagesAvailable(String type, boolean makeNoise) {
        // The action string becomes the intent action, so only receivers registered with
        // LocalBroadcastManager for that action get it.
        Intent intent = new Intent(type);
        intent.putExtra(kMessageSystemNotificationExtraMakeNoise, makeNoise);
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(mContext);
        lbm.sendBroadcast(intent);
    }

	/**
	 * Returns every row in whatever order SQLite yields, since the query has no ORDER BY. It
	 * returns an empty list when the table is empty.
	 */
	public List<Message_LEGACY> findAll() {
		synchronized (this.mFactory) {
			
			ArrayList<Message_LEGACY> messages = new ArrayList<>();	
			
			SQLiteDatabase db = this.mFactory.getReadableDatabase();
			String where = "SELECT * FROM messages";
			String[] whereArgs = new String[]{};
			Cursor cursor = db.rawQuery(where, whereArgs);
			// The do-while body runs before the first check, so this guard keeps it from
			// extracting from an empty cursor.
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					messages.add(this.extractMessage(cursor));
				} while (cursor.moveToNext());
			}
			
			// Make sure to close the cursor
			cursor.close();
			
			return messages;
		}
	}

    /**
     * A null where clause deletes all rows. No broadcast is sent.
     */
    public void clearAllMessages() {
        synchronized (this.mFactory) {
            this.mFactory.getWritableDatabase().delete("messages", null, null);
        }
    }

    /**
     * Convenience method to attempt to save a message. Checks if it's an insert or update as well based
     * on the ID field and reports back on it.
     *
     * Equivalent to calling .hasId() + .store() + (if broadcast) broadcastNewMessagesAvailable.
     */
    public boolean upsertMessage(Message_LEGACY message, boolean sendSystemBroadcast, boolean displayPopup) {
        // Worked out before store runs, because store overwrites the ID. An ID of -1 marks a
        // message that was never saved.
        boolean isNew = message.getId() == -1L;
        long messageID = this.store(message);
        // store returns -1 both when an insert fails and when an update matches no row.
        boolean success = messageID != -1L;
        message.setId(messageID);
        // Broadcasts only after a successful store, and displayPopup travels as the makeNoise
        // extra. For example, an unsaved message inserted as row 7 returns true and sends
        // kNewIncomingMessageStoredNotification; a saved one sends
        // kMessageSystemUpdateNotification.
        if (sendSystemBroadcast && success) {
            this.broadcastNewMessagesAvailable(isNew ? kNewIncomingMessageStoredNotification : kMessageSystemUpdateNotification, displayPopup);
        }
        return success;
    }

	/**
	 * Receiver key is "namespace:username" when a namespace is given, so "ns" and "bob" give
	 * "ns:bob"; otherwise the bare username is used. Only unseen rows are returned, and a limit of
	 * 0 means no limit.
	 */
	public ArrayList<Message_LEGACY> getUsersUnseenMessages(String namespace, String username) {
		if (namespace == null) {
            return this.messagesForReceiver(username, true, 0);
        }
		return this.messagesForReceiver(namespace + ":" + username, true, 0);
	}

    public ArrayList<Message_LEGACY> getUsersUnseenMessages(String username) {
        return this.getUsersUnseenMessages(null, username);
    }

	/**
	 * A dateSeen of 0 means unseen. The first call stamps the current epoch milliseconds and saves
	 * with a broadcast whose makeNoise is false. Later calls return true without writing.
	 */
	public boolean markAsSeen(Message_LEGACY message) {
		if (message.dateSeen == 0) {
            message.dateSeen = new Date().getTime();
            return this.upsertMessage(message, true, false);
		} else {
            return true;
        }
	}
	
	/**
	 * Updates by _id when the message has an ID, otherwise inserts. The message's ID is set in
	 * both paths, and the method returns the row ID or -1.
	 */
	public long store(Message_LEGACY message) {
		synchronized (this.mFactory) {
			long messageID = -1L;
			SQLiteDatabase db = this.mFactory.getWritableDatabase();
			ContentValues values = this.toContentValues(message);
			
			if (message.hasId()) {
                String where = Columns.ID + "=" + String.valueOf(message.getId());
                int affectedRows = db.update("messages", values, where, null);
                // No row had that ID, so the ID is reset to -1 to signal failure. No insert is
                // attempted in its place.
                if (affectedRows == 0) {
                    Timber.e("ERROR: Tried to update a message (as it had an ID) but that ID not found in the database.");
                    message.setId(-1L);
                }
				messageID = message.getId();
			} else {
				// insert returns the new row ID, or -1 on error, and the message takes that value
				// either way.
				messageID = db.insert("messages", null, values);
                message.setId(messageID);
			}
			return messageID;
		}
	}
	
	/**
	 * Called only from the test cleanup in doMessageDatabaseTest. It logs how many rows matched.
	 */
	private void removeByID(long id) {
		synchronized (this.mFactory) {
			SQLiteDatabase db = this.mFactory.getReadableDatabase();
			String where = Columns.ID + "=" + String.valueOf(id);
			int count = db.delete("messages", where, null);
			Timber.i("Deleted " + count + " messages for ID " + id);
		}
	}

    /**
     * The hash is bound as a query argument. If several rows share the hash, the DESC order on
     * dateReceived makes the most recently received one win. Returns null when none match.
     */
    public Message_LEGACY messageForHash(String messageHash) {
        synchronized (this.mFactory) {
            Message_LEGACY message = null;
            SQLiteDatabase db = this.mFactory.getReadableDatabase();
            String orderBy = Columns.DATE_RECEIVED + " DESC";
            String where = Columns.MESSAGE_HASH + " = ?";
            String[] whereArgs = new String[]{String.valueOf(messageHash)};
            Cursor cursor = db.query("messages", null, where, whereArgs, null, null, orderBy);

            if (cursor.moveToFirst()) {
                message = this.extractMessage(cursor);
            }

            // Make sure to close the cursor
            cursor.close();

            return message;
        }
    }
	
	/**
	 * Builds the where clause from the escaped receiver condition, then optionally adds the unseen
	 * filter and a raw extra clause. The extra clause is wrapped in parentheses so an OR inside it
	 * cannot break out of the AND chain.
	 */
	public ArrayList<Message_LEGACY> messagesForReceiver(String receiverName, boolean unseenOnly, int limit, String additionalWhere) {
		synchronized (this.mFactory) {
			ArrayList<Message_LEGACY> messages = new ArrayList<>();
			SQLiteDatabase db = this.mFactory.getReadableDatabase();
			String orderBy = Columns.DATE_RECEIVED + " DESC";

            // Receiver names may contain quotes, so the condition is built with escaping.
            String where = this.safeSQLStringCondition(Columns.RECEIVER_NAME, receiverName);
			if (unseenOnly) {
				where += " AND " + Columns.DATE_SEEN + " = 0";
			}
			if (additionalWhere != null) {
				where += " AND (" + additionalWhere + ")";
			}
			
			Cursor cursor = db.query("messages", null, where, null, null, null, orderBy);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				// Counts extracted rows so the loop can stop at the limit.
				int n = 0;
				do {
					messages.add(this.extractMessage(cursor));
					n++;
				} while (((limit > 0 && n < limit) || limit <= 0) && cursor.moveToNext());
			}
			
			// Make sure to close the cursor
			cursor.close();
			
			return messages;
		}
	}

    /**
     * Overload with no extra where clause.
     */
    public ArrayList<Message_LEGACY> messagesForReceiver(String receiverName, boolean unseenOnly, int limit) {
        return this.messagesForReceiver(receiverName, unseenOnly, limit, null);
    }

    /**
     * Overload with no limit and no extra where clause.
     */
    public ArrayList<Message_LEGACY> messagesForReceiver(String receiverName, boolean unseenOnly) {
        return this.messagesForReceiver(receiverName, unseenOnly, 0, null);
    }

    /**
     * Logs every row at error level, newest received first. With showHashes it prints the
     * receiver, up to 8 characters of content, and the message's own, previous and next hashes.
     */
    public void debug(boolean showHashes) {
        synchronized (this.mFactory) {
            SQLiteDatabase db = this.mFactory.getReadableDatabase();
            String orderBy = Columns.DATE_RECEIVED + " DESC";

            Cursor cursor = db.query("messages", null, null, null, null, null, orderBy);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    Message_LEGACY msg = this.extractMessage(cursor);
                    if (!showHashes) {
                        Timber.e(msg.toString());
                    } else {
                        String content = msg.getContent();
                        Timber.e("Message to " + msg.receiverName + " '" +
                                content.substring(0, Math.min(8, content.length())) + "..." +
                                "' HASH: " + msg.getMessageHash() +
                                " previous:" + msg.getPrevMessageHash() +
                                " next: " + msg.getNextMessageHash());
                    }

                } while (cursor.moveToNext());
            }

            // Make sure to close the cursor
            cursor.close();
        }
    }
	
	/**
	 * Writes 9 rows (3 receivers times 3 dates) into the app's real messages table, runs four
	 * receiver queries, logs them, and then deletes the rows. Because dateSeen[1] is 0, each
	 * receiver has one unseen row. The logs should therefore show 3, 1, 2 and 1 messages.
	 */
	public static void doMessageDatabaseTest(Context c) {
		Timber.e("DEBUG: testing message database!");
		MessageDatabase db = MessageDatabase.getInstance(c);
		
		// Names containing quotes to exercise the escaping
		String[] receiverNames = new String[]{
			"debugdebug123123123user1",
			"debugdebug123123\'user2",
			"\'debug123123\'debug\'user3"
		};
		
		// These values only need to differ so the DESC sort can be seen. The third is the largest
		// and comes first.
		long[] dateReceived = new long[]{
			2016010110,
			2016020120,
			2016030401
		};
		long[] dateSeen = new long[]{
			2016010110,
			0, 
			2016030401
		};
		
		for (int i = 0; i < receiverNames.length; i++) {
			for (int j = 0; j < dateReceived.length; j++) {
				
				Message_LEGACY message = new Message_LEGACY();
				message.receiverName = receiverNames[i];
				message.setContent("Lorem Ipsum Dolor for " + receiverNames[i]);
				message.dateReceived = dateReceived[j];
				message.dateSeen = dateSeen[j];
				
				db.store(message);
				Timber.e("DEBUG: added message to user " + message.receiverName + ", seen date = " + message.dateSeen);
			}
		}
		
		// Now test messagesForReceiver and see if data is coming through with the default sort.
		ArrayList<Message_LEGACY> messages1 = db.messagesForReceiver(receiverNames[0], false);
		ArrayList<Message_LEGACY> messages2 = db.messagesForReceiver(receiverNames[0], true);
		ArrayList<Message_LEGACY> messages3 = db.messagesForReceiver(receiverNames[1], false, 2);
		ArrayList<Message_LEGACY> messages4 = db.messagesForReceiver(receiverNames[2], true, 2);
		
		Timber.e("User 1 messages (" + messages1.size() + "): " + Arrays.toString(messages1.toArray()));
		Timber.e("User 1 UNSEEN messages (" + messages2.size() + "): " + Arrays.toString(messages2.toArray()));
		Timber.e("User 2 limit 2 messages (" + messages3.size() + "): " + Arrays.toString(messages3.toArray()));
		Timber.e("User 3 UNSEEN limit 2 messages (" + messages4.size() + "): " + Arrays.toString(messages4.toArray()));
		
		// Cleanup: delete all 
		for (int i = 0; i < receiverNames.length; i++) {
			ArrayList<Message_LEGACY> messages = db.messagesForReceiver(receiverNames[i], false);
			for (Message_LEGACY message : messages) {
				db.removeByID(message.getId());
			}
		}
	}
	
	/**
	 * _id is left out, so insert lets SQLite assign the row ID and update leaves the key alone.
	 * responseID is neither written here nor read in extractMessage.
	 */
	private ContentValues toContentValues(Message_LEGACY message) {
		ContentValues cv = new ContentValues();
		
		cv.put(Columns.SENDER_NAME, message.senderName);
		cv.put(Columns.RECEIVER_NAME, message.receiverName);
		cv.put(Columns.TYPE, message.type);
		cv.put(Columns.CONTENT, message.getContent());
		cv.put(Columns.COORDINATE, message.coordinateStr);
		cv.put(Columns.DATE_SENT, message.dateSent);
		cv.put(Columns.DATE_RECEIVED, message.dateReceived);
		cv.put(Columns.DATE_SEEN, message.dateSeen);
		cv.put(Columns.DATE_RESPONDED, message.dateResponded);
		cv.put(Columns.MESSAGE_HASH, message.getMessageHash());
        cv.put(Columns.PREV_MESSAGE_HASH, message.getPrevMessageHash());
        cv.put(Columns.NEXT_MESSAGE_HASH, message.getNextMessageHash());
		
		return cv;
	}
	
	/**
	 * Reads columns by name rather than position, so it works with the full-row results of both
	 * rawQuery and query with null columns.
	 */
	private Message_LEGACY extractMessage(Cursor cursor) {
		Message_LEGACY message = new Message_LEGACY();
		message.setId(cursor.getLong(cursor.getColumnIndex(Columns.ID)));
		message.senderName = cursor.getString(cursor.getColumnIndex(Columns.SENDER_NAME));
		message.receiverName = cursor.getString(cursor.getColumnIndex(Columns.RECEIVER_NAME));
		message.type = cursor.getInt(cursor.getColumnIndex(Columns.TYPE));
		message.setContent(cursor.getString(cursor.getColumnIndex(Columns.CONTENT)));
		message.coordinateStr = cursor.getString(cursor.getColumnIndex(Columns.COORDINATE));
		message.dateSent = cursor.getLong(cursor.getColumnIndex(Columns.DATE_SENT));
		message.dateReceived = cursor.getLong(cursor.getColumnIndex(Columns.DATE_RECEIVED));
		message.dateSeen = cursor.getLong(cursor.getColumnIndex(Columns.DATE_SEEN));
		message.dateResponded = cursor.getLong(cursor.getColumnIndex(Columns.DATE_RESPONDED));
		message.setMessageHash(cursor.getString(cursor.getColumnIndex(Columns.MESSAGE_HASH)));
        message.setPrevMessageHash(cursor.getString(cursor.getColumnIndex(Columns.PREV_MESSAGE_HASH)));
        message.setNextMessageHash(cursor.getString(cursor.getColumnIndex(Columns.NEXT_MESSAGE_HASH)));
		
		return message;
	}
	
	public static class Columns {
		public static final String ID    = "_id";
		// By username, these aren't references to another table but serve for identification used to this extent
		public static final String SENDER_NAME   = "senderName";
		public static final String RECEIVER_NAME = "receiverName";
		public static final String TYPE     = "type";
		public static final String CONTENT  = "content";
		public static final String COORDINATE  = "coordinate";
		public static final String DATE_SENT      = "dateSent";
		public static final String DATE_RECEIVED  = "dateReceived";
		public static final String DATE_SEEN      = "dateSeen";
		public static final String DATE_RESPONDED = "dateResponded";
		public static final String RESPONSE_ID = "responseID";
        public static final String MESSAGE_HASH = "messageHash";
        public static final String PREV_MESSAGE_HASH = "prevMessageHash";
        public static final String NEXT_MESSAGE_HASH = "nextMessageHash";
	}
}
