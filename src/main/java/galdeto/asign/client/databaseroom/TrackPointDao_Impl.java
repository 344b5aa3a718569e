/*
 * Carries out the TrackPoint DAO against Room's database. Writes go through three
 * prepared-statement adapters, each run inside its own transaction. Reads bind their arguments
 * into a pooled query, look up the column positions by name and copy each cursor row into a new
 * TrackPoint through its setters. Every read closes its cursor and releases its statement in a
 * finally block, and every write ends its transaction in a finally block.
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
public final class TrackPointDao_Impl extends TrackPointDao {
  // Database that every statement here runs against; each write opens and ends its own transaction
  // on it.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<TrackPoint> __insertionAdapterOfTrackPoint;

  private final EntityDeletionOrUpdateAdapter<TrackPoint> __deletionAdapterOfTrackPoint;

  private final EntityDeletionOrUpdateAdapter<TrackPoint> __updateAdapterOfTrackPoint;

  public TrackPointDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The placeholder order in the SQL below must match the bind() indices: index 1 is _id through
    // index 10 is provider_text, and swapping two lines would store values in the wrong columns.
    this.__insertionAdapterOfTrackPoint = new EntityInsertionAdapter<TrackPoint>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so SQLite assigns a fresh row id; any other id,
        // negative ones included, is inserted exactly as given. OR ABORT makes a constraint clash,
        // such as an id already taken, throw instead of overwriting that row.
        return "INSERT OR ABORT INTO `TrackPoint` (`_id`,`track_id`,`timestamp`,`latitude`,`longitude`,`accuracy`,`altitude`,`speed`,`is_uploaded`,`provider_text`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TrackPoint value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getTrackID());
        stmt.bindLong(3, value.getTimestamp());
        stmt.bindDouble(4, value.getLatitude());
        stmt.bindDouble(5, value.getLongitude());
        stmt.bindLong(6, value.getAccuracy());
        stmt.bindDouble(7, value.getAltitude());
        stmt.bindDouble(8, value.getSpeed());
        // SQLite has no boolean column, so the flag is stored as 1 for true and 0 for false, which
        // is what the is_uploaded = 0 filters rely on.
        final int _tmp;
        _tmp = value.isUploaded ? 1 : 0;
        stmt.bindLong(9, _tmp);
        // A null provider must be bound as SQL NULL explicitly.
        if (value.getProvider() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getProvider());
        }
      }
    };
    // Deletes by primary key only, so the other fields of the passed point are ignored.
    this.__deletionAdapterOfTrackPoint = new EntityDeletionOrUpdateAdapter<TrackPoint>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `TrackPoint` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TrackPoint value) {
        // A point whose id matches no row deletes nothing and raises no error.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfTrackPoint = new EntityDeletionOrUpdateAdapter<TrackPoint>(__db) {
      @Override
      public String createQuery() {
        // The id is bound twice: once to rewrite _id with its own value and once in the WHERE
        // clause that finds the row. The other nine columns are always overwritten, so a point
        // must be fully loaded before it is updated.
        return "UPDATE OR ABORT `TrackPoint` SET `_id` = ?,`track_id` = ?,`timestamp` = ?,`latitude` = ?,`longitude` = ?,`accuracy` = ?,`altitude` = ?,`speed` = ?,`is_uploaded` = ?,`provider_text` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TrackPoint value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getTrackID());
        stmt.bindLong(3, value.getTimestamp());
        stmt.bindDouble(4, value.getLatitude());
        stmt.bindDouble(5, value.getLongitude());
        stmt.bindLong(6, value.getAccuracy());
        stmt.bindDouble(7, value.getAltitude());
        stmt.bindDouble(8, value.getSpeed());
        final int _tmp;
        _tmp = value.isUploaded ? 1 : 0;
        stmt.bindLong(9, _tmp);
        if (value.getProvider() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getProvider());
        }
        // Index 11 fills the WHERE clause with the same id as index 1, so the matched row keeps
        // its id; an id of 0 matches no row and the update silently changes nothing.
        stmt.bindLong(11, value.getId());
      }
    };
  }

  @Override
  public long insert(final TrackPoint trackPoint) {
    // Room's check that the call is not made from inside a suspending transaction, where this
    // blocking form is not allowed.
    __db.assertNotSuspendingTransaction();
    // Wrapping even a single insert keeps the begin, success and end order the same for every
    // write.
    __db.beginTransaction();
    try {
      // Returns the row id SQLite gave the new row, which TrackPoint.save() stores as the point's
      // id.
      long _result = __insertionAdapterOfTrackPoint.insertAndReturnId(trackPoint);
      // Must run before endTransaction; if the insert throws, this line is skipped and
      // endTransaction in the finally rolls the transaction back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final TrackPoint trackPoint) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The affected-row count returned by handle() is dropped, so updating a point that has no
      // row changes nothing and throws nothing.
      __updateAdapterOfTrackPoint.handle(trackPoint);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final TrackPoint trackPoint) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Same pattern as update: only a thrown exception skips setTransactionSuccessful and rolls
      // back.
      __deletionAdapterOfTrackPoint.handle(trackPoint);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public TrackPoint getTrackPointWithId(final long id) {
    final String _sql = "SELECT * FROM TrackPoint WHERE _id = ?";
    // Takes a pooled statement sized for one argument; it has to go back to the pool through
    // release() in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    // false means the cursor is not copied into memory first, and null means the query cannot be
    // cancelled.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before any row is read; getColumnIndexOrThrow
      // throws IllegalArgumentException if the table lacks one of these columns.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfTrackID = CursorUtil.getColumnIndexOrThrow(_cursor, "track_id");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "accuracy");
      final int _cursorIndexOfAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "altitude");
      final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
      final int _cursorIndexOfIsUploaded = CursorUtil.getColumnIndexOrThrow(_cursor, "is_uploaded");
      final int _cursorIndexOfProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "provider_text");
      final TrackPoint _result;
      // Only the first row is read; with no match the method returns null instead of throwing.
      if(_cursor.moveToFirst()) {
        _result = new TrackPoint();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final long _tmpTrackID;
        _tmpTrackID = _cursor.getLong(_cursorIndexOfTrackID);
        _result.setTrackID(_tmpTrackID);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _result.setTimestamp(_tmpTimestamp);
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _result.setLatitude(_tmpLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        _result.setLongitude(_tmpLongitude);
        final int _tmpAccuracy;
        _tmpAccuracy = _cursor.getInt(_cursorIndexOfAccuracy);
        _result.setAccuracy(_tmpAccuracy);
        final double _tmpAltitude;
        _tmpAltitude = _cursor.getDouble(_cursorIndexOfAltitude);
        _result.setAltitude(_tmpAltitude);
        final double _tmpSpeed;
        _tmpSpeed = _cursor.getDouble(_cursorIndexOfSpeed);
        _result.setSpeed(_tmpSpeed);
        final boolean _tmpIsUploaded;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsUploaded);
        // Any nonzero stored value reads as true, so 1 and, say, 2 both become true and only 0
        // becomes false.
        _tmpIsUploaded = _tmp != 0;
        _result.isUploaded = _tmpIsUploaded;
        final String _tmpProvider;
        // Checks isNull first so that a stored NULL stays a Java null.
        if (_cursor.isNull(_cursorIndexOfProvider)) {
          _tmpProvider = null;
        } else {
          _tmpProvider = _cursor.getString(_cursorIndexOfProvider);
        }
        _result.setProvider(_tmpProvider);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the statement in finally runs on both a normal return and
      // an exception.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TrackPoint> getTrackPointsFromTrackAsc(final long trackId) {
    // The timestamp order in the SQL is the only order guarantee; the loop below appends rows as
    // the cursor yields them.
    final String _sql = "SELECT * FROM TrackPoint WHERE track_id = ? ORDER BY timestamp ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, trackId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfTrackID = CursorUtil.getColumnIndexOrThrow(_cursor, "track_id");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "accuracy");
      final int _cursorIndexOfAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "altitude");
      final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
      final int _cursorIndexOfIsUploaded = CursorUtil.getColumnIndexOrThrow(_cursor, "is_uploaded");
      final int _cursorIndexOfProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "provider_text");
      // Sized to the row count so the list does not grow while filling; an empty result gives an
      // empty list, never null.
      final List<TrackPoint> _result = new ArrayList<TrackPoint>(_cursor.getCount());
      // Each row gets its own new TrackPoint, so changing one returned point never affects
      // another.
      while(_cursor.moveToNext()) {
        final TrackPoint _item;
        _item = new TrackPoint();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmpTrackID;
        _tmpTrackID = _cursor.getLong(_cursorIndexOfTrackID);
        _item.setTrackID(_tmpTrackID);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _item.setTimestamp(_tmpTimestamp);
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _item.setLatitude(_tmpLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        _item.setLongitude(_tmpLongitude);
        final int _tmpAccuracy;
        _tmpAccuracy = _cursor.getInt(_cursorIndexOfAccuracy);
        _item.setAccuracy(_tmpAccuracy);
        final double _tmpAltitude;
        _tmpAltitude = _cursor.getDouble(_cursorIndexOfAltitude);
        _item.setAltitude(_tmpAltitude);
        final double _tmpSpeed;
        _tmpSpeed = _cursor.getDouble(_cursorIndexOfSpeed);
        _item.setSpeed(_tmpSpeed);
        final boolean _tmpIsUploaded;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsUploaded);
        _tmpIsUploaded = _tmp != 0;
        _item.isUploaded = _tmpIsUploaded;
        final String _tmpProvider;
        if (_cursor.isNull(_cursorIndexOfProvider)) {
          _tmpProvider = null;
        } else {
          _tmpProvider = _cursor.getString(_cursorIndexOfProvider);
        }
        _item.setProvider(_tmpProvider);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TrackPoint> getAllUnsentTrackPointsBelongingToTrack(final long trackId) {
    // Same row mapping as getTrackPointsFromTrackAsc, with is_uploaded = 0 added to the filter.
    final String _sql = "SELECT * FROM TrackPoint WHERE track_id = ? AND is_uploaded = 0 ORDER BY timestamp ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, trackId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfTrackID = CursorUtil.getColumnIndexOrThrow(_cursor, "track_id");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "accuracy");
      final int _cursorIndexOfAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "altitude");
      final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
      final int _cursorIndexOfIsUploaded = CursorUtil.getColumnIndexOrThrow(_cursor, "is_uploaded");
      final int _cursorIndexOfProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "provider_text");
      // An empty list means the track has no unsent points, or no points at all.
      final List<TrackPoint> _result = new ArrayList<TrackPoint>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TrackPoint _item;
        _item = new TrackPoint();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmpTrackID;
        _tmpTrackID = _cursor.getLong(_cursorIndexOfTrackID);
        _item.setTrackID(_tmpTrackID);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _item.setTimestamp(_tmpTimestamp);
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _item.setLatitude(_tmpLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        _item.setLongitude(_tmpLongitude);
        final int _tmpAccuracy;
        _tmpAccuracy = _cursor.getInt(_cursorIndexOfAccuracy);
        _item.setAccuracy(_tmpAccuracy);
        final double _tmpAltitude;
        _tmpAltitude = _cursor.getDouble(_cursorIndexOfAltitude);
        _item.setAltitude(_tmpAltitude);
        final double _tmpSpeed;
        _tmpSpeed = _cursor.getDouble(_cursorIndexOfSpeed);
        _item.setSpeed(_tmpSpeed);
        final boolean _tmpIsUploaded;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsUploaded);
        _tmpIsUploaded = _tmp != 0;
        _item.isUploaded = _tmpIsUploaded;
        final String _tmpProvider;
        if (_cursor.isNull(_cursorIndexOfProvider)) {
          _tmpProvider = null;
        } else {
          _tmpProvider = _cursor.getString(_cursorIndexOfProvider);
        }
        _item.setProvider(_tmpProvider);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getNumberOfTrackPoints(final long trackId) {
    // The count is read in SQL, so no rows are loaded into objects.
    final String _sql = "SELECT COUNT(*) FROM TrackPoint WHERE track_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, trackId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) always yields exactly one row; the else branch only returns 0 as a fallback.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TrackPoint> getUnsentTrackPointsForCurrentServerUser(final long excludedTrackId, final String username, final String serverURI) {
    // Selecting TrackPoint.* keeps only the point's columns in the cursor, so the same name
    // lookups as in the other reads work. The inner join drops points whose track_id has no Track
    // row. Ordering by track and then time, a point of track 1 at time 9 comes before one of track
    // 2 at time 5.
    final String _sql = "SELECT TrackPoint.* FROM TrackPoint INNER JOIN Track ON TrackPoint.track_id = Track._id WHERE TrackPoint.is_uploaded = 0 AND TrackPoint.track_id != ? AND Track.username = ? AND Track.server_uri = ? ORDER BY TrackPoint.track_id ASC, TrackPoint.timestamp ASC";
    // Three placeholders, bound in the order they appear: excluded track id, username, server URI.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // An id that matches no track, such as 0, excludes nothing.
    _statement.bindLong(_argIndex, excludedTrackId);
    _argIndex = 2;
    // A null username is bound as NULL, and since NULL never equals anything in SQL the query then
    // returns an empty list; the same holds for a null serverURI.
    if (username == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, username);
    }
    _argIndex = 3;
    if (serverURI == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, serverURI);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfTrackID = CursorUtil.getColumnIndexOrThrow(_cursor, "track_id");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "accuracy");
      final int _cursorIndexOfAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "altitude");
      final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
      final int _cursorIndexOfIsUploaded = CursorUtil.getColumnIndexOrThrow(_cursor, "is_uploaded");
      final int _cursorIndexOfProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "provider_text");
      // Rows keep the track-then-timestamp order of the SQL, so the points of one track are
      // contiguous and oldest first.
      final List<TrackPoint> _result = new ArrayList<TrackPoint>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TrackPoint _item;
        _item = new TrackPoint();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmpTrackID;
        _tmpTrackID = _cursor.getLong(_cursorIndexOfTrackID);
        _item.setTrackID(_tmpTrackID);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _item.setTimestamp(_tmpTimestamp);
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _item.setLatitude(_tmpLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        _item.setLongitude(_tmpLongitude);
        final int _tmpAccuracy;
        _tmpAccuracy = _cursor.getInt(_cursorIndexOfAccuracy);
        _item.setAccuracy(_tmpAccuracy);
        final double _tmpAltitude;
        _tmpAltitude = _cursor.getDouble(_cursorIndexOfAltitude);
        _item.setAltitude(_tmpAltitude);
        final double _tmpSpeed;
        _tmpSpeed = _cursor.getDouble(_cursorIndexOfSpeed);
        _item.setSpeed(_tmpSpeed);
        final boolean _tmpIsUploaded;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsUploaded);
        _tmpIsUploaded = _tmp != 0;
        _item.isUploaded = _tmpIsUploaded;
        final String _tmpProvider;
        if (_cursor.isNull(_cursorIndexOfProvider)) {
          _tmpProvider = null;
        } else {
          _tmpProvider = _cursor.getString(_cursorIndexOfProvider);
        }
        _item.setProvider(_tmpProvider);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an empty list because every column maps directly to a primitive or a String, so no
  // type converter is needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
