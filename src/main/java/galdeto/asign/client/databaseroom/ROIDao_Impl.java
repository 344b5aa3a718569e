/*
 * Stores and reads ROI records in the Roi table of a Room database. Writes map the object's
 * thirteen fields to columns in a fixed order, and reads rebuild objects through the ROI
 * constructor. The constructor builds three statement adapters and one shared statement on the
 * same database, and the insert, update and two delete methods each run one of them inside a
 * transaction that commits only if the statement returns without throwing. Every read method
 * follows one pattern: bind any arguments to a pooled query, open a cursor, look up each column
 * index by name, turn rows into ROI objects, then close the cursor and release the query in a
 * finally block. A row counts as pending while its send_finished_date is 0, and three of the
 * queries filter on that.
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

import galdeto.asign.client.databaseroom.converters.JSONConverter;
import galdeto.asign.client.databaseroom.converters.ObservationTypeConverter;
import galdeto.asign.client.databaseroom.observation.Observation.Type;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

@SuppressWarnings("unchecked")
public final class ROIDao_Impl extends ROIDao {
  /**
   * Database that every adapter, shared statement and query here runs against. It also supplies
   * the begin, success and end transaction calls that each write method wraps around its
   * statement.
   */
  private final RoomDatabase __db;

  /**
   * Inserts one full row per call. The anonymous class below binds fields to placeholders 1 to 13
   * in the same order as the column list in its SQL.
   */
  private final EntityInsertionAdapter<ROI> __insertionAdapterOfROI;

  /**
   * Deletes by primary key only; the adapter reads no field of the passed ROI except id.
   */
  private final EntityDeletionOrUpdateAdapter<ROI> __deletionAdapterOfROI;

  /**
   * Rewrites every column of the row whose _id matches the object's id, so a partly filled ROI
   * overwrites stored values with whatever its fields hold.
   */
  private final EntityDeletionOrUpdateAdapter<ROI> __updateAdapterOfROI;

  /**
   * Reusable DELETE with no arguments. Each use must pair acquire with release, or the statement
   * stays checked out.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllRois;

  /**
   * Only stores the database and builds the statement holders. No SQL runs here, because each
   * holder asks its createQuery for the text only when a statement is first needed.
   */
  public ROIDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfROI = new EntityInsertionAdapter<ROI>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR ABORT makes a constraint conflict throw instead of replacing an existing row.
        // nullif turns an id of 0 into NULL, so the database supplies the key: a new ROI with id 0
        // gets a key chosen by the database, while one with id 7 is written with key 7.
        return "INSERT OR ABORT INTO `Roi` (`_id`,`observation_id`,`server_roiid`,`type`,`server_host`,`hash_md5`,`file_name`,`file_size`,`original_request`,`extra_data_json`,`request_date`,`send_start_date`,`send_finished_date`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ROI value) {
        // Placeholder order must match the column list in createQuery above. Shifting one index
        // would write every later field into the wrong column without any error.
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.observationID);
        stmt.bindLong(3, value.serverROIID);
        // The enum is stored as an int. The read methods reverse it with intToType, so the two
        // conversions must stay consistent with each other.
        stmt.bindLong(4, ObservationTypeConverter.typeToInt(value.type));
        // bindString is never given null. An absent value is bound as SQL NULL instead, and the
        // same null check repeats for each string column below.
        if (value.serverHost == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.serverHost);
        }
        if (value.hashMD5 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.hashMD5);
        }
        if (value.filename == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.filename);
        }
        // fileSize is a primitive long, so it is always bound as a number and the column never
        // receives NULL from this adapter.
        stmt.bindLong(8, value.fileSize);
        if (value.originalRequest == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.originalRequest);
        }
        // The JSON object is turned into text once, and that text, not the object, decides between
        // a NULL bind and a string bind.
        final String _tmp = JSONConverter.toString(value.extraData);
        if (_tmp == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp);
        }
        // The three dates are primitive longs bound as numbers. A sendFinishedDate of 0 is what
        // the pending queries select on.
        stmt.bindLong(11, value.requestReceivedDate);
        stmt.bindLong(12, value.sendBeginDate);
        stmt.bindLong(13, value.sendFinishedDate);
      }
    };
    this.__deletionAdapterOfROI = new EntityDeletionOrUpdateAdapter<ROI>(__db) {
      @Override
      public String createQuery() {
        // Matches on _id alone. An ROI whose id was never set from a stored row deletes whatever
        // row has that id value, or nothing if none has it.
        return "DELETE FROM `Roi` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ROI value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfROI = new EntityDeletionOrUpdateAdapter<ROI>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means that if the new values clash with a unique constraint on another row,
        // that row is removed instead of the update failing. _id is both set and matched with the
        // same value, so an update never moves a row to a new key.
        return "UPDATE OR REPLACE `Roi` SET `_id` = ?,`observation_id` = ?,`server_roiid` = ?,`type` = ?,`server_host` = ?,`hash_md5` = ?,`file_name` = ?,`file_size` = ?,`original_request` = ?,`extra_data_json` = ?,`request_date` = ?,`send_start_date` = ?,`send_finished_date` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ROI value) {
        // Positions 1 to 13 mirror the insert binding exactly. Keep both adapters in step when a
        // column is added or reordered.
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.observationID);
        stmt.bindLong(3, value.serverROIID);
        stmt.bindLong(4, ObservationTypeConverter.typeToInt(value.type));
        if (value.serverHost == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.serverHost);
        }
        if (value.hashMD5 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.hashMD5);
        }
        if (value.filename == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.filename);
        }
        stmt.bindLong(8, value.fileSize);
        if (value.originalRequest == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.originalRequest);
        }
        final String _tmp = JSONConverter.toString(value.extraData);
        if (_tmp == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp);
        }
        stmt.bindLong(11, value.requestReceivedDate);
        stmt.bindLong(12, value.sendBeginDate);
        stmt.bindLong(13, value.sendFinishedDate);
        // Position 14 is the WHERE key. Binding the same id as position 1 is what leaves the key
        // unchanged.
        stmt.bindLong(14, value.id);
      }
    };
    this.__preparedStmtOfDeleteAllRois = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // ROI here and the quoted `Roi` in the adapters name one table, because SQLite compares
        // table names without regard to case.
        final String _query = "DELETE FROM ROI";
        return _query;
      }
    };
  }

  @Override
  public long insertRoi(final ROI roi) {
    // Room's guard that this blocking call is not made from inside a suspending transaction; it
    // runs before any statement is touched.
    __db.assertNotSuspendingTransaction();
    // The single insert runs in its own transaction. If insertAndReturnId throws,
    // setTransactionSuccessful is skipped and endTransaction rolls the insert back.
    __db.beginTransaction();
    try {
      // Nothing here writes the new id back into roi, so a caller that needs the key must take it
      // from this return value.
      final long _result = __insertionAdapterOfROI.insertAndReturnId(roi);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs on success and failure alike, so the transaction is never left open on this thread.
      __db.endTransaction();
    }
  }

  /**
   * Returns nothing, so a caller cannot tell from this method whether any row matched roi's id.
   */
  @Override
  public void deleteRoi(final ROI roi) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds roi's id and runs the DELETE. A missing row is not an error; zero rows are
      // simply removed.
      __deletionAdapterOfROI.handle(roi);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns how many rows the UPDATE changed: 1 when a row with roi.id exists, 0 otherwise, which
   * lets callers detect an update of a row that is gone.
   */
  @Override
  public int updateRoi(final ROI roi) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The running total covers a single object here, so it ends as 0 or 1.
      int _total = 0;
      _total +=__updateAdapterOfROI.handle(roi);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Removes every row of the table in one statement inside one transaction, so either all rows go
   * or none do.
   */
  @Override
  public void deleteAllRois() {
    __db.assertNotSuspendingTransaction();
    // The statement is taken before the transaction begins and handed back only after it ends, in
    // the finally block, so the shared statement is returned even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllRois.acquire();
    __db.beginTransaction();
    try {
      // The count of deleted rows is discarded; an empty table is not treated differently.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllRois.release(_stmt);
    }
  }

  /**
   * Loads every row. The SQL has no ORDER BY, so list order is whatever SQLite returns; an empty
   * table gives an empty list, never null.
   */
  @Override
  public List<ROI> getRois() {
    final String _sql = "SELECT * FROM ROI";
    // Zero argument slots because the SQL has no placeholders. The pooled query must be released
    // after the cursor is finished with it, which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false skips copying the cursor into memory and null passes no cancellation signal. The
    // cursor stays open until the finally block.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are looked up by name once per call rather than assumed from SELECT * order. A
      // renamed or missing column throws here, before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfObservationID = CursorUtil.getColumnIndexOrThrow(_cursor, "observation_id");
      final int _cursorIndexOfServerROIID = CursorUtil.getColumnIndexOrThrow(_cursor, "server_roiid");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfServerHost = CursorUtil.getColumnIndexOrThrow(_cursor, "server_host");
      final int _cursorIndexOfHashMD5 = CursorUtil.getColumnIndexOrThrow(_cursor, "hash_md5");
      final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
      final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
      final int _cursorIndexOfOriginalRequest = CursorUtil.getColumnIndexOrThrow(_cursor, "original_request");
      final int _cursorIndexOfExtraData = CursorUtil.getColumnIndexOrThrow(_cursor, "extra_data_json");
      final int _cursorIndexOfRequestReceivedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "request_date");
      final int _cursorIndexOfSendBeginDate = CursorUtil.getColumnIndexOrThrow(_cursor, "send_start_date");
      final int _cursorIndexOfSendFinishedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "send_finished_date");
      // getCount presizes the list to the exact number of rows the query returned.
      final List<ROI> _result = new ArrayList<ROI>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ROI _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final long _tmpObservationID;
        _tmpObservationID = _cursor.getLong(_cursorIndexOfObservationID);
        final long _tmpServerROIID;
        _tmpServerROIID = _cursor.getLong(_cursorIndexOfServerROIID);
        final Type _tmpType;
        // The stored int goes back through intToType, reversing the typeToInt step of the write
        // adapters.
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfType);
        _tmpType = ObservationTypeConverter.intToType(_tmp);
        final String _tmpServerHost;
        // isNull is checked first so an absent string stays null on the object instead of being
        // read from the cursor.
        if (_cursor.isNull(_cursorIndexOfServerHost)) {
          _tmpServerHost = null;
        } else {
          _tmpServerHost = _cursor.getString(_cursorIndexOfServerHost);
        }
        final String _tmpHashMD5;
        if (_cursor.isNull(_cursorIndexOfHashMD5)) {
          _tmpHashMD5 = null;
        } else {
          _tmpHashMD5 = _cursor.getString(_cursorIndexOfHashMD5);
        }
        final String _tmpFilename;
        if (_cursor.isNull(_cursorIndexOfFilename)) {
          _tmpFilename = null;
        } else {
          _tmpFilename = _cursor.getString(_cursorIndexOfFilename);
        }
        final long _tmpFileSize;
        _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
        final String _tmpOriginalRequest;
        if (_cursor.isNull(_cursorIndexOfOriginalRequest)) {
          _tmpOriginalRequest = null;
        } else {
          _tmpOriginalRequest = _cursor.getString(_cursorIndexOfOriginalRequest);
        }
        // Null text is passed on to toJSON unchanged, so that converter alone decides what
        // extraData holds for rows without JSON.
        final JSONObject _tmpExtraData;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfExtraData)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfExtraData);
        }
        _tmpExtraData = JSONConverter.toJSON(_tmp_1);
        final long _tmpRequestReceivedDate;
        _tmpRequestReceivedDate = _cursor.getLong(_cursorIndexOfRequestReceivedDate);
        final long _tmpSendBeginDate;
        _tmpSendBeginDate = _cursor.getLong(_cursorIndexOfSendBeginDate);
        final long _tmpSendFinishedDate;
        _tmpSendFinishedDate = _cursor.getLong(_cursorIndexOfSendFinishedDate);
        // Constructor argument order differs from column order: serverHost comes before type, and
        // hashMD5 comes after fileSize. Reordering fields needs care here and in the other read
        // methods.
        _item = new ROI(_tmpId,_tmpObservationID,_tmpServerROIID,_tmpServerHost,_tmpType,_tmpFilename,_tmpFileSize,_tmpHashMD5,_tmpOriginalRequest,_tmpExtraData,_tmpRequestReceivedDate,_tmpSendBeginDate,_tmpSendFinishedDate);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Both calls run even when building an ROI throws, so neither the cursor nor the pooled
      // query is left open.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public ROI getRoiById(final long id) {
    final String _sql = "SELECT * FROM ROI WHERE _id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Placeholder indexes start at 1, as in all SQLite bindings; this query has exactly one slot.
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfObservationID = CursorUtil.getColumnIndexOrThrow(_cursor, "observation_id");
      final int _cursorIndexOfServerROIID = CursorUtil.getColumnIndexOrThrow(_cursor, "server_roiid");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfServerHost = CursorUtil.getColumnIndexOrThrow(_cursor, "server_host");
      final int _cursorIndexOfHashMD5 = CursorUtil.getColumnIndexOrThrow(_cursor, "hash_md5");
      final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
      final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
      final int _cursorIndexOfOriginalRequest = CursorUtil.getColumnIndexOrThrow(_cursor, "original_request");
      final int _cursorIndexOfExtraData = CursorUtil.getColumnIndexOrThrow(_cursor, "extra_data_json");
      final int _cursorIndexOfRequestReceivedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "request_date");
      final int _cursorIndexOfSendBeginDate = CursorUtil.getColumnIndexOrThrow(_cursor, "send_start_date");
      final int _cursorIndexOfSendFinishedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "send_finished_date");
      final ROI _result;
      // Only the first row is read. Any further rows would be ignored, and an empty cursor leads
      // to the null branch below.
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final long _tmpObservationID;
        _tmpObservationID = _cursor.getLong(_cursorIndexOfObservationID);
        final long _tmpServerROIID;
        _tmpServerROIID = _cursor.getLong(_cursorIndexOfServerROIID);
        final Type _tmpType;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfType);
        _tmpType = ObservationTypeConverter.intToType(_tmp);
        final String _tmpServerHost;
        if (_cursor.isNull(_cursorIndexOfServerHost)) {
          _tmpServerHost = null;
        } else {
          _tmpServerHost = _cursor.getString(_cursorIndexOfServerHost);
        }
        final String _tmpHashMD5;
        if (_cursor.isNull(_cursorIndexOfHashMD5)) {
          _tmpHashMD5 = null;
        } else {
          _tmpHashMD5 = _cursor.getString(_cursorIndexOfHashMD5);
        }
        final String _tmpFilename;
        if (_cursor.isNull(_cursorIndexOfFilename)) {
          _tmpFilename = null;
        } else {
          _tmpFilename = _cursor.getString(_cursorIndexOfFilename);
        }
        final long _tmpFileSize;
        _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
        final String _tmpOriginalRequest;
        if (_cursor.isNull(_cursorIndexOfOriginalRequest)) {
          _tmpOriginalRequest = null;
        } else {
          _tmpOriginalRequest = _cursor.getString(_cursorIndexOfOriginalRequest);
        }
        final JSONObject _tmpExtraData;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfExtraData)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfExtraData);
        }
        _tmpExtraData = JSONConverter.toJSON(_tmp_1);
        final long _tmpRequestReceivedDate;
        _tmpRequestReceivedDate = _cursor.getLong(_cursorIndexOfRequestReceivedDate);
        final long _tmpSendBeginDate;
        _tmpSendBeginDate = _cursor.getLong(_cursorIndexOfSendBeginDate);
        final long _tmpSendFinishedDate;
        _tmpSendFinishedDate = _cursor.getLong(_cursorIndexOfSendFinishedDate);
        _result = new ROI(_tmpId,_tmpObservationID,_tmpServerROIID,_tmpServerHost,_tmpType,_tmpFilename,_tmpFileSize,_tmpHashMD5,_tmpOriginalRequest,_tmpExtraData,_tmpRequestReceivedDate,_tmpSendBeginDate,_tmpSendFinishedDate);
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
  public ROI getRoiByServerId(final long serverROIID, final String host) {
    final String _sql = "SELECT * FROM ROI WHERE server_roiid = ? AND server_host = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, serverROIID);
    _argIndex = 2;
    // A null host binds NULL, and server_host = NULL is never true in SQL, so passing a null host
    // always makes this method return null.
    if (host == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, host);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfObservationID = CursorUtil.getColumnIndexOrThrow(_cursor, "observation_id");
      final int _cursorIndexOfServerROIID = CursorUtil.getColumnIndexOrThrow(_cursor, "server_roiid");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfServerHost = CursorUtil.getColumnIndexOrThrow(_cursor, "server_host");
      final int _cursorIndexOfHashMD5 = CursorUtil.getColumnIndexOrThrow(_cursor, "hash_md5");
      final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
      final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
      final int _cursorIndexOfOriginalRequest = CursorUtil.getColumnIndexOrThrow(_cursor, "original_request");
      final int _cursorIndexOfExtraData = CursorUtil.getColumnIndexOrThrow(_cursor, "extra_data_json");
      final int _cursorIndexOfRequestReceivedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "request_date");
      final int _cursorIndexOfSendBeginDate = CursorUtil.getColumnIndexOrThrow(_cursor, "send_start_date");
      final int _cursorIndexOfSendFinishedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "send_finished_date");
      final ROI _result;
      // With no matching pair the cursor is empty and the method returns null rather than
      // throwing.
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final long _tmpObservationID;
        _tmpObservationID = _cursor.getLong(_cursorIndexOfObservationID);
        final long _tmpServerROIID;
        _tmpServerROIID = _cursor.getLong(_cursorIndexOfServerROIID);
        final Type _tmpType;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfType);
        _tmpType = ObservationTypeConverter.intToType(_tmp);
        final String _tmpServerHost;
        if (_cursor.isNull(_cursorIndexOfServerHost)) {
          _tmpServerHost = null;
        } else {
          _tmpServerHost = _cursor.getString(_cursorIndexOfServerHost);
        }
        final String _tmpHashMD5;
        if (_cursor.isNull(_cursorIndexOfHashMD5)) {
          _tmpHashMD5 = null;
        } else {
          _tmpHashMD5 = _cursor.getString(_cursorIndexOfHashMD5);
        }
        final String _tmpFilename;
        if (_cursor.isNull(_cursorIndexOfFilename)) {
          _tmpFilename = null;
        } else {
          _tmpFilename = _cursor.getString(_cursorIndexOfFilename);
        }
        final long _tmpFileSize;
        _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
        final String _tmpOriginalRequest;
        if (_cursor.isNull(_cursorIndexOfOriginalRequest)) {
          _tmpOriginalRequest = null;
        } else {
          _tmpOriginalRequest = _cursor.getString(_cursorIndexOfOriginalRequest);
        }
        final JSONObject _tmpExtraData;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfExtraData)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfExtraData);
        }
        _tmpExtraData = JSONConverter.toJSON(_tmp_1);
        final long _tmpRequestReceivedDate;
        _tmpRequestReceivedDate = _cursor.getLong(_cursorIndexOfRequestReceivedDate);
        final long _tmpSendBeginDate;
        _tmpSendBeginDate = _cursor.getLong(_cursorIndexOfSendBeginDate);
        final long _tmpSendFinishedDate;
        _tmpSendFinishedDate = _cursor.getLong(_cursorIndexOfSendFinishedDate);
        _result = new ROI(_tmpId,_tmpObservationID,_tmpServerROIID,_tmpServerHost,_tmpType,_tmpFilename,_tmpFileSize,_tmpHashMD5,_tmpOriginalRequest,_tmpExtraData,_tmpRequestReceivedDate,_tmpSendBeginDate,_tmpSendFinishedDate);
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
  public List<ROI> getAllPendingRois() {
    // send_finished_date = 0 is the pending marker, so a row leaves this result only once a
    // nonzero finish date is written through updateRoi.
    final String _sql = "SELECT * FROM ROI WHERE send_finished_date = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfObservationID = CursorUtil.getColumnIndexOrThrow(_cursor, "observation_id");
      final int _cursorIndexOfServerROIID = CursorUtil.getColumnIndexOrThrow(_cursor, "server_roiid");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfServerHost = CursorUtil.getColumnIndexOrThrow(_cursor, "server_host");
      final int _cursorIndexOfHashMD5 = CursorUtil.getColumnIndexOrThrow(_cursor, "hash_md5");
      final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
      final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
      final int _cursorIndexOfOriginalRequest = CursorUtil.getColumnIndexOrThrow(_cursor, "original_request");
      final int _cursorIndexOfExtraData = CursorUtil.getColumnIndexOrThrow(_cursor, "extra_data_json");
      final int _cursorIndexOfRequestReceivedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "request_date");
      final int _cursorIndexOfSendBeginDate = CursorUtil.getColumnIndexOrThrow(_cursor, "send_start_date");
      final int _cursorIndexOfSendFinishedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "send_finished_date");
      final List<ROI> _result = new ArrayList<ROI>(_cursor.getCount());
      // Each row is converted exactly as in getRois; changes to the mapping must be copied into
      // every read method.
      while(_cursor.moveToNext()) {
        final ROI _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final long _tmpObservationID;
        _tmpObservationID = _cursor.getLong(_cursorIndexOfObservationID);
        final long _tmpServerROIID;
        _tmpServerROIID = _cursor.getLong(_cursorIndexOfServerROIID);
        final Type _tmpType;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfType);
        _tmpType = ObservationTypeConverter.intToType(_tmp);
        final String _tmpServerHost;
        if (_cursor.isNull(_cursorIndexOfServerHost)) {
          _tmpServerHost = null;
        } else {
          _tmpServerHost = _cursor.getString(_cursorIndexOfServerHost);
        }
        final String _tmpHashMD5;
        if (_cursor.isNull(_cursorIndexOfHashMD5)) {
          _tmpHashMD5 = null;
        } else {
          _tmpHashMD5 = _cursor.getString(_cursorIndexOfHashMD5);
        }
        final String _tmpFilename;
        if (_cursor.isNull(_cursorIndexOfFilename)) {
          _tmpFilename = null;
        } else {
          _tmpFilename = _cursor.getString(_cursorIndexOfFilename);
        }
        final long _tmpFileSize;
        _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
        final String _tmpOriginalRequest;
        if (_cursor.isNull(_cursorIndexOfOriginalRequest)) {
          _tmpOriginalRequest = null;
        } else {
          _tmpOriginalRequest = _cursor.getString(_cursorIndexOfOriginalRequest);
        }
        final JSONObject _tmpExtraData;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfExtraData)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfExtraData);
        }
        _tmpExtraData = JSONConverter.toJSON(_tmp_1);
        final long _tmpRequestReceivedDate;
        _tmpRequestReceivedDate = _cursor.getLong(_cursorIndexOfRequestReceivedDate);
        final long _tmpSendBeginDate;
        _tmpSendBeginDate = _cursor.getLong(_cursorIndexOfSendBeginDate);
        final long _tmpSendFinishedDate;
        _tmpSendFinishedDate = _cursor.getLong(_cursorIndexOfSendFinishedDate);
        _item = new ROI(_tmpId,_tmpObservationID,_tmpServerROIID,_tmpServerHost,_tmpType,_tmpFilename,_tmpFileSize,_tmpHashMD5,_tmpOriginalRequest,_tmpExtraData,_tmpRequestReceivedDate,_tmpSendBeginDate,_tmpSendFinishedDate);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ROI> getRoisForEntityIdAndType(final long entityId, final int type) {
    // entityId is compared with the observation_id column; rows of other types under the same id
    // are excluded.
    final String _sql = "SELECT * FROM ROI WHERE observation_id = ? AND type = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, entityId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, type);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfObservationID = CursorUtil.getColumnIndexOrThrow(_cursor, "observation_id");
      final int _cursorIndexOfServerROIID = CursorUtil.getColumnIndexOrThrow(_cursor, "server_roiid");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfServerHost = CursorUtil.getColumnIndexOrThrow(_cursor, "server_host");
      final int _cursorIndexOfHashMD5 = CursorUtil.getColumnIndexOrThrow(_cursor, "hash_md5");
      final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
      final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
      final int _cursorIndexOfOriginalRequest = CursorUtil.getColumnIndexOrThrow(_cursor, "original_request");
      final int _cursorIndexOfExtraData = CursorUtil.getColumnIndexOrThrow(_cursor, "extra_data_json");
      final int _cursorIndexOfRequestReceivedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "request_date");
      final int _cursorIndexOfSendBeginDate = CursorUtil.getColumnIndexOrThrow(_cursor, "send_start_date");
      final int _cursorIndexOfSendFinishedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "send_finished_date");
      // Presized to the match count; no match gives an empty list, never null.
      final List<ROI> _result = new ArrayList<ROI>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ROI _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final long _tmpObservationID;
        _tmpObservationID = _cursor.getLong(_cursorIndexOfObservationID);
        final long _tmpServerROIID;
        _tmpServerROIID = _cursor.getLong(_cursorIndexOfServerROIID);
        final Type _tmpType;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfType);
        _tmpType = ObservationTypeConverter.intToType(_tmp);
        final String _tmpServerHost;
        if (_cursor.isNull(_cursorIndexOfServerHost)) {
          _tmpServerHost = null;
        } else {
          _tmpServerHost = _cursor.getString(_cursorIndexOfServerHost);
        }
        final String _tmpHashMD5;
        if (_cursor.isNull(_cursorIndexOfHashMD5)) {
          _tmpHashMD5 = null;
        } else {
          _tmpHashMD5 = _cursor.getString(_cursorIndexOfHashMD5);
        }
        final String _tmpFilename;
        if (_cursor.isNull(_cursorIndexOfFilename)) {
          _tmpFilename = null;
        } else {
          _tmpFilename = _cursor.getString(_cursorIndexOfFilename);
        }
        final long _tmpFileSize;
        _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
        final String _tmpOriginalRequest;
        if (_cursor.isNull(_cursorIndexOfOriginalRequest)) {
          _tmpOriginalRequest = null;
        } else {
          _tmpOriginalRequest = _cursor.getString(_cursorIndexOfOriginalRequest);
        }
        final JSONObject _tmpExtraData;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfExtraData)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfExtraData);
        }
        _tmpExtraData = JSONConverter.toJSON(_tmp_1);
        final long _tmpRequestReceivedDate;
        _tmpRequestReceivedDate = _cursor.getLong(_cursorIndexOfRequestReceivedDate);
        final long _tmpSendBeginDate;
        _tmpSendBeginDate = _cursor.getLong(_cursorIndexOfSendBeginDate);
        final long _tmpSendFinishedDate;
        _tmpSendFinishedDate = _cursor.getLong(_cursorIndexOfSendFinishedDate);
        _item = new ROI(_tmpId,_tmpObservationID,_tmpServerROIID,_tmpServerHost,_tmpType,_tmpFilename,_tmpFileSize,_tmpHashMD5,_tmpOriginalRequest,_tmpExtraData,_tmpRequestReceivedDate,_tmpSendBeginDate,_tmpSendFinishedDate);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ROI> getUnsentRoisForEntityIdAndType(final long entityId, final int type) {
    final String _sql = "SELECT * FROM ROI WHERE observation_id = ? AND type = ? AND send_finished_date = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, entityId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, type);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfObservationID = CursorUtil.getColumnIndexOrThrow(_cursor, "observation_id");
      final int _cursorIndexOfServerROIID = CursorUtil.getColumnIndexOrThrow(_cursor, "server_roiid");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfServerHost = CursorUtil.getColumnIndexOrThrow(_cursor, "server_host");
      final int _cursorIndexOfHashMD5 = CursorUtil.getColumnIndexOrThrow(_cursor, "hash_md5");
      final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
      final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
      final int _cursorIndexOfOriginalRequest = CursorUtil.getColumnIndexOrThrow(_cursor, "original_request");
      final int _cursorIndexOfExtraData = CursorUtil.getColumnIndexOrThrow(_cursor, "extra_data_json");
      final int _cursorIndexOfRequestReceivedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "request_date");
      final int _cursorIndexOfSendBeginDate = CursorUtil.getColumnIndexOrThrow(_cursor, "send_start_date");
      final int _cursorIndexOfSendFinishedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "send_finished_date");
      // Finished rows never reach this list, so an observation whose sends have all completed
      // yields an empty list.
      final List<ROI> _result = new ArrayList<ROI>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ROI _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final long _tmpObservationID;
        _tmpObservationID = _cursor.getLong(_cursorIndexOfObservationID);
        final long _tmpServerROIID;
        _tmpServerROIID = _cursor.getLong(_cursorIndexOfServerROIID);
        final Type _tmpType;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfType);
        _tmpType = ObservationTypeConverter.intToType(_tmp);
        final String _tmpServerHost;
        if (_cursor.isNull(_cursorIndexOfServerHost)) {
          _tmpServerHost = null;
        } else {
          _tmpServerHost = _cursor.getString(_cursorIndexOfServerHost);
        }
        final String _tmpHashMD5;
        if (_cursor.isNull(_cursorIndexOfHashMD5)) {
          _tmpHashMD5 = null;
        } else {
          _tmpHashMD5 = _cursor.getString(_cursorIndexOfHashMD5);
        }
        final String _tmpFilename;
        if (_cursor.isNull(_cursorIndexOfFilename)) {
          _tmpFilename = null;
        } else {
          _tmpFilename = _cursor.getString(_cursorIndexOfFilename);
        }
        final long _tmpFileSize;
        _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
        final String _tmpOriginalRequest;
        if (_cursor.isNull(_cursorIndexOfOriginalRequest)) {
          _tmpOriginalRequest = null;
        } else {
          _tmpOriginalRequest = _cursor.getString(_cursorIndexOfOriginalRequest);
        }
        final JSONObject _tmpExtraData;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfExtraData)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfExtraData);
        }
        _tmpExtraData = JSONConverter.toJSON(_tmp_1);
        final long _tmpRequestReceivedDate;
        _tmpRequestReceivedDate = _cursor.getLong(_cursorIndexOfRequestReceivedDate);
        final long _tmpSendBeginDate;
        _tmpSendBeginDate = _cursor.getLong(_cursorIndexOfSendBeginDate);
        final long _tmpSendFinishedDate;
        _tmpSendFinishedDate = _cursor.getLong(_cursorIndexOfSendFinishedDate);
        _item = new ROI(_tmpId,_tmpObservationID,_tmpServerROIID,_tmpServerHost,_tmpType,_tmpFilename,_tmpFileSize,_tmpHashMD5,_tmpOriginalRequest,_tmpExtraData,_tmpRequestReceivedDate,_tmpSendBeginDate,_tmpSendFinishedDate);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ROI> getPendingRoisByType(final int type) {
    // The ROI. prefix on send_finished_date names the same single table and does not change which
    // rows match.
    final String _sql = "SELECT * FROM ROI WHERE ROI.send_finished_date = 0 AND type = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, type);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfObservationID = CursorUtil.getColumnIndexOrThrow(_cursor, "observation_id");
      final int _cursorIndexOfServerROIID = CursorUtil.getColumnIndexOrThrow(_cursor, "server_roiid");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfServerHost = CursorUtil.getColumnIndexOrThrow(_cursor, "server_host");
      final int _cursorIndexOfHashMD5 = CursorUtil.getColumnIndexOrThrow(_cursor, "hash_md5");
      final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
      final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
      final int _cursorIndexOfOriginalRequest = CursorUtil.getColumnIndexOrThrow(_cursor, "original_request");
      final int _cursorIndexOfExtraData = CursorUtil.getColumnIndexOrThrow(_cursor, "extra_data_json");
      final int _cursorIndexOfRequestReceivedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "request_date");
      final int _cursorIndexOfSendBeginDate = CursorUtil.getColumnIndexOrThrow(_cursor, "send_start_date");
      final int _cursorIndexOfSendFinishedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "send_finished_date");
      // As in the other list queries, the list is presized from getCount and is empty rather than
      // null when nothing matches.
      final List<ROI> _result = new ArrayList<ROI>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ROI _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final long _tmpObservationID;
        _tmpObservationID = _cursor.getLong(_cursorIndexOfObservationID);
        final long _tmpServerROIID;
        _tmpServerROIID = _cursor.getLong(_cursorIndexOfServerROIID);
        final Type _tmpType;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfType);
        _tmpType = ObservationTypeConverter.intToType(_tmp);
        final String _tmpServerHost;
        if (_cursor.isNull(_cursorIndexOfServerHost)) {
          _tmpServerHost = null;
        } else {
          _tmpServerHost = _cursor.getString(_cursorIndexOfServerHost);
        }
        final String _tmpHashMD5;
        if (_cursor.isNull(_cursorIndexOfHashMD5)) {
          _tmpHashMD5 = null;
        } else {
          _tmpHashMD5 = _cursor.getString(_cursorIndexOfHashMD5);
        }
        final String _tmpFilename;
        if (_cursor.isNull(_cursorIndexOfFilename)) {
          _tmpFilename = null;
        } else {
          _tmpFilename = _cursor.getString(_cursorIndexOfFilename);
        }
        final long _tmpFileSize;
        _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
        final String _tmpOriginalRequest;
        if (_cursor.isNull(_cursorIndexOfOriginalRequest)) {
          _tmpOriginalRequest = null;
        } else {
          _tmpOriginalRequest = _cursor.getString(_cursorIndexOfOriginalRequest);
        }
        final JSONObject _tmpExtraData;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfExtraData)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfExtraData);
        }
        _tmpExtraData = JSONConverter.toJSON(_tmp_1);
        final long _tmpRequestReceivedDate;
        _tmpRequestReceivedDate = _cursor.getLong(_cursorIndexOfRequestReceivedDate);
        final long _tmpSendBeginDate;
        _tmpSendBeginDate = _cursor.getLong(_cursorIndexOfSendBeginDate);
        final long _tmpSendFinishedDate;
        _tmpSendFinishedDate = _cursor.getLong(_cursorIndexOfSendFinishedDate);
        _item = new ROI(_tmpId,_tmpObservationID,_tmpServerROIID,_tmpServerHost,_tmpType,_tmpFilename,_tmpFileSize,_tmpHashMD5,_tmpOriginalRequest,_tmpExtraData,_tmpRequestReceivedDate,_tmpSendBeginDate,_tmpSendFinishedDate);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cleanup mirrors the other reads: the cursor closes and the pooled query returns to the
      // pool even on an exception.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns an empty list because the converters are called directly as static methods in this
   * class rather than supplied to the database.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
