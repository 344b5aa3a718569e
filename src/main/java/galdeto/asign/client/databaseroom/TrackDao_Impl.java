/*
 * Implements TrackDao on a RoomDatabase with fixed SQL over the Track table's eighteen columns.
 * Writes go through three statement adapters built once in the constructor, and each adapter binds
 * a Track's fields to numbered parameters in column order. Each write runs in its own transaction,
 * which commits only if the statement returns without throwing. Reads take a pooled
 * RoomSQLiteQuery, bind any arguments, open a cursor, find each column by name, and copy each row
 * into a fresh Track through its setters. They then close the cursor and release the query in a
 * finally block. Dates pass through DateConverter both ways, and the finished flag is stored as 1
 * or 0.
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

/**
 * None of the reads load track points. All six readers repeat the same column-by-column copy, so a
 * new column has to be added to each of them and to both the insert and update bindings.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TrackDao_Impl extends TrackDao {
  // All statements and transactions here run against this database, the one passed to the
  // constructor.
  private final RoomDatabase __db;

  // Created once in the constructor and used by every insert() call.
  private final EntityInsertionAdapter<Track> __insertionAdapterOfTrack;

  // The delete and update adapters share one base type but differ in SQL and in how many
  // parameters they bind: one for delete, nineteen for update.
  private final EntityDeletionOrUpdateAdapter<Track> __deletionAdapterOfTrack;

  private final EntityDeletionOrUpdateAdapter<Track> __updateAdapterOfTrack;

  // All three adapters are built up front, so the SQL text is fixed before any call. In each
  // adapter, createQuery() and bind() go together, and the parameter numbers in bind() must match
  // the placeholders in that text.
  public TrackDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTrack = new EntityInsertionAdapter<Track>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a conflicting key fail this statement with an exception instead of
        // replacing the existing row. nullif(?, 0) binds NULL rather than 0 as the key when the
        // Track still has its default id of 0. Any other id, including a negative one, is written
        // as given.
        return "INSERT OR ABORT INTO `Track` (`_id`,`track_name`,`start_date`,`duration_millis`,`distance_metres`,`max_speed`,`avg_speed`,`ascent`,`descent`,`max_altitude`,`min_altitude`,`comments`,`is_finished`,`username`,`server_api_uid`,`signature`,`server_uri`,`uploaded_time`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Track value) {
        // Parameter 1 feeds nullif, and parameters 2 to 18 follow the column list in order. Moving
        // a column means renumbering every later bind here and in the update adapter.
        stmt.bindLong(1, value.getId());
        // Null text goes through bindNull, because bindString does not accept null.
        if (value.getTrackName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTrackName());
        }
        final Long _tmp;
        // A null result from DateConverter binds NULL; otherwise the returned number is stored in
        // start_date.
        _tmp = DateConverter.toTimestamp(value.getStartDate());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        // Numeric fields are primitives and need no null check. Distance and both speeds bind as
        // doubles, and the rest bind as longs.
        stmt.bindLong(4, value.getDurationMillis());
        stmt.bindDouble(5, value.getDistanceMetres());
        stmt.bindDouble(6, value.getMaxSpeed());
        stmt.bindDouble(7, value.getAvgSpeed());
        stmt.bindLong(8, value.getAscent());
        stmt.bindLong(9, value.getDescent());
        stmt.bindLong(10, value.getMaxAltitude());
        // The altitude sentinels are stored as ordinary numbers, so an unknown extreme is saved
        // and read back with the same value.
        stmt.bindLong(11, value.getMinAltitude());
        if (value.getComments() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getComments());
        }
        final int _tmp_1;
        // Finished is stored as 1 or 0, which is what the is_finished = 1 filter of the
        // unsent-tracks query matches.
        _tmp_1 = value.isFinished() ? 1 : 0;
        stmt.bindLong(13, _tmp_1);
        // The username is read straight from the public field rather than through a getter.
        if (value.username == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.username);
        }
        // serverAPIUID is stored as given, including the -1 of a track not yet created on the
        // server.
        stmt.bindLong(15, value.getServerAPIUID());
        if (value.getSignature() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getSignature());
        }
        if (value.getServerUri() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getServerUri());
        }
        final Long _tmp_2;
        // A null converter result binds NULL, which the unsent-tracks query counts as not
        // uploaded.
        _tmp_2 = DateConverter.toTimestamp(value.getUploadedTime());
        if (_tmp_2 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, _tmp_2);
        }
      }
    };
    // Deletes by _id alone. No other field of the passed Track is compared, so an out-of-date
    // object still removes the row with its id.
    this.__deletionAdapterOfTrack = new EntityDeletionOrUpdateAdapter<Track>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Track` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Track value) {
        stmt.bindLong(1, value.getId());
      }
    };
    // Rewrites all eighteen columns of the row whose _id equals the Track's id, in the same bind
    // order as the insert.
    this.__updateAdapterOfTrack = new EntityDeletionOrUpdateAdapter<Track>(__db) {
      @Override
      public String createQuery() {
        // _id is both set and matched, and both parameters take getId(), so update() never changes
        // the key itself.
        return "UPDATE OR ABORT `Track` SET `_id` = ?,`track_name` = ?,`start_date` = ?,`duration_millis` = ?,`distance_metres` = ?,`max_speed` = ?,`avg_speed` = ?,`ascent` = ?,`descent` = ?,`max_altitude` = ?,`min_altitude` = ?,`comments` = ?,`is_finished` = ?,`username` = ?,`server_api_uid` = ?,`signature` = ?,`server_uri` = ?,`uploaded_time` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Track value) {
        // Parameters 1 to 18 repeat the insert binding, except that parameter 1 sets _id directly
        // here with no nullif.
        stmt.bindLong(1, value.getId());
        if (value.getTrackName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTrackName());
        }
        final Long _tmp;
        _tmp = DateConverter.toTimestamp(value.getStartDate());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        stmt.bindLong(4, value.getDurationMillis());
        stmt.bindDouble(5, value.getDistanceMetres());
        stmt.bindDouble(6, value.getMaxSpeed());
        stmt.bindDouble(7, value.getAvgSpeed());
        stmt.bindLong(8, value.getAscent());
        stmt.bindLong(9, value.getDescent());
        stmt.bindLong(10, value.getMaxAltitude());
        stmt.bindLong(11, value.getMinAltitude());
        if (value.getComments() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getComments());
        }
        final int _tmp_1;
        _tmp_1 = value.isFinished() ? 1 : 0;
        stmt.bindLong(13, _tmp_1);
        if (value.username == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.username);
        }
        stmt.bindLong(15, value.getServerAPIUID());
        if (value.getSignature() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getSignature());
        }
        if (value.getServerUri() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getServerUri());
        }
        final Long _tmp_2;
        _tmp_2 = DateConverter.toTimestamp(value.getUploadedTime());
        if (_tmp_2 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, _tmp_2);
        }
        // Parameter 19 fills the WHERE clause with the same id that was bound as parameter 1.
        stmt.bindLong(19, value.getId());
      }
    };
  }

  // Wraps the single insert in its own transaction and returns the row id the adapter reports,
  // which Track.save() keeps as the new id.
  @Override
  public long insert(final Track track) {
    // This is Room's check that the blocking call is not made from inside a suspending
    // transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfTrack.insertAndReturnId(track);
      // Marking success before endTransaction() makes the insert commit. If insertAndReturnId
      // throws, this line is skipped and the finally block rolls the insert back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Runs the update adapter in its own transaction. The count of changed rows is discarded, so
  // updating a Track whose id has no row finishes without error.
  @Override
  public void update(final Track track) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle() binds this Track and runs the prepared statement once.
      __updateAdapterOfTrack.handle(track);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Uses the same transaction steps as update(). Deleting an id that has no row is not an error.
  @Override
  public void delete(final Track track) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfTrack.handle(track);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns the row with the largest _id as a Track, or null when the table is empty.
  @Override
  public Track getLastTrack() {
    final String _sql = "SELECT * FROM Track ORDER BY _id DESC LIMIT 1";
    // Takes a query object from Room's shared pool, sized for zero bound arguments. The finally
    // block releases it so it can be reused.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The reads run this check too, even though they start no transaction of their own.
    __db.assertNotSuspendingTransaction();
    // Runs the query on the database directly; false means the cursor is not copied first, and
    // null means no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, so the copy below does not rely on the order
      // SELECT * returns. A missing column throws here, before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfTrackName = CursorUtil.getColumnIndexOrThrow(_cursor, "track_name");
      final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "start_date");
      final int _cursorIndexOfDurationMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "duration_millis");
      final int _cursorIndexOfDistanceMetres = CursorUtil.getColumnIndexOrThrow(_cursor, "distance_metres");
      final int _cursorIndexOfMaxSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "max_speed");
      final int _cursorIndexOfAvgSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "avg_speed");
      final int _cursorIndexOfAscent = CursorUtil.getColumnIndexOrThrow(_cursor, "ascent");
      final int _cursorIndexOfDescent = CursorUtil.getColumnIndexOrThrow(_cursor, "descent");
      final int _cursorIndexOfMaxAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "max_altitude");
      final int _cursorIndexOfMinAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "min_altitude");
      final int _cursorIndexOfComments = CursorUtil.getColumnIndexOrThrow(_cursor, "comments");
      final int _cursorIndexOfFinished = CursorUtil.getColumnIndexOrThrow(_cursor, "is_finished");
      final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
      final int _cursorIndexOfServerAPIUID = CursorUtil.getColumnIndexOrThrow(_cursor, "server_api_uid");
      final int _cursorIndexOfSignature = CursorUtil.getColumnIndexOrThrow(_cursor, "signature");
      final int _cursorIndexOfServerUri = CursorUtil.getColumnIndexOrThrow(_cursor, "server_uri");
      final int _cursorIndexOfUploadedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded_time");
      final Track _result;
      // LIMIT 1 leaves at most one row, and moveToFirst() is false on an empty result.
      if(_cursor.moveToFirst()) {
        // new Track() starts with the altitude sentinels and an empty point list. Every one of the
        // eighteen columns below overwrites its field, while the points stay empty.
        _result = new Track();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpTrackName;
        // Text columns are tested with isNull first, so SQL NULL reaches the setter as Java null.
        if (_cursor.isNull(_cursorIndexOfTrackName)) {
          _tmpTrackName = null;
        } else {
          _tmpTrackName = _cursor.getString(_cursorIndexOfTrackName);
        }
        _result.setTrackName(_tmpTrackName);
        final Date _tmpStartDate;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfStartDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfStartDate);
        }
        // A NULL start_date reaches DateConverter.toDate as a null Long, and whatever it returns
        // goes straight into setStartDate.
        _tmpStartDate = DateConverter.toDate(_tmp);
        _result.setStartDate(_tmpStartDate);
        final long _tmpDurationMillis;
        _tmpDurationMillis = _cursor.getLong(_cursorIndexOfDurationMillis);
        _result.setDurationMillis(_tmpDurationMillis);
        final double _tmpDistanceMetres;
        _tmpDistanceMetres = _cursor.getDouble(_cursorIndexOfDistanceMetres);
        _result.setDistanceMetres(_tmpDistanceMetres);
        final double _tmpMaxSpeed;
        _tmpMaxSpeed = _cursor.getDouble(_cursorIndexOfMaxSpeed);
        _result.setMaxSpeed(_tmpMaxSpeed);
        final double _tmpAvgSpeed;
        _tmpAvgSpeed = _cursor.getDouble(_cursorIndexOfAvgSpeed);
        _result.setAvgSpeed(_tmpAvgSpeed);
        final int _tmpAscent;
        _tmpAscent = _cursor.getInt(_cursorIndexOfAscent);
        _result.setAscent(_tmpAscent);
        final int _tmpDescent;
        _tmpDescent = _cursor.getInt(_cursorIndexOfDescent);
        _result.setDescent(_tmpDescent);
        // Stored altitudes, including the unknown sentinels, come back unchanged into the setters.
        final int _tmpMaxAltitude;
        _tmpMaxAltitude = _cursor.getInt(_cursorIndexOfMaxAltitude);
        _result.setMaxAltitude(_tmpMaxAltitude);
        final int _tmpMinAltitude;
        _tmpMinAltitude = _cursor.getInt(_cursorIndexOfMinAltitude);
        _result.setMinAltitude(_tmpMinAltitude);
        final String _tmpComments;
        if (_cursor.isNull(_cursorIndexOfComments)) {
          _tmpComments = null;
        } else {
          _tmpComments = _cursor.getString(_cursorIndexOfComments);
        }
        _result.setComments(_tmpComments);
        final boolean _tmpFinished;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfFinished);
        // Any nonzero stored value reads as finished.
        _tmpFinished = _tmp_1 != 0;
        _result.setFinished(_tmpFinished);
        final String _tmpUsername;
        if (_cursor.isNull(_cursorIndexOfUsername)) {
          _tmpUsername = null;
        } else {
          _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        }
        // Assigned straight to the field, so a NULL username stays null on the object.
        // setSignature and setServerUri below turn NULL into an empty string instead.
        _result.username = _tmpUsername;
        final int _tmpServerAPIUID;
        // A value of 0 or below read here marks a track that getUncreatedTracksFilterByUsername
        // would also list.
        _tmpServerAPIUID = _cursor.getInt(_cursorIndexOfServerAPIUID);
        _result.setServerAPIUID(_tmpServerAPIUID);
        final String _tmpSignature;
        if (_cursor.isNull(_cursorIndexOfSignature)) {
          _tmpSignature = null;
        } else {
          _tmpSignature = _cursor.getString(_cursorIndexOfSignature);
        }
        _result.setSignature(_tmpSignature);
        final String _tmpServerUri;
        if (_cursor.isNull(_cursorIndexOfServerUri)) {
          _tmpServerUri = null;
        } else {
          _tmpServerUri = _cursor.getString(_cursorIndexOfServerUri);
        }
        _result.setServerUri(_tmpServerUri);
        final Date _tmpUploadedTime;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfUploadedTime)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfUploadedTime);
        }
        _tmpUploadedTime = DateConverter.toDate(_tmp_2);
        _result.setUploadedTime(_tmpUploadedTime);
      } else {
        // No row gives null rather than an empty Track.
        _result = null;
      }
      return _result;
    } finally {
      // Runs on every path, including a throw from getColumnIndexOrThrow, so the cursor is always
      // closed.
      _cursor.close();
      // Returns the query object to Room's pool; it is not used after this line.
      _statement.release();
    }
  }

  // Returns every track, largest _id first. The result is an empty list, not null, when the table
  // is empty.
  @Override
  public List<Track> getAllTracks() {
    final String _sql = "SELECT * FROM Track ORDER BY _id DESC";
    // There are no placeholders, so the query is acquired with a count of 0 and nothing is bound.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The indices are resolved once before the loop and reused for every row.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfTrackName = CursorUtil.getColumnIndexOrThrow(_cursor, "track_name");
      final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "start_date");
      final int _cursorIndexOfDurationMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "duration_millis");
      final int _cursorIndexOfDistanceMetres = CursorUtil.getColumnIndexOrThrow(_cursor, "distance_metres");
      final int _cursorIndexOfMaxSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "max_speed");
      final int _cursorIndexOfAvgSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "avg_speed");
      final int _cursorIndexOfAscent = CursorUtil.getColumnIndexOrThrow(_cursor, "ascent");
      final int _cursorIndexOfDescent = CursorUtil.getColumnIndexOrThrow(_cursor, "descent");
      final int _cursorIndexOfMaxAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "max_altitude");
      final int _cursorIndexOfMinAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "min_altitude");
      final int _cursorIndexOfComments = CursorUtil.getColumnIndexOrThrow(_cursor, "comments");
      final int _cursorIndexOfFinished = CursorUtil.getColumnIndexOrThrow(_cursor, "is_finished");
      final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
      final int _cursorIndexOfServerAPIUID = CursorUtil.getColumnIndexOrThrow(_cursor, "server_api_uid");
      final int _cursorIndexOfSignature = CursorUtil.getColumnIndexOrThrow(_cursor, "signature");
      final int _cursorIndexOfServerUri = CursorUtil.getColumnIndexOrThrow(_cursor, "server_uri");
      final int _cursorIndexOfUploadedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded_time");
      // Sized from the cursor's row count, so the list does not grow while it fills.
      final List<Track> _result = new ArrayList<Track>(_cursor.getCount());
      // moveToNext() starts before the first row and visits each row once. Each pass builds a
      // separate Track with its own empty point list.
      while(_cursor.moveToNext()) {
        final Track _item;
        _item = new Track();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpTrackName;
        if (_cursor.isNull(_cursorIndexOfTrackName)) {
          _tmpTrackName = null;
        } else {
          _tmpTrackName = _cursor.getString(_cursorIndexOfTrackName);
        }
        _item.setTrackName(_tmpTrackName);
        final Date _tmpStartDate;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfStartDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfStartDate);
        }
        _tmpStartDate = DateConverter.toDate(_tmp);
        _item.setStartDate(_tmpStartDate);
        final long _tmpDurationMillis;
        _tmpDurationMillis = _cursor.getLong(_cursorIndexOfDurationMillis);
        _item.setDurationMillis(_tmpDurationMillis);
        final double _tmpDistanceMetres;
        _tmpDistanceMetres = _cursor.getDouble(_cursorIndexOfDistanceMetres);
        _item.setDistanceMetres(_tmpDistanceMetres);
        final double _tmpMaxSpeed;
        _tmpMaxSpeed = _cursor.getDouble(_cursorIndexOfMaxSpeed);
        _item.setMaxSpeed(_tmpMaxSpeed);
        final double _tmpAvgSpeed;
        _tmpAvgSpeed = _cursor.getDouble(_cursorIndexOfAvgSpeed);
        _item.setAvgSpeed(_tmpAvgSpeed);
        final int _tmpAscent;
        _tmpAscent = _cursor.getInt(_cursorIndexOfAscent);
        _item.setAscent(_tmpAscent);
        final int _tmpDescent;
        _tmpDescent = _cursor.getInt(_cursorIndexOfDescent);
        _item.setDescent(_tmpDescent);
        final int _tmpMaxAltitude;
        _tmpMaxAltitude = _cursor.getInt(_cursorIndexOfMaxAltitude);
        _item.setMaxAltitude(_tmpMaxAltitude);
        final int _tmpMinAltitude;
        _tmpMinAltitude = _cursor.getInt(_cursorIndexOfMinAltitude);
        _item.setMinAltitude(_tmpMinAltitude);
        final String _tmpComments;
        if (_cursor.isNull(_cursorIndexOfComments)) {
          _tmpComments = null;
        } else {
          _tmpComments = _cursor.getString(_cursorIndexOfComments);
        }
        _item.setComments(_tmpComments);
        final boolean _tmpFinished;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfFinished);
        _tmpFinished = _tmp_1 != 0;
        _item.setFinished(_tmpFinished);
        final String _tmpUsername;
        if (_cursor.isNull(_cursorIndexOfUsername)) {
          _tmpUsername = null;
        } else {
          _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        }
        _item.username = _tmpUsername;
        final int _tmpServerAPIUID;
        _tmpServerAPIUID = _cursor.getInt(_cursorIndexOfServerAPIUID);
        _item.setServerAPIUID(_tmpServerAPIUID);
        final String _tmpSignature;
        if (_cursor.isNull(_cursorIndexOfSignature)) {
          _tmpSignature = null;
        } else {
          _tmpSignature = _cursor.getString(_cursorIndexOfSignature);
        }
        _item.setSignature(_tmpSignature);
        final String _tmpServerUri;
        if (_cursor.isNull(_cursorIndexOfServerUri)) {
          _tmpServerUri = null;
        } else {
          _tmpServerUri = _cursor.getString(_cursorIndexOfServerUri);
        }
        _item.setServerUri(_tmpServerUri);
        final Date _tmpUploadedTime;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfUploadedTime)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfUploadedTime);
        }
        _tmpUploadedTime = DateConverter.toDate(_tmp_2);
        _item.setUploadedTime(_tmpUploadedTime);
        // Appended in cursor order, which keeps the descending _id order from the SQL.
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closed even when copying a row throws, so a failed read does not leave the cursor open.
      _cursor.close();
      _statement.release();
    }
  }

  // Looks up one track by its local _id. Track.reload() calls this, and it returns null when no
  // row matches.
  @Override
  public Track getTrackWithId(final long id) {
    final String _sql = "SELECT * FROM Track WHERE _id = ?";
    // One placeholder, so the pooled query is acquired for exactly one argument.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Arguments are numbered from 1, matching the single ? in the SQL.
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfTrackName = CursorUtil.getColumnIndexOrThrow(_cursor, "track_name");
      final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "start_date");
      final int _cursorIndexOfDurationMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "duration_millis");
      final int _cursorIndexOfDistanceMetres = CursorUtil.getColumnIndexOrThrow(_cursor, "distance_metres");
      final int _cursorIndexOfMaxSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "max_speed");
      final int _cursorIndexOfAvgSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "avg_speed");
      final int _cursorIndexOfAscent = CursorUtil.getColumnIndexOrThrow(_cursor, "ascent");
      final int _cursorIndexOfDescent = CursorUtil.getColumnIndexOrThrow(_cursor, "descent");
      final int _cursorIndexOfMaxAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "max_altitude");
      final int _cursorIndexOfMinAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "min_altitude");
      final int _cursorIndexOfComments = CursorUtil.getColumnIndexOrThrow(_cursor, "comments");
      final int _cursorIndexOfFinished = CursorUtil.getColumnIndexOrThrow(_cursor, "is_finished");
      final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
      final int _cursorIndexOfServerAPIUID = CursorUtil.getColumnIndexOrThrow(_cursor, "server_api_uid");
      final int _cursorIndexOfSignature = CursorUtil.getColumnIndexOrThrow(_cursor, "signature");
      final int _cursorIndexOfServerUri = CursorUtil.getColumnIndexOrThrow(_cursor, "server_uri");
      final int _cursorIndexOfUploadedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded_time");
      final Track _result;
      // Only the first row is read, and any further rows the cursor holds are ignored.
      if(_cursor.moveToFirst()) {
        _result = new Track();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpTrackName;
        if (_cursor.isNull(_cursorIndexOfTrackName)) {
          _tmpTrackName = null;
        } else {
          _tmpTrackName = _cursor.getString(_cursorIndexOfTrackName);
        }
        _result.setTrackName(_tmpTrackName);
        final Date _tmpStartDate;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfStartDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfStartDate);
        }
        _tmpStartDate = DateConverter.toDate(_tmp);
        _result.setStartDate(_tmpStartDate);
        final long _tmpDurationMillis;
        _tmpDurationMillis = _cursor.getLong(_cursorIndexOfDurationMillis);
        _result.setDurationMillis(_tmpDurationMillis);
        final double _tmpDistanceMetres;
        _tmpDistanceMetres = _cursor.getDouble(_cursorIndexOfDistanceMetres);
        _result.setDistanceMetres(_tmpDistanceMetres);
        final double _tmpMaxSpeed;
        _tmpMaxSpeed = _cursor.getDouble(_cursorIndexOfMaxSpeed);
        _result.setMaxSpeed(_tmpMaxSpeed);
        final double _tmpAvgSpeed;
        _tmpAvgSpeed = _cursor.getDouble(_cursorIndexOfAvgSpeed);
        _result.setAvgSpeed(_tmpAvgSpeed);
        final int _tmpAscent;
        _tmpAscent = _cursor.getInt(_cursorIndexOfAscent);
        _result.setAscent(_tmpAscent);
        final int _tmpDescent;
        _tmpDescent = _cursor.getInt(_cursorIndexOfDescent);
        _result.setDescent(_tmpDescent);
        final int _tmpMaxAltitude;
        _tmpMaxAltitude = _cursor.getInt(_cursorIndexOfMaxAltitude);
        _result.setMaxAltitude(_tmpMaxAltitude);
        final int _tmpMinAltitude;
        _tmpMinAltitude = _cursor.getInt(_cursorIndexOfMinAltitude);
        _result.setMinAltitude(_tmpMinAltitude);
        final String _tmpComments;
        if (_cursor.isNull(_cursorIndexOfComments)) {
          _tmpComments = null;
        } else {
          _tmpComments = _cursor.getString(_cursorIndexOfComments);
        }
        _result.setComments(_tmpComments);
        final boolean _tmpFinished;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfFinished);
        _tmpFinished = _tmp_1 != 0;
        _result.setFinished(_tmpFinished);
        final String _tmpUsername;
        if (_cursor.isNull(_cursorIndexOfUsername)) {
          _tmpUsername = null;
        } else {
          _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        }
        _result.username = _tmpUsername;
        final int _tmpServerAPIUID;
        _tmpServerAPIUID = _cursor.getInt(_cursorIndexOfServerAPIUID);
        _result.setServerAPIUID(_tmpServerAPIUID);
        final String _tmpSignature;
        if (_cursor.isNull(_cursorIndexOfSignature)) {
          _tmpSignature = null;
        } else {
          _tmpSignature = _cursor.getString(_cursorIndexOfSignature);
        }
        _result.setSignature(_tmpSignature);
        final String _tmpServerUri;
        if (_cursor.isNull(_cursorIndexOfServerUri)) {
          _tmpServerUri = null;
        } else {
          _tmpServerUri = _cursor.getString(_cursorIndexOfServerUri);
        }
        _result.setServerUri(_tmpServerUri);
        final Date _tmpUploadedTime;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfUploadedTime)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfUploadedTime);
        }
        _tmpUploadedTime = DateConverter.toDate(_tmp_2);
        _result.setUploadedTime(_tmpUploadedTime);
      } else {
        // A missing id gives null, which Track.reload() passes on to its caller.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor and pooled query are freed here whether a Track, null or an exception comes
      // out.
      _cursor.close();
      _statement.release();
    }
  }

  // Finds a track by id only when it also belongs to the given user, and returns null otherwise.
  @Override
  public Track getTrackWithIdFilterByUsername(final long id, final String username) {
    final String _sql = "SELECT * FROM Track WHERE _id = ? AND username = ?";
    // There are two placeholders: the id as parameter 1 and the username as parameter 2.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    _argIndex = 2;
    // A null username binds SQL NULL, and username = NULL is never true in SQL, so a null argument
    // always finds nothing.
    if (username == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, username);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfTrackName = CursorUtil.getColumnIndexOrThrow(_cursor, "track_name");
      final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "start_date");
      final int _cursorIndexOfDurationMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "duration_millis");
      final int _cursorIndexOfDistanceMetres = CursorUtil.getColumnIndexOrThrow(_cursor, "distance_metres");
      final int _cursorIndexOfMaxSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "max_speed");
      final int _cursorIndexOfAvgSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "avg_speed");
      final int _cursorIndexOfAscent = CursorUtil.getColumnIndexOrThrow(_cursor, "ascent");
      final int _cursorIndexOfDescent = CursorUtil.getColumnIndexOrThrow(_cursor, "descent");
      final int _cursorIndexOfMaxAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "max_altitude");
      final int _cursorIndexOfMinAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "min_altitude");
      final int _cursorIndexOfComments = CursorUtil.getColumnIndexOrThrow(_cursor, "comments");
      final int _cursorIndexOfFinished = CursorUtil.getColumnIndexOrThrow(_cursor, "is_finished");
      final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
      final int _cursorIndexOfServerAPIUID = CursorUtil.getColumnIndexOrThrow(_cursor, "server_api_uid");
      final int _cursorIndexOfSignature = CursorUtil.getColumnIndexOrThrow(_cursor, "signature");
      final int _cursorIndexOfServerUri = CursorUtil.getColumnIndexOrThrow(_cursor, "server_uri");
      final int _cursorIndexOfUploadedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded_time");
      final Track _result;
      if(_cursor.moveToFirst()) {
        _result = new Track();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpTrackName;
        if (_cursor.isNull(_cursorIndexOfTrackName)) {
          _tmpTrackName = null;
        } else {
          _tmpTrackName = _cursor.getString(_cursorIndexOfTrackName);
        }
        _result.setTrackName(_tmpTrackName);
        final Date _tmpStartDate;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfStartDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfStartDate);
        }
        _tmpStartDate = DateConverter.toDate(_tmp);
        _result.setStartDate(_tmpStartDate);
        final long _tmpDurationMillis;
        _tmpDurationMillis = _cursor.getLong(_cursorIndexOfDurationMillis);
        _result.setDurationMillis(_tmpDurationMillis);
        final double _tmpDistanceMetres;
        _tmpDistanceMetres = _cursor.getDouble(_cursorIndexOfDistanceMetres);
        _result.setDistanceMetres(_tmpDistanceMetres);
        final double _tmpMaxSpeed;
        _tmpMaxSpeed = _cursor.getDouble(_cursorIndexOfMaxSpeed);
        _result.setMaxSpeed(_tmpMaxSpeed);
        final double _tmpAvgSpeed;
        _tmpAvgSpeed = _cursor.getDouble(_cursorIndexOfAvgSpeed);
        _result.setAvgSpeed(_tmpAvgSpeed);
        final int _tmpAscent;
        _tmpAscent = _cursor.getInt(_cursorIndexOfAscent);
        _result.setAscent(_tmpAscent);
        final int _tmpDescent;
        _tmpDescent = _cursor.getInt(_cursorIndexOfDescent);
        _result.setDescent(_tmpDescent);
        final int _tmpMaxAltitude;
        _tmpMaxAltitude = _cursor.getInt(_cursorIndexOfMaxAltitude);
        _result.setMaxAltitude(_tmpMaxAltitude);
        final int _tmpMinAltitude;
        _tmpMinAltitude = _cursor.getInt(_cursorIndexOfMinAltitude);
        _result.setMinAltitude(_tmpMinAltitude);
        final String _tmpComments;
        if (_cursor.isNull(_cursorIndexOfComments)) {
          _tmpComments = null;
        } else {
          _tmpComments = _cursor.getString(_cursorIndexOfComments);
        }
        _result.setComments(_tmpComments);
        final boolean _tmpFinished;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfFinished);
        _tmpFinished = _tmp_1 != 0;
        _result.setFinished(_tmpFinished);
        final String _tmpUsername;
        if (_cursor.isNull(_cursorIndexOfUsername)) {
          _tmpUsername = null;
        } else {
          _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        }
        _result.username = _tmpUsername;
        final int _tmpServerAPIUID;
        _tmpServerAPIUID = _cursor.getInt(_cursorIndexOfServerAPIUID);
        _result.setServerAPIUID(_tmpServerAPIUID);
        final String _tmpSignature;
        if (_cursor.isNull(_cursorIndexOfSignature)) {
          _tmpSignature = null;
        } else {
          _tmpSignature = _cursor.getString(_cursorIndexOfSignature);
        }
        _result.setSignature(_tmpSignature);
        final String _tmpServerUri;
        if (_cursor.isNull(_cursorIndexOfServerUri)) {
          _tmpServerUri = null;
        } else {
          _tmpServerUri = _cursor.getString(_cursorIndexOfServerUri);
        }
        _result.setServerUri(_tmpServerUri);
        final Date _tmpUploadedTime;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfUploadedTime)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfUploadedTime);
        }
        _tmpUploadedTime = DateConverter.toDate(_tmp_2);
        _result.setUploadedTime(_tmpUploadedTime);
      } else {
        _result = null;
      }
      // null covers both an unknown id and an id owned by another user, and the caller cannot tell
      // the two apart from this result.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Lists one user's tracks that have no server-side id yet, in the cursor's order, since the SQL
  // has no ORDER BY.
  @Override
  public List<Track> getUncreatedTracksFilterByUsername(final String username) {
    // <= 0 matches the -1 a new Track starts with, as well as 0 or any other value that is not
    // positive.
    final String _sql = "SELECT * FROM Track WHERE server_api_uid <= 0 AND username = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // As in the id-and-user lookup, a null username binds NULL and so matches no rows.
    if (username == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, username);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfTrackName = CursorUtil.getColumnIndexOrThrow(_cursor, "track_name");
      final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "start_date");
      final int _cursorIndexOfDurationMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "duration_millis");
      final int _cursorIndexOfDistanceMetres = CursorUtil.getColumnIndexOrThrow(_cursor, "distance_metres");
      final int _cursorIndexOfMaxSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "max_speed");
      final int _cursorIndexOfAvgSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "avg_speed");
      final int _cursorIndexOfAscent = CursorUtil.getColumnIndexOrThrow(_cursor, "ascent");
      final int _cursorIndexOfDescent = CursorUtil.getColumnIndexOrThrow(_cursor, "descent");
      final int _cursorIndexOfMaxAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "max_altitude");
      final int _cursorIndexOfMinAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "min_altitude");
      final int _cursorIndexOfComments = CursorUtil.getColumnIndexOrThrow(_cursor, "comments");
      final int _cursorIndexOfFinished = CursorUtil.getColumnIndexOrThrow(_cursor, "is_finished");
      final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
      final int _cursorIndexOfServerAPIUID = CursorUtil.getColumnIndexOrThrow(_cursor, "server_api_uid");
      final int _cursorIndexOfSignature = CursorUtil.getColumnIndexOrThrow(_cursor, "signature");
      final int _cursorIndexOfServerUri = CursorUtil.getColumnIndexOrThrow(_cursor, "server_uri");
      final int _cursorIndexOfUploadedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded_time");
      // The list is empty, never null, when nothing matches.
      final List<Track> _result = new ArrayList<Track>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Track _item;
        _item = new Track();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpTrackName;
        if (_cursor.isNull(_cursorIndexOfTrackName)) {
          _tmpTrackName = null;
        } else {
          _tmpTrackName = _cursor.getString(_cursorIndexOfTrackName);
        }
        _item.setTrackName(_tmpTrackName);
        final Date _tmpStartDate;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfStartDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfStartDate);
        }
        _tmpStartDate = DateConverter.toDate(_tmp);
        _item.setStartDate(_tmpStartDate);
        final long _tmpDurationMillis;
        _tmpDurationMillis = _cursor.getLong(_cursorIndexOfDurationMillis);
        _item.setDurationMillis(_tmpDurationMillis);
        final double _tmpDistanceMetres;
        _tmpDistanceMetres = _cursor.getDouble(_cursorIndexOfDistanceMetres);
        _item.setDistanceMetres(_tmpDistanceMetres);
        final double _tmpMaxSpeed;
        _tmpMaxSpeed = _cursor.getDouble(_cursorIndexOfMaxSpeed);
        _item.setMaxSpeed(_tmpMaxSpeed);
        final double _tmpAvgSpeed;
        _tmpAvgSpeed = _cursor.getDouble(_cursorIndexOfAvgSpeed);
        _item.setAvgSpeed(_tmpAvgSpeed);
        final int _tmpAscent;
        _tmpAscent = _cursor.getInt(_cursorIndexOfAscent);
        _item.setAscent(_tmpAscent);
        final int _tmpDescent;
        _tmpDescent = _cursor.getInt(_cursorIndexOfDescent);
        _item.setDescent(_tmpDescent);
        final int _tmpMaxAltitude;
        _tmpMaxAltitude = _cursor.getInt(_cursorIndexOfMaxAltitude);
        _item.setMaxAltitude(_tmpMaxAltitude);
        final int _tmpMinAltitude;
        _tmpMinAltitude = _cursor.getInt(_cursorIndexOfMinAltitude);
        _item.setMinAltitude(_tmpMinAltitude);
        final String _tmpComments;
        if (_cursor.isNull(_cursorIndexOfComments)) {
          _tmpComments = null;
        } else {
          _tmpComments = _cursor.getString(_cursorIndexOfComments);
        }
        _item.setComments(_tmpComments);
        final boolean _tmpFinished;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfFinished);
        _tmpFinished = _tmp_1 != 0;
        _item.setFinished(_tmpFinished);
        final String _tmpUsername;
        if (_cursor.isNull(_cursorIndexOfUsername)) {
          _tmpUsername = null;
        } else {
          _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        }
        // As in the other readers, username is assigned without the null-to-empty step that the
        // two setters below apply.
        _item.username = _tmpUsername;
        final int _tmpServerAPIUID;
        _tmpServerAPIUID = _cursor.getInt(_cursorIndexOfServerAPIUID);
        _item.setServerAPIUID(_tmpServerAPIUID);
        final String _tmpSignature;
        if (_cursor.isNull(_cursorIndexOfSignature)) {
          _tmpSignature = null;
        } else {
          _tmpSignature = _cursor.getString(_cursorIndexOfSignature);
        }
        _item.setSignature(_tmpSignature);
        final String _tmpServerUri;
        if (_cursor.isNull(_cursorIndexOfServerUri)) {
          _tmpServerUri = null;
        } else {
          _tmpServerUri = _cursor.getString(_cursorIndexOfServerUri);
        }
        _item.setServerUri(_tmpServerUri);
        final Date _tmpUploadedTime;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfUploadedTime)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfUploadedTime);
        }
        _tmpUploadedTime = DateConverter.toDate(_tmp_2);
        _item.setUploadedTime(_tmpUploadedTime);
        _result.add(_item);
      }
      // Each returned Track has an empty point list even when points are stored for it.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Lists finished, not-yet-uploaded tracks for one user on one server. Both arguments must match
  // exactly, and a null for either finds nothing.
  @Override
  public List<Track> getUnsentFinishedTracksFilterByUsernameAndServerURI(final String username, final String serverURI) {
    // A NULL uploaded_time or a stored value at or below 0 counts as not uploaded. is_finished = 1
    // matches the 1 that the insert and update bindings store for a finished track.
    final String _sql = "SELECT * FROM Track WHERE is_finished = 1 AND (uploaded_time IS NULL OR uploaded_time <= 0) AND username = ? AND server_uri = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (username == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, username);
    }
    // _argIndex moves to 2 for serverURI, matching the second ? in the SQL.
    _argIndex = 2;
    if (serverURI == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, serverURI);
    }
    // Runs after both arguments are bound, just before the cursor opens, as in every reader here.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfTrackName = CursorUtil.getColumnIndexOrThrow(_cursor, "track_name");
      final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "start_date");
      final int _cursorIndexOfDurationMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "duration_millis");
      final int _cursorIndexOfDistanceMetres = CursorUtil.getColumnIndexOrThrow(_cursor, "distance_metres");
      final int _cursorIndexOfMaxSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "max_speed");
      final int _cursorIndexOfAvgSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "avg_speed");
      final int _cursorIndexOfAscent = CursorUtil.getColumnIndexOrThrow(_cursor, "ascent");
      final int _cursorIndexOfDescent = CursorUtil.getColumnIndexOrThrow(_cursor, "descent");
      final int _cursorIndexOfMaxAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "max_altitude");
      final int _cursorIndexOfMinAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "min_altitude");
      final int _cursorIndexOfComments = CursorUtil.getColumnIndexOrThrow(_cursor, "comments");
      final int _cursorIndexOfFinished = CursorUtil.getColumnIndexOrThrow(_cursor, "is_finished");
      final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
      final int _cursorIndexOfServerAPIUID = CursorUtil.getColumnIndexOrThrow(_cursor, "server_api_uid");
      final int _cursorIndexOfSignature = CursorUtil.getColumnIndexOrThrow(_cursor, "signature");
      final int _cursorIndexOfServerUri = CursorUtil.getColumnIndexOrThrow(_cursor, "server_uri");
      final int _cursorIndexOfUploadedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded_time");
      // Capacity is taken from the cursor count, so no resizing happens while rows are added.
      final List<Track> _result = new ArrayList<Track>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Track _item;
        _item = new Track();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpTrackName;
        if (_cursor.isNull(_cursorIndexOfTrackName)) {
          _tmpTrackName = null;
        } else {
          _tmpTrackName = _cursor.getString(_cursorIndexOfTrackName);
        }
        _item.setTrackName(_tmpTrackName);
        final Date _tmpStartDate;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfStartDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfStartDate);
        }
        _tmpStartDate = DateConverter.toDate(_tmp);
        _item.setStartDate(_tmpStartDate);
        final long _tmpDurationMillis;
        _tmpDurationMillis = _cursor.getLong(_cursorIndexOfDurationMillis);
        _item.setDurationMillis(_tmpDurationMillis);
        final double _tmpDistanceMetres;
        _tmpDistanceMetres = _cursor.getDouble(_cursorIndexOfDistanceMetres);
        _item.setDistanceMetres(_tmpDistanceMetres);
        final double _tmpMaxSpeed;
        _tmpMaxSpeed = _cursor.getDouble(_cursorIndexOfMaxSpeed);
        _item.setMaxSpeed(_tmpMaxSpeed);
        final double _tmpAvgSpeed;
        _tmpAvgSpeed = _cursor.getDouble(_cursorIndexOfAvgSpeed);
        _item.setAvgSpeed(_tmpAvgSpeed);
        final int _tmpAscent;
        _tmpAscent = _cursor.getInt(_cursorIndexOfAscent);
        _item.setAscent(_tmpAscent);
        final int _tmpDescent;
        _tmpDescent = _cursor.getInt(_cursorIndexOfDescent);
        _item.setDescent(_tmpDescent);
        final int _tmpMaxAltitude;
        _tmpMaxAltitude = _cursor.getInt(_cursorIndexOfMaxAltitude);
        _item.setMaxAltitude(_tmpMaxAltitude);
        final int _tmpMinAltitude;
        _tmpMinAltitude = _cursor.getInt(_cursorIndexOfMinAltitude);
        _item.setMinAltitude(_tmpMinAltitude);
        final String _tmpComments;
        if (_cursor.isNull(_cursorIndexOfComments)) {
          _tmpComments = null;
        } else {
          _tmpComments = _cursor.getString(_cursorIndexOfComments);
        }
        _item.setComments(_tmpComments);
        final boolean _tmpFinished;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfFinished);
        _tmpFinished = _tmp_1 != 0;
        _item.setFinished(_tmpFinished);
        final String _tmpUsername;
        if (_cursor.isNull(_cursorIndexOfUsername)) {
          _tmpUsername = null;
        } else {
          _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        }
        _item.username = _tmpUsername;
        final int _tmpServerAPIUID;
        _tmpServerAPIUID = _cursor.getInt(_cursorIndexOfServerAPIUID);
        _item.setServerAPIUID(_tmpServerAPIUID);
        final String _tmpSignature;
        if (_cursor.isNull(_cursorIndexOfSignature)) {
          _tmpSignature = null;
        } else {
          _tmpSignature = _cursor.getString(_cursorIndexOfSignature);
        }
        _item.setSignature(_tmpSignature);
        final String _tmpServerUri;
        if (_cursor.isNull(_cursorIndexOfServerUri)) {
          _tmpServerUri = null;
        } else {
          _tmpServerUri = _cursor.getString(_cursorIndexOfServerUri);
        }
        _item.setServerUri(_tmpServerUri);
        final Date _tmpUploadedTime;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfUploadedTime)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfUploadedTime);
        }
        _tmpUploadedTime = DateConverter.toDate(_tmp_2);
        _item.setUploadedTime(_tmpUploadedTime);
        // Each matching row becomes a new Track without its points, so callers that need them must
        // load them with refreshTrackPoints().
        _result.add(_item);
      }
      // Rows are returned in whatever order the cursor gave, since this SQL sets none.
      return _result;
    } finally {
      // Closed even when the copy throws, so a failed read does not leave the cursor open or the
      // query out of the pool.
      _cursor.close();
      _statement.release();
    }
  }

  // Always returns the same immutable empty list, so callers cannot add entries to it.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
