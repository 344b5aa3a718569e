/*
 * Backs the mission stream DAO. Whole-object insert, update and delete go through adapters that
 * bind every MissionStreamObservation field into fixed SQL, while the two single-column updates
 * reuse shared prepared statements keyed on server_id. The lookup binds the server id into a
 * pooled query and rebuilds one object from the first row through its setters. Each write runs in
 * its own transaction on the shared __db handle. Nullable Integer and Long fields are stored as
 * SQL NULL when unset, and was_updated is stored as 1 or 0.
 */
package galdeto.asign.client.databaseroom;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MissionStreamDao_Impl extends MissionStreamDao {
  private final RoomDatabase __db;

  // These adapters serve the whole-object writes; each pairs an SQL string with a bind method
  // whose positions must follow that string's column order.
  private final EntityInsertionAdapter<MissionStreamObservation> __insertionAdapterOfMissionStreamObservation;

  private final EntityDeletionOrUpdateAdapter<MissionStreamObservation> __deletionAdapterOfMissionStreamObservation;

  private final EntityDeletionOrUpdateAdapter<MissionStreamObservation> __updateAdapterOfMissionStreamObservation;

  // These prepared statements are shared across calls. Each acquire below is paired with a release
  // in a finally block.
  private final SharedSQLiteStatement __preparedStmtOfUpdateFirstSeenDate;

  private final SharedSQLiteStatement __preparedStmtOfSetWasUpdatedStatus;

  public MissionStreamDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMissionStreamObservation = new EntityInsertionAdapter<MissionStreamObservation>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL so the database assigns the key. OR ABORT turns a key
        // or constraint clash into an exception.
        return "INSERT OR ABORT INTO `MissionStream` (`_id`,`observation_type`,`server_id`,`user_name`,`created_date`,`downloaded_date`,`thumbnail_url`,`preview_url`,`first_seen_date`,`was_updated`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MissionStreamObservation value) {
        stmt.bindLong(1, value.getId());
        // The observation type is a nullable Integer, so an unset type is stored as NULL rather
        // than 0.
        if (value.getObservationType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getObservationType());
        }
        // server_id is bound with no null check. It is the key that the two targeted updates and
        // the lookup match on.
        stmt.bindLong(3, value.getServerId());
        if (value.getUserName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUserName());
        }
        // The dates here are nullable Longs: null is bound as SQL NULL, and any other value as its
        // number.
        if (value.getCreatedDate() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getCreatedDate());
        }
        if (value.getDownloadedDate() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getDownloadedDate());
        }
        if (value.getThumbnailUrl() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getThumbnailUrl());
        }
        if (value.getPreviewUrl() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPreviewUrl());
        }
        if (value.getFirstSeenDate() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getFirstSeenDate());
        }
        final int _tmp;
        // The boolean is stored as an integer: true as 1, false as 0.
        _tmp = value.getWasUpdated() ? 1 : 0;
        stmt.bindLong(10, _tmp);
      }
    };
    this.__deletionAdapterOfMissionStreamObservation = new EntityDeletionOrUpdateAdapter<MissionStreamObservation>(__db) {
      @Override
      public String createQuery() {
        // Delete matches on the local _id, not on server_id.
        return "DELETE FROM `MissionStream` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MissionStreamObservation value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfMissionStreamObservation = new EntityDeletionOrUpdateAdapter<MissionStreamObservation>(__db) {
      @Override
      public String createQuery() {
        // Rewrites every column of the row whose _id equals the object's _id, so server_id can
        // change through this path.
        return "UPDATE OR ABORT `MissionStream` SET `_id` = ?,`observation_type` = ?,`server_id` = ?,`user_name` = ?,`created_date` = ?,`downloaded_date` = ?,`thumbnail_url` = ?,`preview_url` = ?,`first_seen_date` = ?,`was_updated` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MissionStreamObservation value) {
        stmt.bindLong(1, value.getId());
        if (value.getObservationType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getObservationType());
        }
        stmt.bindLong(3, value.getServerId());
        if (value.getUserName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUserName());
        }
        if (value.getCreatedDate() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getCreatedDate());
        }
        if (value.getDownloadedDate() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getDownloadedDate());
        }
        if (value.getThumbnailUrl() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getThumbnailUrl());
        }
        if (value.getPreviewUrl() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPreviewUrl());
        }
        if (value.getFirstSeenDate() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getFirstSeenDate());
        }
        final int _tmp;
        _tmp = value.getWasUpdated() ? 1 : 0;
        stmt.bindLong(10, _tmp);
        // Position 11 feeds WHERE _id. An object whose id matches no row updates nothing, and
        // because update returns void the caller is not told.
        stmt.bindLong(11, value.getId());
      }
    };
    this.__preparedStmtOfUpdateFirstSeenDate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The first placeholder is the new value and the second is the server id it applies to.
        final String _query = "UPDATE MissionStream SET first_seen_date = ? WHERE server_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfSetWasUpdatedStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE MissionStream SET was_updated = ? WHERE server_id = ?";
        return _query;
      }
    };
  }

  @Override
  public long insert(final MissionStreamObservation observation) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the new row id, which save() in MissionStreamObservation stores back on the
      // object.
      long _result = __insertionAdapterOfMissionStreamObservation.insertAndReturnId(observation);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final MissionStreamObservation observation) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The affected-row count from handle is discarded.
      __updateAdapterOfMissionStreamObservation.handle(observation);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final MissionStreamObservation observation) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfMissionStreamObservation.handle(observation);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateFirstSeenDate(final long serverId, final long firstSeenDate) {
    __db.assertNotSuspendingTransaction();
    // Takes the shared prepared statement before binding; the release in finally makes it
    // available to the next call.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFirstSeenDate.acquire();
    int _argIndex = 1;
    // The SET value fills placeholder 1 and the WHERE key fills placeholder 2, the reverse of the
    // parameter order. For example, updateFirstSeenDate(42, 1000) sets first_seen_date to 1000
    // where server_id is 42.
    _stmt.bindLong(_argIndex, firstSeenDate);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, serverId);
    __db.beginTransaction();
    try {
      // The affected-row count is ignored, so an unknown server id does nothing and raises no
      // error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement is released after the transaction ends, on both success and failure, so
      // later calls can use it again.
      __preparedStmtOfUpdateFirstSeenDate.release(_stmt);
    }
  }

  @Override
  public void setWasUpdatedStatus(final long serverId, final boolean wasUpdated) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetWasUpdatedStatus.acquire();
    int _argIndex = 1;
    // true is bound as 1 and false as 0, matching how the adapters store was_updated.
    final int _tmp = wasUpdated ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, serverId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetWasUpdatedStatus.release(_stmt);
    }
  }

  @Override
  public MissionStreamObservation getMissionStreamByServerId(final long serverId) {
    // LIMIT 1 returns at most one row. If several rows share a server id, one of them comes back,
    // and no ORDER BY decides which.
    final String _sql = "SELECT * FROM MissionStream WHERE server_id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, serverId);
    __db.assertNotSuspendingTransaction();
    // The cursor is read directly, with no in-memory copy and no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfObservationType = CursorUtil.getColumnIndexOrThrow(_cursor, "observation_type");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "user_name");
      final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "created_date");
      final int _cursorIndexOfDownloadedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded_date");
      final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
      final int _cursorIndexOfPreviewUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_url");
      final int _cursorIndexOfFirstSeenDate = CursorUtil.getColumnIndexOrThrow(_cursor, "first_seen_date");
      final int _cursorIndexOfWasUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "was_updated");
      final MissionStreamObservation _result;
      // If no row matches, the result is null.
      if(_cursor.moveToFirst()) {
        _result = new MissionStreamObservation();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final Integer _tmpObservationType;
        // Nullable columns are checked for NULL first, so an unset type, date or string comes back
        // as null instead of a number or text.
        if (_cursor.isNull(_cursorIndexOfObservationType)) {
          _tmpObservationType = null;
        } else {
          _tmpObservationType = _cursor.getInt(_cursorIndexOfObservationType);
        }
        _result.setObservationType(_tmpObservationType);
        final long _tmpServerId;
        _tmpServerId = _cursor.getLong(_cursorIndexOfServerId);
        _result.setServerId(_tmpServerId);
        final String _tmpUserName;
        if (_cursor.isNull(_cursorIndexOfUserName)) {
          _tmpUserName = null;
        } else {
          _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
        }
        _result.setUserName(_tmpUserName);
        final Long _tmpCreatedDate;
        if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
          _tmpCreatedDate = null;
        } else {
          _tmpCreatedDate = _cursor.getLong(_cursorIndexOfCreatedDate);
        }
        _result.setCreatedDate(_tmpCreatedDate);
        final Long _tmpDownloadedDate;
        if (_cursor.isNull(_cursorIndexOfDownloadedDate)) {
          _tmpDownloadedDate = null;
        } else {
          _tmpDownloadedDate = _cursor.getLong(_cursorIndexOfDownloadedDate);
        }
        _result.setDownloadedDate(_tmpDownloadedDate);
        final String _tmpThumbnailUrl;
        if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
          _tmpThumbnailUrl = null;
        } else {
          _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
        }
        _result.setThumbnailUrl(_tmpThumbnailUrl);
        final String _tmpPreviewUrl;
        if (_cursor.isNull(_cursorIndexOfPreviewUrl)) {
          _tmpPreviewUrl = null;
        } else {
          _tmpPreviewUrl = _cursor.getString(_cursorIndexOfPreviewUrl);
        }
        _result.setPreviewUrl(_tmpPreviewUrl);
        final Long _tmpFirstSeenDate;
        if (_cursor.isNull(_cursorIndexOfFirstSeenDate)) {
          _tmpFirstSeenDate = null;
        } else {
          _tmpFirstSeenDate = _cursor.getLong(_cursorIndexOfFirstSeenDate);
        }
        _result.setFirstSeenDate(_tmpFirstSeenDate);
        final boolean _tmpWasUpdated;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfWasUpdated);
        // Any non-zero stored value reads back as true, not only 1.
        _tmpWasUpdated = _tmp != 0;
        _result.setWasUpdated(_tmpWasUpdated);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even if reading a column throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an empty list: this DAO needs no converter instances supplied from outside.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
