/*
 * Carries out every FileUploadGroupMemberDao method against one RoomDatabase, mapping
 * FileUploadGroupMember objects to five-column rows and back. Three statement adapters are built
 * once in the constructor and shared by all later insert, update and delete calls, each of which
 * runs in its own transaction. The six reads each borrow a pooled query, bind any argument, walk a
 * cursor column by column and, in a finally block, close the cursor and release the query. Four
 * reads return lists, which are empty when nothing matches. Two return a single member or null.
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
public final class FileUploadGroupMemberDao_Impl extends FileUploadGroupMemberDao {
  // Database that every adapter and query runs on. The adapters hold it so they can compile and
  // reuse their statements.
  private final RoomDatabase __db;

  // Created once here, so each insert reuses one compiled statement rather than preparing the SQL
  // anew.
  private final EntityInsertionAdapter<FileUploadGroupMember> __insertionAdapterOfFileUploadGroupMember;

  private final EntityDeletionOrUpdateAdapter<FileUploadGroupMember> __deletionAdapterOfFileUploadGroupMember;

  private final EntityDeletionOrUpdateAdapter<FileUploadGroupMember> __updateAdapterOfFileUploadGroupMember;

  public FileUploadGroupMemberDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFileUploadGroupMember = new EntityInsertionAdapter<FileUploadGroupMember>(__db) {
      @Override
      public String createQuery() {
        // The five placeholders are bound in this column order by bind below. OR ABORT turns a
        // constraint conflict into an exception that ends the statement without touching existing
        // rows.
        return "INSERT OR ABORT INTO `FILE_UPLOAD_GROUP_MEMBER` (`_id`,`GROUP_ID`,`POSITION`,`PHOTO_ID`,`PHOTO_ROIID`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FileUploadGroupMember value) {
        // Each nullable getter is tested before binding, because bindLong takes a primitive and
        // unboxing a null would throw NullPointerException. Null fields are stored as SQL NULL.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getGroupId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getGroupId());
        }
        if (value.getPosition() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getPosition());
        }
        if (value.getPhotoId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getPhotoId());
        }
        if (value.getPhotoROIId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getPhotoROIId());
        }
      }
    };
    this.__deletionAdapterOfFileUploadGroupMember = new EntityDeletionOrUpdateAdapter<FileUploadGroupMember>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched only by _id, so the member's other fields don't affect which row goes.
        // A member with a null id binds NULL and deletes nothing.
        return "DELETE FROM `FILE_UPLOAD_GROUP_MEMBER` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FileUploadGroupMember value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfFileUploadGroupMember = new EntityDeletionOrUpdateAdapter<FileUploadGroupMember>(__db) {
      @Override
      public String createQuery() {
        // Six placeholders: five for the new values and a sixth that repeats the id as the key. A
        // member with id 12 moved to group 4 at position 2 runs as SET _id=12, GROUP_ID=4,
        // POSITION=2, then the photo links, WHERE _id=12.
        return "UPDATE OR ABORT `FILE_UPLOAD_GROUP_MEMBER` SET `_id` = ?,`GROUP_ID` = ?,`POSITION` = ?,`PHOTO_ID` = ?,`PHOTO_ROIID` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FileUploadGroupMember value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getGroupId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getGroupId());
        }
        if (value.getPosition() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getPosition());
        }
        if (value.getPhotoId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getPhotoId());
        }
        if (value.getPhotoROIId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getPhotoROIId());
        }
        // Binding the id again selects the row to change; with a null id no row is updated.
        if (value.getId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getId());
        }
      }
    };
  }

  @Override
  public Long insertFileUploadGroupMember(final FileUploadGroupMember member) {
    // Refuses to run inside a suspending Room transaction, since this is a blocking call.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the SQLite row id of the new row. Any exception skips setTransactionSuccessful, so
      // endTransaction in the finally block rolls the insert back.
      final Long _result = __insertionAdapterOfFileUploadGroupMember.insertAndReturnId(member);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateFileUploadGroupMember(final FileUploadGroupMember member) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The changed-row count from handle is discarded, so updating a member whose _id has no row
      // ends quietly with no change.
      __updateAdapterOfFileUploadGroupMember.handle(member);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteFileUploadGroupMember(final FileUploadGroupMember member) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Follows the same transaction pattern as update. Deleting a member whose row is already
      // gone also ends without error.
      __deletionAdapterOfFileUploadGroupMember.handle(member);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<FileUploadGroupMember> getFileUploadGroupMembers() {
    final String _sql = "SELECT * FROM FILE_UPLOAD_GROUP_MEMBER";
    // Takes no arguments. The query object comes from Room's pool and goes back to it in the
    // finally block below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false leaves the cursor uncopied, and null passes no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indices are resolved by name once. A column absent from the result throws
      // IllegalArgumentException before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "GROUP_ID");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "POSITION");
      final int _cursorIndexOfPhotoId = CursorUtil.getColumnIndexOrThrow(_cursor, "PHOTO_ID");
      final int _cursorIndexOfPhotoROIId = CursorUtil.getColumnIndexOrThrow(_cursor, "PHOTO_ROIID");
      // Capacity comes from the row count; an empty table gives an empty, non-null list.
      final List<FileUploadGroupMember> _result = new ArrayList<FileUploadGroupMember>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FileUploadGroupMember _item;
        final Long _tmpId;
        // isNull is tested first so a NULL column becomes a null field, since getLong and getInt
        // cannot return null.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final Long _tmpGroupId;
        if (_cursor.isNull(_cursorIndexOfGroupId)) {
          _tmpGroupId = null;
        } else {
          _tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId);
        }
        final Integer _tmpPosition;
        if (_cursor.isNull(_cursorIndexOfPosition)) {
          _tmpPosition = null;
        } else {
          _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        }
        final Integer _tmpPhotoId;
        if (_cursor.isNull(_cursorIndexOfPhotoId)) {
          _tmpPhotoId = null;
        } else {
          _tmpPhotoId = _cursor.getInt(_cursorIndexOfPhotoId);
        }
        final Integer _tmpPhotoROIId;
        if (_cursor.isNull(_cursorIndexOfPhotoROIId)) {
          _tmpPhotoROIId = null;
        } else {
          _tmpPhotoROIId = _cursor.getInt(_cursorIndexOfPhotoROIId);
        }
        // Arguments must stay in constructor order: id, group id, position, photo id, photo ROI
        // id.
        _item = new FileUploadGroupMember(_tmpId,_tmpGroupId,_tmpPosition,_tmpPhotoId,_tmpPhotoROIId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs on every path, including an exception during mapping, so neither the cursor nor the
      // pooled query is left open.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<FileUploadGroupMember> getGroupMembers(final Long groupId) {
    // Ascending POSITION returns members in stored order. SQLite sorts rows with a NULL POSITION
    // before all others.
    final String _sql = "SELECT * FROM FILE_UPLOAD_GROUP_MEMBER WHERE GROUP_ID = ? ORDER BY POSITION ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null groupId binds NULL, and GROUP_ID = NULL is never true. The result is therefore empty
    // rather than the members that have no group.
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, groupId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "GROUP_ID");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "POSITION");
      final int _cursorIndexOfPhotoId = CursorUtil.getColumnIndexOrThrow(_cursor, "PHOTO_ID");
      final int _cursorIndexOfPhotoROIId = CursorUtil.getColumnIndexOrThrow(_cursor, "PHOTO_ROIID");
      final List<FileUploadGroupMember> _result = new ArrayList<FileUploadGroupMember>(_cursor.getCount());
      // Every matching row becomes one member; rows come back already ordered by the SQL, so no
      // sorting is done here.
      while(_cursor.moveToNext()) {
        final FileUploadGroupMember _item;
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final Long _tmpGroupId;
        if (_cursor.isNull(_cursorIndexOfGroupId)) {
          _tmpGroupId = null;
        } else {
          _tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId);
        }
        final Integer _tmpPosition;
        if (_cursor.isNull(_cursorIndexOfPosition)) {
          _tmpPosition = null;
        } else {
          _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        }
        final Integer _tmpPhotoId;
        if (_cursor.isNull(_cursorIndexOfPhotoId)) {
          _tmpPhotoId = null;
        } else {
          _tmpPhotoId = _cursor.getInt(_cursorIndexOfPhotoId);
        }
        final Integer _tmpPhotoROIId;
        if (_cursor.isNull(_cursorIndexOfPhotoROIId)) {
          _tmpPhotoROIId = null;
        } else {
          _tmpPhotoROIId = _cursor.getInt(_cursorIndexOfPhotoROIId);
        }
        _item = new FileUploadGroupMember(_tmpId,_tmpGroupId,_tmpPosition,_tmpPhotoId,_tmpPhotoROIId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<FileUploadGroupMember> getGroupMembersWithPhotosAssociated() {
    // The IS NOT NULL filter runs in SQL, so only members linked to a photo come back. No
    // parameter is bound.
    final String _sql = "SELECT * FROM FILE_UPLOAD_GROUP_MEMBER WHERE PHOTO_ID IS NOT NULL";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "GROUP_ID");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "POSITION");
      final int _cursorIndexOfPhotoId = CursorUtil.getColumnIndexOrThrow(_cursor, "PHOTO_ID");
      final int _cursorIndexOfPhotoROIId = CursorUtil.getColumnIndexOrThrow(_cursor, "PHOTO_ROIID");
      final List<FileUploadGroupMember> _result = new ArrayList<FileUploadGroupMember>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FileUploadGroupMember _item;
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final Long _tmpGroupId;
        if (_cursor.isNull(_cursorIndexOfGroupId)) {
          _tmpGroupId = null;
        } else {
          _tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId);
        }
        final Integer _tmpPosition;
        if (_cursor.isNull(_cursorIndexOfPosition)) {
          _tmpPosition = null;
        } else {
          _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        }
        final Integer _tmpPhotoId;
        if (_cursor.isNull(_cursorIndexOfPhotoId)) {
          _tmpPhotoId = null;
        } else {
          _tmpPhotoId = _cursor.getInt(_cursorIndexOfPhotoId);
        }
        final Integer _tmpPhotoROIId;
        if (_cursor.isNull(_cursorIndexOfPhotoROIId)) {
          _tmpPhotoROIId = null;
        } else {
          _tmpPhotoROIId = _cursor.getInt(_cursorIndexOfPhotoROIId);
        }
        _item = new FileUploadGroupMember(_tmpId,_tmpGroupId,_tmpPosition,_tmpPhotoId,_tmpPhotoROIId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<FileUploadGroupMember> getGroupMembersWithPhotoROIsAssociated() {
    // Applies the same filter to PHOTO_ROIID. A member linked to both a photo and a photo ROI
    // appears in this list and in the photo list.
    final String _sql = "SELECT * FROM FILE_UPLOAD_GROUP_MEMBER WHERE PHOTO_ROIID IS NOT NULL";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "GROUP_ID");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "POSITION");
      final int _cursorIndexOfPhotoId = CursorUtil.getColumnIndexOrThrow(_cursor, "PHOTO_ID");
      final int _cursorIndexOfPhotoROIId = CursorUtil.getColumnIndexOrThrow(_cursor, "PHOTO_ROIID");
      final List<FileUploadGroupMember> _result = new ArrayList<FileUploadGroupMember>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FileUploadGroupMember _item;
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final Long _tmpGroupId;
        if (_cursor.isNull(_cursorIndexOfGroupId)) {
          _tmpGroupId = null;
        } else {
          _tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId);
        }
        final Integer _tmpPosition;
        if (_cursor.isNull(_cursorIndexOfPosition)) {
          _tmpPosition = null;
        } else {
          _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        }
        final Integer _tmpPhotoId;
        if (_cursor.isNull(_cursorIndexOfPhotoId)) {
          _tmpPhotoId = null;
        } else {
          _tmpPhotoId = _cursor.getInt(_cursorIndexOfPhotoId);
        }
        final Integer _tmpPhotoROIId;
        if (_cursor.isNull(_cursorIndexOfPhotoROIId)) {
          _tmpPhotoROIId = null;
        } else {
          _tmpPhotoROIId = _cursor.getInt(_cursorIndexOfPhotoROIId);
        }
        _item = new FileUploadGroupMember(_tmpId,_tmpGroupId,_tmpPosition,_tmpPhotoId,_tmpPhotoROIId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public FileUploadGroupMember fetchGroupMembershipForPhoto(final long photoId) {
    // LIMIT 1 with no ORDER BY: if several members share a PHOTO_ID, SQLite returns whichever row
    // it reaches first.
    final String _sql = "SELECT * FROM FILE_UPLOAD_GROUP_MEMBER WHERE PHOTO_ID = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // photoId is a primitive long, so there is no null case and it is bound directly.
    _statement.bindLong(_argIndex, photoId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "GROUP_ID");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "POSITION");
      final int _cursorIndexOfPhotoId = CursorUtil.getColumnIndexOrThrow(_cursor, "PHOTO_ID");
      final int _cursorIndexOfPhotoROIId = CursorUtil.getColumnIndexOrThrow(_cursor, "PHOTO_ROIID");
      final FileUploadGroupMember _result;
      // moveToFirst is false when no row matched, and the method then returns null instead of
      // throwing.
      if(_cursor.moveToFirst()) {
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final Long _tmpGroupId;
        if (_cursor.isNull(_cursorIndexOfGroupId)) {
          _tmpGroupId = null;
        } else {
          _tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId);
        }
        final Integer _tmpPosition;
        if (_cursor.isNull(_cursorIndexOfPosition)) {
          _tmpPosition = null;
        } else {
          _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        }
        final Integer _tmpPhotoId;
        if (_cursor.isNull(_cursorIndexOfPhotoId)) {
          _tmpPhotoId = null;
        } else {
          _tmpPhotoId = _cursor.getInt(_cursorIndexOfPhotoId);
        }
        final Integer _tmpPhotoROIId;
        if (_cursor.isNull(_cursorIndexOfPhotoROIId)) {
          _tmpPhotoROIId = null;
        } else {
          _tmpPhotoROIId = _cursor.getInt(_cursorIndexOfPhotoROIId);
        }
        _result = new FileUploadGroupMember(_tmpId,_tmpGroupId,_tmpPosition,_tmpPhotoId,_tmpPhotoROIId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public FileUploadGroupMember fetchGroupMembershipForPhotoROI(final long photoROIId) {
    // Mirrors the photo lookup on PHOTO_ROIID, with the same one-row limit and a null result when
    // no member matches.
    final String _sql = "SELECT * FROM FILE_UPLOAD_GROUP_MEMBER WHERE PHOTO_ROIID = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, photoROIId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "GROUP_ID");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "POSITION");
      final int _cursorIndexOfPhotoId = CursorUtil.getColumnIndexOrThrow(_cursor, "PHOTO_ID");
      final int _cursorIndexOfPhotoROIId = CursorUtil.getColumnIndexOrThrow(_cursor, "PHOTO_ROIID");
      final FileUploadGroupMember _result;
      // At most one row can be present because of LIMIT 1, so only the first position is read.
      if(_cursor.moveToFirst()) {
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final Long _tmpGroupId;
        if (_cursor.isNull(_cursorIndexOfGroupId)) {
          _tmpGroupId = null;
        } else {
          _tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId);
        }
        final Integer _tmpPosition;
        if (_cursor.isNull(_cursorIndexOfPosition)) {
          _tmpPosition = null;
        } else {
          _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        }
        final Integer _tmpPhotoId;
        if (_cursor.isNull(_cursorIndexOfPhotoId)) {
          _tmpPhotoId = null;
        } else {
          _tmpPhotoId = _cursor.getInt(_cursorIndexOfPhotoId);
        }
        final Integer _tmpPhotoROIId;
        if (_cursor.isNull(_cursorIndexOfPhotoROIId)) {
          _tmpPhotoROIId = null;
        } else {
          _tmpPhotoROIId = _cursor.getInt(_cursorIndexOfPhotoROIId);
        }
        _result = new FileUploadGroupMember(_tmpId,_tmpGroupId,_tmpPosition,_tmpPhotoId,_tmpPhotoROIId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    // Empty because every column maps directly to a Long or an Integer, so no type converter is
    // needed.
    return Collections.emptyList();
  }
}
