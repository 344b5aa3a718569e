/*
 * Carries out each FileUploadGroupDao method against one RoomDatabase, turning FileUploadGroup
 * objects into bound SQL and cursor rows back into objects. The constructor builds three statement
 * adapters once. Insert, update and delete each run their adapter inside a transaction. The two
 * reads borrow a pooled query, walk a cursor and release both in a finally block. A null Java
 * field is written as SQL NULL, and a NULL column is read back as null.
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
public final class FileUploadGroupDao_Impl extends FileUploadGroupDao {
  private final RoomDatabase __db;

  // Built once here, so every insert reuses one compiled statement instead of preparing the SQL
  // again.
  private final EntityInsertionAdapter<FileUploadGroup> __insertionAdapterOfFileUploadGroup;

  private final EntityDeletionOrUpdateAdapter<FileUploadGroup> __deletionAdapterOfFileUploadGroup;

  private final EntityDeletionOrUpdateAdapter<FileUploadGroup> __updateAdapterOfFileUploadGroup;

  public FileUploadGroupDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFileUploadGroup = new EntityInsertionAdapter<FileUploadGroup>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict fail this statement with an exception rather than
        // replace or skip the row.
        return "INSERT OR ABORT INTO `FILE_UPLOAD_GROUP` (`_id`,`REQUESTED_COUNT`,`FINISHED_COUNT`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FileUploadGroup value) {
        // Placeholders are 1-based. Each nullable field is checked first because passing a null
        // Long to bindLong would unbox it and throw NullPointerException.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getRequestedCount() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getRequestedCount());
        }
        if (value.getFinishedCount() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getFinishedCount());
        }
      }
    };
    this.__deletionAdapterOfFileUploadGroup = new EntityDeletionOrUpdateAdapter<FileUploadGroup>(__db) {
      @Override
      public String createQuery() {
        // A null id binds NULL, and `_id = NULL` is true for no row, so nothing is deleted.
        return "DELETE FROM `FILE_UPLOAD_GROUP` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FileUploadGroup value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfFileUploadGroup = new EntityDeletionOrUpdateAdapter<FileUploadGroup>(__db) {
      @Override
      public String createQuery() {
        // The id is bound twice, once as the new value and once as the key. A group with id 7 and
        // counts 3 and 2 runs as SET _id=7, REQUESTED_COUNT=3, FINISHED_COUNT=2 WHERE _id=7.
        return "UPDATE OR ABORT `FILE_UPLOAD_GROUP` SET `_id` = ?,`REQUESTED_COUNT` = ?,`FINISHED_COUNT` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FileUploadGroup value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getRequestedCount() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getRequestedCount());
        }
        if (value.getFinishedCount() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getFinishedCount());
        }
        if (value.getId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getId());
        }
      }
    };
  }

  @Override
  public Long insertFileUploadGroup(final FileUploadGroup group) {
    // Guards against running this blocking call inside a suspending Room transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the SQLite row id of the new row. If it throws, setTransactionSuccessful is
      // skipped and endTransaction rolls the insert back.
      final Long _result = __insertionAdapterOfFileUploadGroup.insertAndReturnId(group);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateFileUploadGroup(final FileUploadGroup group) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The changed-row count from handle is dropped, so updating an id with no row ends quietly.
      __updateAdapterOfFileUploadGroup.handle(group);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteFileUploadGroup(final FileUploadGroup group) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfFileUploadGroup.handle(group);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<FileUploadGroup> getFileUploadGroups() {
    final String _sql = "SELECT * FROM FILE_UPLOAD_GROUP";
    // Zero arguments. The finally block closes the cursor and returns this pooled query on every
    // path, including an exception.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false means the cursor is not copied into memory, and null means no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are resolved by name once before the loop. A missing column throws
      // IllegalArgumentException instead of reading the wrong field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfRequestedCount = CursorUtil.getColumnIndexOrThrow(_cursor, "REQUESTED_COUNT");
      final int _cursorIndexOfFinishedCount = CursorUtil.getColumnIndexOrThrow(_cursor, "FINISHED_COUNT");
      // Presized to the row count; an empty table yields an empty list, never null.
      final List<FileUploadGroup> _result = new ArrayList<FileUploadGroup>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FileUploadGroup _item;
        final Long _tmpId;
        // isNull is checked first because getLong cannot return null, so a NULL id stays null.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final Integer _tmpRequestedCount;
        if (_cursor.isNull(_cursorIndexOfRequestedCount)) {
          _tmpRequestedCount = null;
        } else {
          _tmpRequestedCount = _cursor.getInt(_cursorIndexOfRequestedCount);
        }
        final Integer _tmpFinishedCount;
        if (_cursor.isNull(_cursorIndexOfFinishedCount)) {
          _tmpFinishedCount = null;
        } else {
          _tmpFinishedCount = _cursor.getInt(_cursorIndexOfFinishedCount);
        }
        _item = new FileUploadGroup(_tmpId,_tmpRequestedCount,_tmpFinishedCount);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<FileUploadGroup> getGroup(final Long id) {
    final String _sql = "SELECT * FROM FILE_UPLOAD_GROUP WHERE _id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, which matches no row, so getGroup(null) returns an empty list rather
    // than throwing.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfRequestedCount = CursorUtil.getColumnIndexOrThrow(_cursor, "REQUESTED_COUNT");
      final int _cursorIndexOfFinishedCount = CursorUtil.getColumnIndexOrThrow(_cursor, "FINISHED_COUNT");
      final List<FileUploadGroup> _result = new ArrayList<FileUploadGroup>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FileUploadGroup _item;
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final Integer _tmpRequestedCount;
        if (_cursor.isNull(_cursorIndexOfRequestedCount)) {
          _tmpRequestedCount = null;
        } else {
          _tmpRequestedCount = _cursor.getInt(_cursorIndexOfRequestedCount);
        }
        final Integer _tmpFinishedCount;
        if (_cursor.isNull(_cursorIndexOfFinishedCount)) {
          _tmpFinishedCount = null;
        } else {
          _tmpFinishedCount = _cursor.getInt(_cursorIndexOfFinishedCount);
        }
        _item = new FileUploadGroup(_tmpId,_tmpRequestedCount,_tmpFinishedCount);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    // Empty because every column maps straight to a Long or an Integer.
    return Collections.emptyList();
  }
}
