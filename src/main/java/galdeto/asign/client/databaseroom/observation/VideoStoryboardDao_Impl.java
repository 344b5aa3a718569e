/*
 * Stores and loads VideoStoryboard rows in the VideoStoryboard SQLite table through Room. Insert,
 * update and delete each go through a statement adapter built once in the constructor, and each
 * call runs inside its own transaction. deleteAllStoryboards borrows a shared statement for the
 * duration of one call. getAll and getById run a SELECT, find each column by name, and copy the
 * values into new VideoStoryboard objects. encoding_type is stored as an integer and converted
 * through PhotoEncodingTypeConverter on the way in and out, so the write binding and the read
 * mapping must stay in step when columns change.
 */
package galdeto.asign.client.databaseroom.observation;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import galdeto.asign.client.databaseroom.converters.PhotoEncodingTypeConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class VideoStoryboardDao_Impl extends VideoStoryboardDao {
  // Database that every statement runs against; its transactions wrap each write method.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<VideoStoryboard> __insertionAdapterOfVideoStoryboard;

  private final EntityDeletionOrUpdateAdapter<VideoStoryboard> __deletionAdapterOfVideoStoryboard;

  private final EntityDeletionOrUpdateAdapter<VideoStoryboard> __updateAdapterOfVideoStoryboard;

  // Statement object reused across calls, acquired before use and released afterwards in
  // deleteAllStoryboards.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllStoryboards;

  public VideoStoryboardDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfVideoStoryboard = new EntityInsertionAdapter<VideoStoryboard>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite picks the _id, while any other id is
        // written as given. For example, a new storyboard with id 0 gets the next id, but one with
        // id 42 is inserted as 42. OR ABORT makes a constraint conflict fail the statement and
        // throw.
        return "INSERT OR ABORT INTO `VideoStoryboard` (`_id`,`gr4_server_id`,`filename`,`data_hash`,`size_bytes`,`encoding_type`,`width`,`height`,`row_count`,`column_count`,`padding_pixels`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VideoStoryboard value) {
        // Placeholder positions 1 to 11 follow the column order in the INSERT text, so reordering
        // either one without the other writes values into the wrong columns.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getGr4ServerID());
        // filename and data_hash are the only columns that may be null here; a null value is bound
        // as SQL NULL instead of being passed to bindString.
        if (value.getFilename() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFilename());
        }
        if (value.getDataHash() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDataHash());
        }
        stmt.bindLong(5, value.getSizeBytes());
        // The encoding type is stored as the integer from typeToInt; the read methods turn it back
        // with intToType.
        stmt.bindLong(6, PhotoEncodingTypeConverter.typeToInt(value.getEncodingType()));
        stmt.bindLong(7, value.getWidth());
        stmt.bindLong(8, value.getHeight());
        stmt.bindLong(9, value.getRowCount());
        stmt.bindLong(10, value.getColumnCount());
        stmt.bindLong(11, value.getPaddingPixels());
      }
    };
    this.__deletionAdapterOfVideoStoryboard = new EntityDeletionOrUpdateAdapter<VideoStoryboard>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched on _id alone, so the other fields of the passed object play no part in
        // a delete.
        return "DELETE FROM `VideoStoryboard` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VideoStoryboard value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfVideoStoryboard = new EntityDeletionOrUpdateAdapter<VideoStoryboard>(__db) {
      @Override
      public String createQuery() {
        // SET rewrites every column, including _id, with the object's values; the WHERE clause
        // matches on that same id.
        return "UPDATE OR ABORT `VideoStoryboard` SET `_id` = ?,`gr4_server_id` = ?,`filename` = ?,`data_hash` = ?,`size_bytes` = ?,`encoding_type` = ?,`width` = ?,`height` = ?,`row_count` = ?,`column_count` = ?,`padding_pixels` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VideoStoryboard value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getGr4ServerID());
        if (value.getFilename() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFilename());
        }
        if (value.getDataHash() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDataHash());
        }
        stmt.bindLong(5, value.getSizeBytes());
        stmt.bindLong(6, PhotoEncodingTypeConverter.typeToInt(value.getEncodingType()));
        stmt.bindLong(7, value.getWidth());
        stmt.bindLong(8, value.getHeight());
        stmt.bindLong(9, value.getRowCount());
        stmt.bindLong(10, value.getColumnCount());
        stmt.bindLong(11, value.getPaddingPixels());
        // Position 12 fills the WHERE clause with the same id as position 1, so the update targets
        // the row whose _id equals the object's id.
        stmt.bindLong(12, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAllStoryboards = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // With no WHERE clause, this removes every row in the table.
        final String _query = "DELETE FROM VideoStoryboard";
        return _query;
      }
    };
  }

  @Override
  public long insert(final VideoStoryboard storyboard) {
    // Room check that throws if this blocking call is made while a suspending transaction is open
    // on the thread.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id SQLite reports for the new row, which is the assigned id when the
      // object's id was 0.
      long _result = __insertionAdapterOfVideoStoryboard.insertAndReturnId(storyboard);
      // Marked successful only after the insert returns; if it throws, endTransaction in finally
      // rolls the transaction back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final VideoStoryboard storyboard) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle's affected-row count is not used, so deleting a storyboard whose id is not in the
      // table completes quietly with no change.
      __deletionAdapterOfVideoStoryboard.handle(storyboard);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final VideoStoryboard storyboard) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Same as delete: an object whose id matches no row changes nothing and raises no error.
      __updateAdapterOfVideoStoryboard.handle(storyboard);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllStoryboards() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is taken before the transaction opens. It is released in finally only
    // after endTransaction, so it goes back for reuse even when execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllStoryboards.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllStoryboards.release(_stmt);
    }
  }

  @Override
  public List<VideoStoryboard> getAll() {
    final String _sql = "SELECT * FROM VideoStoryboard";
    // Query with zero bind arguments; the RoomSQLiteQuery is pooled and must be released in
    // finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false means the cursor is used as returned rather than copied, and null means no
    // cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are found once by name before the loop. A missing column throws here,
      // before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfGr4ServerID = CursorUtil.getColumnIndexOrThrow(_cursor, "gr4_server_id");
      final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
      final int _cursorIndexOfDataHash = CursorUtil.getColumnIndexOrThrow(_cursor, "data_hash");
      final int _cursorIndexOfSizeBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "size_bytes");
      final int _cursorIndexOfEncodingType = CursorUtil.getColumnIndexOrThrow(_cursor, "encoding_type");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfRowCount = CursorUtil.getColumnIndexOrThrow(_cursor, "row_count");
      final int _cursorIndexOfColumnCount = CursorUtil.getColumnIndexOrThrow(_cursor, "column_count");
      final int _cursorIndexOfPaddingPixels = CursorUtil.getColumnIndexOrThrow(_cursor, "padding_pixels");
      // Sized to the row count up front; an empty table returns an empty list, not null.
      final List<VideoStoryboard> _result = new ArrayList<VideoStoryboard>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final VideoStoryboard _item;
        _item = new VideoStoryboard();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmpGr4ServerID;
        _tmpGr4ServerID = _cursor.getLong(_cursorIndexOfGr4ServerID);
        _item.setGr4ServerID(_tmpGr4ServerID);
        final String _tmpFilename;
        // Checked for NULL so that a NULL in the column gives a null field on the object.
        if (_cursor.isNull(_cursorIndexOfFilename)) {
          _tmpFilename = null;
        } else {
          _tmpFilename = _cursor.getString(_cursorIndexOfFilename);
        }
        _item.setFilename(_tmpFilename);
        final String _tmpDataHash;
        if (_cursor.isNull(_cursorIndexOfDataHash)) {
          _tmpDataHash = null;
        } else {
          _tmpDataHash = _cursor.getString(_cursorIndexOfDataHash);
        }
        _item.setDataHash(_tmpDataHash);
        final long _tmpSizeBytes;
        _tmpSizeBytes = _cursor.getLong(_cursorIndexOfSizeBytes);
        _item.setSizeBytes(_tmpSizeBytes);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfEncodingType);
        // Turns the stored integer back into the encoding type through the same converter used
        // when binding.
        _item.setEncodingType(PhotoEncodingTypeConverter.intToType(_tmp));
        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
        _item.setWidth(_tmpWidth);
        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
        _item.setHeight(_tmpHeight);
        final int _tmpRowCount;
        _tmpRowCount = _cursor.getInt(_cursorIndexOfRowCount);
        _item.setRowCount(_tmpRowCount);
        final int _tmpColumnCount;
        _tmpColumnCount = _cursor.getInt(_cursorIndexOfColumnCount);
        _item.setColumnCount(_tmpColumnCount);
        final int _tmpPaddingPixels;
        _tmpPaddingPixels = _cursor.getInt(_cursorIndexOfPaddingPixels);
        _item.setPaddingPixels(_tmpPaddingPixels);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query happen on every exit, including
      // exceptions thrown while mapping.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public VideoStoryboard getById(final long id) {
    final String _sql = "SELECT * FROM VideoStoryboard WHERE _id = ?";
    // One bind slot for the id placeholder in the WHERE clause.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfGr4ServerID = CursorUtil.getColumnIndexOrThrow(_cursor, "gr4_server_id");
      final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
      final int _cursorIndexOfDataHash = CursorUtil.getColumnIndexOrThrow(_cursor, "data_hash");
      final int _cursorIndexOfSizeBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "size_bytes");
      final int _cursorIndexOfEncodingType = CursorUtil.getColumnIndexOrThrow(_cursor, "encoding_type");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfRowCount = CursorUtil.getColumnIndexOrThrow(_cursor, "row_count");
      final int _cursorIndexOfColumnCount = CursorUtil.getColumnIndexOrThrow(_cursor, "column_count");
      final int _cursorIndexOfPaddingPixels = CursorUtil.getColumnIndexOrThrow(_cursor, "padding_pixels");
      final VideoStoryboard _result;
      // Only the first matching row is read.
      if(_cursor.moveToFirst()) {
        _result = new VideoStoryboard();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final long _tmpGr4ServerID;
        _tmpGr4ServerID = _cursor.getLong(_cursorIndexOfGr4ServerID);
        _result.setGr4ServerID(_tmpGr4ServerID);
        final String _tmpFilename;
        if (_cursor.isNull(_cursorIndexOfFilename)) {
          _tmpFilename = null;
        } else {
          _tmpFilename = _cursor.getString(_cursorIndexOfFilename);
        }
        _result.setFilename(_tmpFilename);
        final String _tmpDataHash;
        if (_cursor.isNull(_cursorIndexOfDataHash)) {
          _tmpDataHash = null;
        } else {
          _tmpDataHash = _cursor.getString(_cursorIndexOfDataHash);
        }
        _result.setDataHash(_tmpDataHash);
        final long _tmpSizeBytes;
        _tmpSizeBytes = _cursor.getLong(_cursorIndexOfSizeBytes);
        _result.setSizeBytes(_tmpSizeBytes);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfEncodingType);
        _result.setEncodingType(PhotoEncodingTypeConverter.intToType(_tmp));
        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
        _result.setWidth(_tmpWidth);
        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
        _result.setHeight(_tmpHeight);
        final int _tmpRowCount;
        _tmpRowCount = _cursor.getInt(_cursorIndexOfRowCount);
        _result.setRowCount(_tmpRowCount);
        final int _tmpColumnCount;
        _tmpColumnCount = _cursor.getInt(_cursorIndexOfColumnCount);
        _result.setColumnCount(_tmpColumnCount);
        final int _tmpPaddingPixels;
        _tmpPaddingPixels = _cursor.getInt(_cursorIndexOfPaddingPixels);
        _result.setPaddingPixels(_tmpPaddingPixels);
      } else {
        // No row with that id yields null, so callers must handle a null result.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Reports no required converter classes; the converter methods used above are called statically
  // and need no instance.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
