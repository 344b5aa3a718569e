/*
 * Carries out the Message DAO against a RoomDatabase. The constructor builds one adapter for each
 * kind of write; each adapter pairs a fixed SQL string with a bind method that copies Message
 * getters into numbered placeholders, and the DAO methods run those adapters inside a transaction.
 * Reads work the other way: the id is bound into a pooled query, column positions are found by
 * name, and each column is copied into a new Message through its setters. Every method checks that
 * no suspending transaction is active before it runs SQL, and all of them share the one __db
 * handle.
 */
package galdeto.asign.client.databaseroom;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MessageDao_Impl extends MessageDao {
  // All adapters and queries in this class run against this handle, and the write methods open and
  // close their transactions on it.
  private final RoomDatabase __db;

  // The write adapters are built once in the constructor and reused on every call; createQuery
  // supplies each one's SQL and bind fills that SQL's placeholders.
  private final EntityInsertionAdapter<Message> __insertionAdapterOfMessage;

  private final EntityDeletionOrUpdateAdapter<Message> __deletionAdapterOfMessage;

  private final EntityDeletionOrUpdateAdapter<Message> __updateAdapterOfMessage;

  public MessageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMessage = new EntityInsertionAdapter<Message>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so an unsaved Message is not stored under key 0
        // and the database assigns the key. OR ABORT makes a constraint clash, such as an _id that
        // already exists, fail the statement with an exception.
        return "INSERT OR ABORT INTO `Message` (`_id`,`sender_name`,`receiver_name`,`type`,`content`,`latitude`,`longitude`,`date_sent`,`date_received`,`date_seen`,`date_responded`,`message_hash`,`prev_message_hash`,`next_message_hash`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Message value) {
        // Position 1 is _id, and positions 2 to 14 follow the column list in the INSERT. If either
        // side is reordered, every later value lands in the wrong column.
        stmt.bindLong(1, value.getId());
        // bindString does not accept null, so each reference field is checked first and bound as
        // SQL NULL when it is unset.
        if (value.getSenderName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSenderName());
        }
        if (value.getReceiverName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getReceiverName());
        }
        if (value.getType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getType());
        }
        if (value.getContent() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getContent());
        }
        // The coordinates and the four dates are bound with no null check, so each of these
        // getters must give a number here.
        stmt.bindDouble(6, value.getLatitude());
        stmt.bindDouble(7, value.getLongitude());
        stmt.bindLong(8, value.getDateSent());
        stmt.bindLong(9, value.getDateReceived());
        stmt.bindLong(10, value.getDateSeen());
        stmt.bindLong(11, value.getDateResponded());
        if (value.getMessageHash() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getMessageHash());
        }
        if (value.getPrevMessageHash() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getPrevMessageHash());
        }
        if (value.getNextMessageHash() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getNextMessageHash());
        }
      }
    };
    // Delete matches on _id alone; no other field of the passed Message affects which row goes.
    this.__deletionAdapterOfMessage = new EntityDeletionOrUpdateAdapter<Message>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Message` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Message value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfMessage = new EntityDeletionOrUpdateAdapter<Message>(__db) {
      @Override
      public String createQuery() {
        // Every column, _id included, is rewritten from the object. The WHERE clause selects the
        // row by that same _id, so the key never changes through this path.
        return "UPDATE OR ABORT `Message` SET `_id` = ?,`sender_name` = ?,`receiver_name` = ?,`type` = ?,`content` = ?,`latitude` = ?,`longitude` = ?,`date_sent` = ?,`date_received` = ?,`date_seen` = ?,`date_responded` = ?,`message_hash` = ?,`prev_message_hash` = ?,`next_message_hash` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Message value) {
        stmt.bindLong(1, value.getId());
        if (value.getSenderName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSenderName());
        }
        if (value.getReceiverName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getReceiverName());
        }
        if (value.getType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getType());
        }
        if (value.getContent() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getContent());
        }
        stmt.bindDouble(6, value.getLatitude());
        stmt.bindDouble(7, value.getLongitude());
        stmt.bindLong(8, value.getDateSent());
        stmt.bindLong(9, value.getDateReceived());
        stmt.bindLong(10, value.getDateSeen());
        stmt.bindLong(11, value.getDateResponded());
        if (value.getMessageHash() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getMessageHash());
        }
        if (value.getPrevMessageHash() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getPrevMessageHash());
        }
        if (value.getNextMessageHash() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getNextMessageHash());
        }
        // Position 15 feeds the WHERE clause. If no row has this _id the statement changes
        // nothing, and update then returns 0.
        stmt.bindLong(15, value.getId());
      }
    };
  }

  @Override
  public long insert(final Message message) {
    // Throws if the calling thread is inside a suspending transaction, before any database work
    // starts.
    __db.assertNotSuspendingTransaction();
    // The insert runs in its own transaction, which nests inside any transaction the caller
    // already holds.
    __db.beginTransaction();
    try {
      // insertAndReturnId returns the new row id. When the object's id was 0, this is the key the
      // database chose.
      long _result = __insertionAdapterOfMessage.insertAndReturnId(message);
      // Success is marked only after the statement has returned, so an exception leaves the
      // transaction to roll back in endTransaction.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs on every path and ends the transaction, committing only if it was marked successful.
      __db.endTransaction();
    }
  }

  @Override
  public int update(final Message message) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      // handle returns the number of rows changed: 1 when a row with the _id exists, 0 when none
      // does.
      _total +=__updateAdapterOfMessage.handle(message);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Message message) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The deleted-row count from handle is discarded, so the caller is not told when no row
      // matched.
      __deletionAdapterOfMessage.handle(message);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Message getMessageWithId(final long id) {
    final String _sql = "SELECT * FROM Message WHERE _id = ?";
    // Borrows a pooled query object sized for one argument; the finally block below hands it back.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Placeholders count from 1, so the single id goes to index 1.
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    // false means the cursor is read directly rather than copied into memory first. No
    // cancellation signal is passed.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name, so the order that SELECT * returns them in does not matter. A
      // missing column throws here instead of a wrong field being read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfSenderName = CursorUtil.getColumnIndexOrThrow(_cursor, "sender_name");
      final int _cursorIndexOfReceiverName = CursorUtil.getColumnIndexOrThrow(_cursor, "receiver_name");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfDateSent = CursorUtil.getColumnIndexOrThrow(_cursor, "date_sent");
      final int _cursorIndexOfDateReceived = CursorUtil.getColumnIndexOrThrow(_cursor, "date_received");
      final int _cursorIndexOfDateSeen = CursorUtil.getColumnIndexOrThrow(_cursor, "date_seen");
      final int _cursorIndexOfDateResponded = CursorUtil.getColumnIndexOrThrow(_cursor, "date_responded");
      final int _cursorIndexOfMessageHash = CursorUtil.getColumnIndexOrThrow(_cursor, "message_hash");
      final int _cursorIndexOfPrevMessageHash = CursorUtil.getColumnIndexOrThrow(_cursor, "prev_message_hash");
      final int _cursorIndexOfNextMessageHash = CursorUtil.getColumnIndexOrThrow(_cursor, "next_message_hash");
      final Message _result;
      // Only the first row is read. If no row has this id, the method returns null instead of
      // throwing.
      if(_cursor.moveToFirst()) {
        _result = new Message();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpSenderName;
        // Each string column is checked for NULL before it is read, so a stored NULL comes back as
        // a null field.
        if (_cursor.isNull(_cursorIndexOfSenderName)) {
          _tmpSenderName = null;
        } else {
          _tmpSenderName = _cursor.getString(_cursorIndexOfSenderName);
        }
        _result.setSenderName(_tmpSenderName);
        final String _tmpReceiverName;
        if (_cursor.isNull(_cursorIndexOfReceiverName)) {
          _tmpReceiverName = null;
        } else {
          _tmpReceiverName = _cursor.getString(_cursorIndexOfReceiverName);
        }
        _result.setReceiverName(_tmpReceiverName);
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
        _result.setType(_tmpType);
        final String _tmpContent;
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _tmpContent = null;
        } else {
          _tmpContent = _cursor.getString(_cursorIndexOfContent);
        }
        _result.setContent(_tmpContent);
        final double _tmpLatitude;
        // Unlike the string columns, the coordinates and dates are read with no NULL check.
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _result.setLatitude(_tmpLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        _result.setLongitude(_tmpLongitude);
        final long _tmpDateSent;
        _tmpDateSent = _cursor.getLong(_cursorIndexOfDateSent);
        _result.setDateSent(_tmpDateSent);
        final long _tmpDateReceived;
        _tmpDateReceived = _cursor.getLong(_cursorIndexOfDateReceived);
        _result.setDateReceived(_tmpDateReceived);
        final long _tmpDateSeen;
        _tmpDateSeen = _cursor.getLong(_cursorIndexOfDateSeen);
        _result.setDateSeen(_tmpDateSeen);
        final long _tmpDateResponded;
        _tmpDateResponded = _cursor.getLong(_cursorIndexOfDateResponded);
        _result.setDateResponded(_tmpDateResponded);
        final String _tmpMessageHash;
        if (_cursor.isNull(_cursorIndexOfMessageHash)) {
          _tmpMessageHash = null;
        } else {
          _tmpMessageHash = _cursor.getString(_cursorIndexOfMessageHash);
        }
        _result.setMessageHash(_tmpMessageHash);
        final String _tmpPrevMessageHash;
        if (_cursor.isNull(_cursorIndexOfPrevMessageHash)) {
          _tmpPrevMessageHash = null;
        } else {
          _tmpPrevMessageHash = _cursor.getString(_cursorIndexOfPrevMessageHash);
        }
        _result.setPrevMessageHash(_tmpPrevMessageHash);
        final String _tmpNextMessageHash;
        if (_cursor.isNull(_cursorIndexOfNextMessageHash)) {
          _tmpNextMessageHash = null;
        } else {
          _tmpNextMessageHash = _cursor.getString(_cursorIndexOfNextMessageHash);
        }
        _result.setNextMessageHash(_tmpNextMessageHash);
      } else {
        // This null is the "not found" result that callers must handle.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even when reading a column throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an empty list: this DAO needs no type converter instances supplied from outside.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
