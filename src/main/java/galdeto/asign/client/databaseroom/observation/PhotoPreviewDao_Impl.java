/*
 * Maps PhotoPreview objects to and from the `PhotoPreview` table for the abstract PhotoPreviewDao.
 * The constructor builds one prepared-statement adapter each for insert, delete and update, all
 * bound to the same RoomDatabase. The write methods run their adapter inside a transaction that
 * commits only if the statement completes without throwing. The two read methods run a SELECT,
 * find each column by name, copy every row into a new PhotoPreview, then close the cursor and
 * release the pooled query. The row mapping is written out twice, once in getAll and once in
 * getByID, so a column change must be made in both places.
 */
package galdeto.asign.client.databaseroom.observation;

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

public final class PhotoPreviewDao_Impl extends PhotoPreviewDao {
  /**
   * Shared by every adapter and query method; every method checks the suspending-transaction guard
   * on it before touching the database.
   */
  private final RoomDatabase __db;

  /**
   * Binds all seven columns in table order; the statement text is built once, in createQuery.
   */
  private final EntityInsertionAdapter<PhotoPreview> __insertionAdapterOfPhotoPreview;

  /**
   * Matches rows on `_id` alone, so the other fields of the object passed in play no part in
   * choosing what is deleted.
   */
  private final EntityDeletionOrUpdateAdapter<PhotoPreview> __deletionAdapterOfPhotoPreview;

  /**
   * Rewrites every column of the row whose `_id` equals the object's current id.
   */
  private final EntityDeletionOrUpdateAdapter<PhotoPreview> __updateAdapterOfPhotoPreview;

  public PhotoPreviewDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPhotoPreview = new EntityInsertionAdapter<PhotoPreview>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so an unsaved object with id 0 does not insert
        // the literal key 0. With OR ABORT, a constraint conflict makes the statement fail with an
        // exception instead of replacing the row.
        return "INSERT OR ABORT INTO `PhotoPreview` (`_id`,`gr4_server_id`,`file_size`,`file_path`,`width`,`height`,`data_hash`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PhotoPreview value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getGr4ServerID());
        stmt.bindLong(3, value.getFileSize());
        // Nullable string columns get an explicit bindNull, because the statement is reused and a
        // slot must not keep a value from an earlier bind.
        if (value.getFilePath() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFilePath());
        }
        stmt.bindLong(5, value.getWidth());
        stmt.bindLong(6, value.getHeight());
        if (value.getDataHash() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDataHash());
        }
      }
    };
    this.__deletionAdapterOfPhotoPreview = new EntityDeletionOrUpdateAdapter<PhotoPreview>(__db) {
      @Override
      public String createQuery() {
        // Deleting an id that has no row affects zero rows and raises no error.
        return "DELETE FROM `PhotoPreview` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PhotoPreview value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfPhotoPreview = new EntityDeletionOrUpdateAdapter<PhotoPreview>(__db) {
      @Override
      public String createQuery() {
        // `_id` is both set and matched. Because slot 1 and slot 8 both receive getId(), the key
        // itself never changes through this statement.
        return "UPDATE OR ABORT `PhotoPreview` SET `_id` = ?,`gr4_server_id` = ?,`file_size` = ?,`file_path` = ?,`width` = ?,`height` = ?,`data_hash` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PhotoPreview value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getGr4ServerID());
        stmt.bindLong(3, value.getFileSize());
        if (value.getFilePath() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFilePath());
        }
        stmt.bindLong(5, value.getWidth());
        stmt.bindLong(6, value.getHeight());
        if (value.getDataHash() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDataHash());
        }
        // Slot 8 is the WHERE argument. An object whose id has no matching row updates nothing,
        // and the zero row count is not checked.
        stmt.bindLong(8, value.getId());
      }
    };
  }

  @Override
  public long insert(final PhotoPreview photo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The returned value is the new row id. The caller, not this method, must store it back on
      // the object.
      long _result = __insertionAdapterOfPhotoPreview.insertAndReturnId(photo);
      // Marking success before endTransaction commits the write. If the adapter throws, this line
      // is skipped and endTransaction in the finally block rolls the write back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final PhotoPreview photo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows affected, but the count is discarded, so the caller
      // cannot tell whether a row was actually removed.
      __deletionAdapterOfPhotoPreview.handle(photo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final PhotoPreview photo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The affected-row count is ignored here too, so updating a never-saved object fails
      // silently.
      __updateAdapterOfPhotoPreview.handle(photo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<PhotoPreview> getAll() {
    final String _sql = "SELECT * FROM PhotoPreview";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The read runs without a transaction. The finally block must close this cursor and return the
    // statement to Room's pool on every path, including when an exception is thrown.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // getColumnIndexOrThrow throws if the result set lacks a column. Because the query selects
      // `*`, a schema missing any of these seven columns fails here before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfGr4ServerID = CursorUtil.getColumnIndexOrThrow(_cursor, "gr4_server_id");
      final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfDataHash = CursorUtil.getColumnIndexOrThrow(_cursor, "data_hash");
      // getCount sizes the list up front; an empty table yields an empty list, not null.
      final List<PhotoPreview> _result = new ArrayList<PhotoPreview>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PhotoPreview _item;
        _item = new PhotoPreview();
        final long _tmpId;
        // Numeric columns are read with no null check, so a NULL stored in them is never mapped to
        // a Java null.
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmpGr4ServerID;
        _tmpGr4ServerID = _cursor.getLong(_cursorIndexOfGr4ServerID);
        _item.setGr4ServerID(_tmpGr4ServerID);
        final long _tmpFileSize;
        _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
        _item.setFileSize(_tmpFileSize);
        final String _tmpFilePath;
        // Only the two string columns use isNull, which keeps a stored NULL distinct from an empty
        // string.
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        }
        _item.setFilePath(_tmpFilePath);
        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
        _item.setWidth(_tmpWidth);
        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
        _item.setHeight(_tmpHeight);
        final String _tmpDataHash;
        if (_cursor.isNull(_cursorIndexOfDataHash)) {
          _tmpDataHash = null;
        } else {
          _tmpDataHash = _cursor.getString(_cursorIndexOfDataHash);
        }
        _item.setDataHash(_tmpDataHash);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // After release the pooled statement may be reused by another query, so it must not be
      // touched again.
      _statement.release();
    }
  }

  @Override
  public PhotoPreview getByID(final long id) {
    final String _sql = "SELECT * FROM PhotoPreview WHERE _id = ?";
    // The second argument tells the pool that the query needs one bind slot, matching the single
    // `?`.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfGr4ServerID = CursorUtil.getColumnIndexOrThrow(_cursor, "gr4_server_id");
      final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfDataHash = CursorUtil.getColumnIndexOrThrow(_cursor, "data_hash");
      final PhotoPreview _result;
      // Only the first row is read. Since `_id` is matched exactly, at most one row is expected,
      // and an unknown id returns null rather than throwing.
      if(_cursor.moveToFirst()) {
        _result = new PhotoPreview();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final long _tmpGr4ServerID;
        _tmpGr4ServerID = _cursor.getLong(_cursorIndexOfGr4ServerID);
        _result.setGr4ServerID(_tmpGr4ServerID);
        final long _tmpFileSize;
        _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
        _result.setFileSize(_tmpFileSize);
        final String _tmpFilePath;
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        }
        _result.setFilePath(_tmpFilePath);
        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
        _result.setWidth(_tmpWidth);
        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
        _result.setHeight(_tmpHeight);
        final String _tmpDataHash;
        if (_cursor.isNull(_cursorIndexOfDataHash)) {
          _tmpDataHash = null;
        } else {
          _tmpDataHash = _cursor.getString(_cursorIndexOfDataHash);
        }
        _result.setDataHash(_tmpDataHash);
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
    // An empty list means none of the mapped columns needs a type converter.
    return Collections.emptyList();
  }
}
