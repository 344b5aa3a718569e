/*
 * Backs the Notification DAO. Adapters bind each Notification field into fixed INSERT, UPDATE and
 * DELETE statements, and the two list queries read every matching row into new Notification
 * objects built through the all-fields constructor. Dates go through DateConverter in both
 * directions, to a Long timestamp when written and back to a Date when read, and a null timestamp
 * is stored as SQL NULL. The id is a nullable Long bound as given, with no nullif. All work runs
 * on the single __db handle, and each write runs in its own transaction.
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

import galdeto.asign.client.databaseroom.converters.DateConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class NotificationDao_Impl extends NotificationDao {
  // All statements and queries in this class use this handle, and it owns the write transactions.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Notification> __insertionAdapterOfNotification;

  private final EntityDeletionOrUpdateAdapter<Notification> __deletionAdapterOfNotification;

  private final EntityDeletionOrUpdateAdapter<Notification> __updateAdapterOfNotification;

  public NotificationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNotification = new EntityInsertionAdapter<Notification>(__db) {
      @Override
      public String createQuery() {
        // There is no nullif here: a null id is bound as NULL, while an id of 0 is inserted as 0.
        // OR ABORT throws on a key or constraint clash.
        return "INSERT OR ABORT INTO `NOTIFICATION` (`_id`,`TITLE`,`BODY`,`ORIGINAL_JSON`,`DATE_RECEIVED`,`DATE_SEEN`,`LOCAL_NOTIFICATION_TYPE`,`PUSH_NOTIFICATION_TYPE`,`USERNAME`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Notification value) {
        // The id is nullable: null is bound as SQL NULL, and any other value as its number.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getBody() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getBody());
        }
        if (value.getOriginalJson() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getOriginalJson());
        }
        final Long _tmp;
        // DateConverter turns the Date into a Long timestamp. When that result is null, the column
        // gets NULL.
        _tmp = DateConverter.toTimestamp(value.getDateReceived());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp);
        }
        final Long _tmp_1;
        // DATE_SEEN goes through the same conversion. A NULL stored here is what
        // getUnseenNotifications selects on.
        _tmp_1 = DateConverter.toTimestamp(value.getDateSeen());
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp_1);
        }
        // The two type codes are bound with no null check, so they are always stored as numbers.
        stmt.bindLong(7, value.getLocalNotificationType());
        stmt.bindLong(8, value.getPushNotificationType());
        if (value.getUsername() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getUsername());
        }
      }
    };
    this.__deletionAdapterOfNotification = new EntityDeletionOrUpdateAdapter<Notification>(__db) {
      @Override
      public String createQuery() {
        // Matches on _id. A Notification with a null id binds NULL, and because NULL = NULL is
        // never true in SQL, no row is deleted.
        return "DELETE FROM `NOTIFICATION` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Notification value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfNotification = new EntityDeletionOrUpdateAdapter<Notification>(__db) {
      @Override
      public String createQuery() {
        // Rewrites all nine columns of the row whose _id matches the object's id.
        return "UPDATE OR ABORT `NOTIFICATION` SET `_id` = ?,`TITLE` = ?,`BODY` = ?,`ORIGINAL_JSON` = ?,`DATE_RECEIVED` = ?,`DATE_SEEN` = ?,`LOCAL_NOTIFICATION_TYPE` = ?,`PUSH_NOTIFICATION_TYPE` = ?,`USERNAME` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Notification value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getBody() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getBody());
        }
        if (value.getOriginalJson() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getOriginalJson());
        }
        final Long _tmp;
        _tmp = DateConverter.toTimestamp(value.getDateReceived());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp);
        }
        final Long _tmp_1;
        _tmp_1 = DateConverter.toTimestamp(value.getDateSeen());
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp_1);
        }
        stmt.bindLong(7, value.getLocalNotificationType());
        stmt.bindLong(8, value.getPushNotificationType());
        if (value.getUsername() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getUsername());
        }
        // Position 10 feeds WHERE _id. With a null id nothing matches and nothing is updated.
        if (value.getId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getId());
        }
      }
    };
  }

  @Override
  public Long insertNotification(final Notification notification) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insertAndReturnId gives a primitive row id, which is boxed into the Long return value, so
      // this result is never null.
      final Long _result = __insertionAdapterOfNotification.insertAndReturnId(notification);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateNotification(final Notification notification) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The rows-changed count from handle is not returned, so the caller cannot tell whether a
      // row matched.
      __updateAdapterOfNotification.handle(notification);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteNotification(final Notification notification) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfNotification.handle(notification);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Notification> getNotifications() {
    // Rows come with the largest DATE_RECEIVED first. SQLite sorts NULL below every value, so
    // under DESC the rows with no receive date come last.
    final String _sql = "SELECT * FROM NOTIFICATION ORDER BY DATE_RECEIVED DESC";
    // The query has no placeholders, so the pooled object is acquired for zero arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The cursor is read directly, with no in-memory copy and no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are located by name, so the order of SELECT * does not matter. A missing column
      // throws here.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "TITLE");
      final int _cursorIndexOfBody = CursorUtil.getColumnIndexOrThrow(_cursor, "BODY");
      final int _cursorIndexOfOriginalJson = CursorUtil.getColumnIndexOrThrow(_cursor, "ORIGINAL_JSON");
      final int _cursorIndexOfDateReceived = CursorUtil.getColumnIndexOrThrow(_cursor, "DATE_RECEIVED");
      final int _cursorIndexOfDateSeen = CursorUtil.getColumnIndexOrThrow(_cursor, "DATE_SEEN");
      final int _cursorIndexOfLocalNotificationType = CursorUtil.getColumnIndexOrThrow(_cursor, "LOCAL_NOTIFICATION_TYPE");
      final int _cursorIndexOfPushNotificationType = CursorUtil.getColumnIndexOrThrow(_cursor, "PUSH_NOTIFICATION_TYPE");
      final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "USERNAME");
      // The list is presized to the cursor's row count so it does not grow while it fills.
      final List<Notification> _result = new ArrayList<Notification>(_cursor.getCount());
      // moveToNext starts before the first row and visits each row once. An empty table gives an
      // empty list, never null.
      while(_cursor.moveToNext()) {
        final Notification _item;
        final Long _tmpId;
        // _id is read as a nullable Long, matching the Notification field, so a NULL key stays
        // null.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpBody;
        if (_cursor.isNull(_cursorIndexOfBody)) {
          _tmpBody = null;
        } else {
          _tmpBody = _cursor.getString(_cursorIndexOfBody);
        }
        final String _tmpOriginalJson;
        if (_cursor.isNull(_cursorIndexOfOriginalJson)) {
          _tmpOriginalJson = null;
        } else {
          _tmpOriginalJson = _cursor.getString(_cursorIndexOfOriginalJson);
        }
        final Date _tmpDateReceived;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfDateReceived)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfDateReceived);
        }
        // DateConverter.toDate receives the raw Long, including null for a NULL column, and its
        // result goes straight into the Notification.
        _tmpDateReceived = DateConverter.toDate(_tmp);
        final Date _tmpDateSeen;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfDateSeen)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfDateSeen);
        }
        _tmpDateSeen = DateConverter.toDate(_tmp_1);
        final int _tmpLocalNotificationType;
        // The type codes are read with getInt and no NULL check.
        _tmpLocalNotificationType = _cursor.getInt(_cursorIndexOfLocalNotificationType);
        final int _tmpPushNotificationType;
        _tmpPushNotificationType = _cursor.getInt(_cursorIndexOfPushNotificationType);
        final String _tmpUsername;
        if (_cursor.isNull(_cursorIndexOfUsername)) {
          _tmpUsername = null;
        } else {
          _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        }
        // Notification is built through its all-fields constructor, so the arguments must follow
        // the constructor's parameter order exactly; swapping two of the same type would not fail
        // to compile.
        _item = new Notification(_tmpId,_tmpTitle,_tmpBody,_tmpOriginalJson,_tmpDateReceived,_tmpDateSeen,_tmpLocalNotificationType,_tmpPushNotificationType,_tmpUsername);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even if building a Notification throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Notification> getUnseenNotifications() {
    // Same mapping as getNotifications, limited to rows whose DATE_SEEN is NULL. A row leaves this
    // list once updateNotification stores a seen date whose converted timestamp is non-null.
    final String _sql = "SELECT * FROM NOTIFICATION WHERE DATE_SEEN IS NULL ORDER BY DATE_RECEIVED DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "TITLE");
      final int _cursorIndexOfBody = CursorUtil.getColumnIndexOrThrow(_cursor, "BODY");
      final int _cursorIndexOfOriginalJson = CursorUtil.getColumnIndexOrThrow(_cursor, "ORIGINAL_JSON");
      final int _cursorIndexOfDateReceived = CursorUtil.getColumnIndexOrThrow(_cursor, "DATE_RECEIVED");
      final int _cursorIndexOfDateSeen = CursorUtil.getColumnIndexOrThrow(_cursor, "DATE_SEEN");
      final int _cursorIndexOfLocalNotificationType = CursorUtil.getColumnIndexOrThrow(_cursor, "LOCAL_NOTIFICATION_TYPE");
      final int _cursorIndexOfPushNotificationType = CursorUtil.getColumnIndexOrThrow(_cursor, "PUSH_NOTIFICATION_TYPE");
      final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "USERNAME");
      // Presized to the number of unseen rows.
      final List<Notification> _result = new ArrayList<Notification>(_cursor.getCount());
      // Each unseen row becomes one Notification. With no unseen rows the list is empty, not null.
      while(_cursor.moveToNext()) {
        final Notification _item;
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpBody;
        if (_cursor.isNull(_cursorIndexOfBody)) {
          _tmpBody = null;
        } else {
          _tmpBody = _cursor.getString(_cursorIndexOfBody);
        }
        final String _tmpOriginalJson;
        if (_cursor.isNull(_cursorIndexOfOriginalJson)) {
          _tmpOriginalJson = null;
        } else {
          _tmpOriginalJson = _cursor.getString(_cursorIndexOfOriginalJson);
        }
        final Date _tmpDateReceived;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfDateReceived)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfDateReceived);
        }
        _tmpDateReceived = DateConverter.toDate(_tmp);
        final Date _tmpDateSeen;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfDateSeen)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfDateSeen);
        }
        // Because of the WHERE clause, _tmp_1 is null for every row here, so the seen date comes
        // from DateConverter.toDate(null).
        _tmpDateSeen = DateConverter.toDate(_tmp_1);
        final int _tmpLocalNotificationType;
        _tmpLocalNotificationType = _cursor.getInt(_cursorIndexOfLocalNotificationType);
        final int _tmpPushNotificationType;
        _tmpPushNotificationType = _cursor.getInt(_cursorIndexOfPushNotificationType);
        final String _tmpUsername;
        if (_cursor.isNull(_cursorIndexOfUsername)) {
          _tmpUsername = null;
        } else {
          _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        }
        // The argument order must match the constructor, as in getNotifications.
        _item = new Notification(_tmpId,_tmpTitle,_tmpBody,_tmpOriginalJson,_tmpDateReceived,_tmpDateSeen,_tmpLocalNotificationType,_tmpPushNotificationType,_tmpUsername);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Released on every path, including a failure while reading a row.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an empty list: DateConverter is called through static methods, so no converter
  // instance has to be supplied for this DAO.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
