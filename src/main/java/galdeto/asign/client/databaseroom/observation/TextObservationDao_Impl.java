/*
 * Maps TextObservation entities to and from rows of the TextObservation SQLite table through Room,
 * implementing the abstract TextObservationDao. Writes go through three adapters built once in the
 * constructor. Each adapter pairs an SQL statement with a bind method that copies entity fields
 * into numbered placeholders, and every write runs in its own transaction on the shared
 * RoomDatabase. Reads take a pooled RoomSQLiteQuery, run it for a Cursor, resolve column positions
 * by name and copy each row into a new TextObservation. They use the same date, type and boolean
 * conversions as the writes, so a written row reads back with matching values.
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

import galdeto.asign.client.databaseroom.converters.DateConverter;
import galdeto.asign.client.databaseroom.converters.ObservationTypeConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Every method reaches the database only through __db and the three adapter fields; the class
 * holds no other state, and all four fields are final and set once in the constructor.
 */
public final class TextObservationDao_Impl extends TextObservationDao {
  /**
   * Database that every query runs against and whose transactions wrap the three writes; the
   * adapters are bound to this same instance, so reads and writes see one connection pool and one
   * transaction state.
   */
  private final RoomDatabase __db;

  /**
   * Insert adapter; as an EntityInsertionAdapter it keeps its SQL and reuses the statement across
   * calls to insert instead of building new SQL each time.
   */
  private final EntityInsertionAdapter<TextObservation> __insertionAdapterOfTextObservation;

  /**
   * Delete adapter, which identifies the row by _id alone.
   */
  private final EntityDeletionOrUpdateAdapter<TextObservation> __deletionAdapterOfTextObservation;

  /**
   * Update adapter, which rewrites every column of the row whose _id equals the entity's id.
   */
  private final EntityDeletionOrUpdateAdapter<TextObservation> __updateAdapterOfTextObservation;

  /**
   * Builds the three write adapters against the given database. In each adapter the placeholder
   * numbers used in bind must agree column for column with the SQL from createQuery, or values
   * land in the wrong columns.
   */
  public TextObservationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTextObservation = new EntityInsertionAdapter<TextObservation>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR ABORT makes a constraint conflict, such as a duplicate _id, throw and abort
        // the statement rather than replace or skip the row, so insert's transaction rolls back.
        // nullif(?, 0) turns a bound id of 0 into NULL. An entity that still has id 0 therefore
        // inserts NULL for _id, which leaves the id for SQLite to assign when _id is the table's
        // integer primary key.
        return "INSERT OR ABORT INTO `TextObservation` (`body_text`,`_id`,`data_hash`,`type`,`created_date`,`ready_to_upload`,`received_at_server_date`,`added_to_asign_date`,`sent_to_server_date`,`geo_loc_date`,`latitude`,`longitude`,`accuracy`,`altitude`,`geo_provider`,`signature`,`username`,`server_uri`,`is_deleted`,`is_deleted_on_server`,`is_uploading`) VALUES (?,nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Placeholder numbers follow the column list in createQuery: 1 body_text, 2 _id, 3
      // data_hash, 4 type, and so on up to 21 is_uploading. Adding, removing or reordering a
      // column means changing the SQL and this method together.
      @Override
      public void bind(SupportSQLiteStatement stmt, TextObservation value) {
        // bindString does not accept null, so each nullable string is checked first and stored as
        // SQL NULL; the read methods turn NULL back into null, so the round trip keeps the
        // difference between null and empty.
        if (value.getBodyText() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getBodyText());
        }
        // The id binds as a plain long with no check; the nullif in the SQL handles the 0 case.
        stmt.bindLong(2, value.getId());
        if (value.getDataHash() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDataHash());
        }
        // The type enum is stored as the integer ObservationTypeConverter.typeToInt gives, and the
        // readers turn it back with intToType. Both directions must keep the same mapping, or
        // stored rows come back as a different type.
        stmt.bindLong(4, ObservationTypeConverter.typeToInt(value.getTypeEnum()));
        final Long _tmp;
        // Dates become Long timestamps through DateConverter; whenever the converter returns null
        // the column is bound as SQL NULL rather than 0, which is what lets the IS NULL tests in
        // the read queries work.
        _tmp = DateConverter.toTimestamp(value.getCreatedDate());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp);
        }
        final int _tmp_1;
        // Booleans are stored as 1 for true and 0 for false. The read queries compare these
        // columns with 0 or 1, so this encoding must stay as it is for their filters to match.
        _tmp_1 = value.isReadyToUpload() ? 1 : 0;
        stmt.bindLong(6, _tmp_1);
        final Long _tmp_2;
        // received_at_server_date being NULL is what getAllUnsentForUser and getAllToUploadForUser
        // test. A row stays in both lists until this date is set and the row is written again with
        // update.
        _tmp_2 = DateConverter.toTimestamp(value.getReceivedAtServerDate());
        if (_tmp_2 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp_2);
        }
        final Long _tmp_3;
        // added_to_asign_date is the column getAllUndeletedForUserByDateTimeRange compares with
        // BETWEEN, so the unit DateConverter stores here decides what range bounds callers must
        // pass.
        _tmp_3 = DateConverter.toTimestamp(value.getAddedToAsignDate());
        if (_tmp_3 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp_3);
        }
        final Long _tmp_4;
        _tmp_4 = DateConverter.toTimestamp(value.getSentToServerDate());
        if (_tmp_4 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp_4);
        }
        final Long _tmp_5;
        // geo_loc_date follows the same null rule as the other dates, independent of the
        // coordinates bound next.
        _tmp_5 = DateConverter.toTimestamp(value.getGeoLocationDate());
        if (_tmp_5 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp_5);
        }
        // Coordinates come from primitive getters, so they always bind a number and these four
        // columns never receive NULL from this adapter.
        stmt.bindDouble(11, value.getLatitude());
        stmt.bindDouble(12, value.getLongitude());
        // Accuracy is bound with bindDouble but read back with getFloat, so the value round-trips
        // at float precision.
        stmt.bindDouble(13, value.getAccuracy());
        stmt.bindDouble(14, value.getAltitude());
        if (value.getGeoProvider() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getGeoProvider());
        }
        // getBySignature matches this column with =, so a row stored here with a NULL signature
        // cannot be found by that method.
        if (value.getSignature() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getSignature());
        }
        // The username filters in the read queries treat NULL and empty alike and accept them for
        // any user, so a row stored without a username is listed for every user.
        if (value.getUsername() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getUsername());
        }
        // server_uri is what _getAllUndeletedForUserAndServer filters on; there a NULL or empty
        // value matches whatever server is asked for.
        if (value.getServerURI() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getServerURI());
        }
        final int _tmp_6;
        // is_deleted is excluded with is_deleted = 0 by getAllToUploadForUser,
        // getAllUndeletedForUserByDateTimeRange and _getAllUndeletedForUserAndServer. getAll,
        // getById and getBySignature do not test it, so flagged rows still come back from those
        // three.
        _tmp_6 = value.isDeleted() ? 1 : 0;
        stmt.bindLong(19, _tmp_6);
        final int _tmp_7;
        // is_deleted_on_server is tested only by getAllUnsentForUser.
        _tmp_7 = value.isDeletedOnServer() ? 1 : 0;
        stmt.bindLong(20, _tmp_7);
        final int _tmp_8;
        // is_uploading is written and read back, but no query here filters on it.
        _tmp_8 = value.isUploadingNow() ? 1 : 0;
        stmt.bindLong(21, _tmp_8);
      }
    };
    // Only _id identifies the row. Every other field of the entity is ignored, so even a copy with
    // outdated fields deletes the row whose id it carries.
    this.__deletionAdapterOfTextObservation = new EntityDeletionOrUpdateAdapter<TextObservation>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `TextObservation` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TextObservation value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfTextObservation = new EntityDeletionOrUpdateAdapter<TextObservation>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT throws on a constraint violation instead of resolving it. The SET list
        // also assigns _id, but placeholder 2 receives the same id that the WHERE clause uses, so
        // the key never changes. An entity whose id matches no row updates nothing and raises no
        // error.
        return "UPDATE OR ABORT `TextObservation` SET `body_text` = ?,`_id` = ?,`data_hash` = ?,`type` = ?,`created_date` = ?,`ready_to_upload` = ?,`received_at_server_date` = ?,`added_to_asign_date` = ?,`sent_to_server_date` = ?,`geo_loc_date` = ?,`latitude` = ?,`longitude` = ?,`accuracy` = ?,`altitude` = ?,`geo_provider` = ?,`signature` = ?,`username` = ?,`server_uri` = ?,`is_deleted` = ?,`is_deleted_on_server` = ?,`is_uploading` = ? WHERE `_id` = ?";
      }

      // Placeholders 1 to 21 are bound in the same way as in the insert adapter, and the extra
      // placeholder 22 feeds the WHERE clause. When a column changes, both bind methods must be
      // changed in step.
      @Override
      public void bind(SupportSQLiteStatement stmt, TextObservation value) {
        if (value.getBodyText() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getBodyText());
        }
        // Unlike the insert SQL, this one has no nullif, so an id of 0 is written as 0 and can
        // only match a row whose _id is 0.
        stmt.bindLong(2, value.getId());
        if (value.getDataHash() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDataHash());
        }
        stmt.bindLong(4, ObservationTypeConverter.typeToInt(value.getTypeEnum()));
        final Long _tmp;
        _tmp = DateConverter.toTimestamp(value.getCreatedDate());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp);
        }
        final int _tmp_1;
        _tmp_1 = value.isReadyToUpload() ? 1 : 0;
        stmt.bindLong(6, _tmp_1);
        final Long _tmp_2;
        _tmp_2 = DateConverter.toTimestamp(value.getReceivedAtServerDate());
        if (_tmp_2 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp_2);
        }
        final Long _tmp_3;
        _tmp_3 = DateConverter.toTimestamp(value.getAddedToAsignDate());
        if (_tmp_3 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp_3);
        }
        final Long _tmp_4;
        _tmp_4 = DateConverter.toTimestamp(value.getSentToServerDate());
        if (_tmp_4 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp_4);
        }
        final Long _tmp_5;
        _tmp_5 = DateConverter.toTimestamp(value.getGeoLocationDate());
        if (_tmp_5 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp_5);
        }
        stmt.bindDouble(11, value.getLatitude());
        stmt.bindDouble(12, value.getLongitude());
        stmt.bindDouble(13, value.getAccuracy());
        stmt.bindDouble(14, value.getAltitude());
        if (value.getGeoProvider() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getGeoProvider());
        }
        if (value.getSignature() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getSignature());
        }
        if (value.getUsername() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getUsername());
        }
        if (value.getServerURI() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getServerURI());
        }
        final int _tmp_6;
        _tmp_6 = value.isDeleted() ? 1 : 0;
        stmt.bindLong(19, _tmp_6);
        final int _tmp_7;
        _tmp_7 = value.isDeletedOnServer() ? 1 : 0;
        stmt.bindLong(20, _tmp_7);
        final int _tmp_8;
        _tmp_8 = value.isUploadingNow() ? 1 : 0;
        stmt.bindLong(21, _tmp_8);
        // Same id as placeholder 2. For id 7 the statement becomes SET ... `_id` = 7 ... WHERE
        // `_id` = 7.
        stmt.bindLong(22, value.getId());
      }
    };
  }

  /**
   * Runs the single insert in its own transaction and returns the row id SQLite reports for the
   * new row. If the statement throws, setTransactionSuccessful is skipped and endTransaction in
   * the finally block rolls back, and the exception still reaches the caller. If the caller
   * already opened a transaction, this one nests inside it and the outer transaction decides
   * whether anything is committed.
   */
  @Override
  public long insert(final TextObservation text) {
    // Room's guard against running this blocking call while a suspending Room transaction is in
    // progress; it throws instead of proceeding.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insertAndReturnId binds the entity through the insert adapter and executes the statement.
      // The entity object is not given the new id here, so a caller that needs it, for example
      // after inserting with id 0, must take it from the return value.
      long _result = __insertionAdapterOfTextObservation.insertAndReturnId(text);
      // Must come after the statement succeeds and before endTransaction; without it the finally
      // block would roll the insert back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes the row with the entity's id inside its own transaction. handle returns the number of
   * rows affected, but the count is discarded here, so deleting an entity whose row is already
   * gone does nothing and reports nothing.
   */
  @Override
  public void delete(final TextObservation text) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfTextObservation.handle(text);
      // The mark is reached only when handle returned normally; a thrown SQL error skips it, so
      // the delete is rolled back in the finally block.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Overwrites the stored row for the entity's id with every field of the entity, within a
   * transaction. Like delete, it discards the affected-row count, so a missing row is not
   * reported. Fields that are null on the entity clear the matching columns, because the adapter
   * binds NULL for them rather than leaving them out.
   */
  @Override
  public void update(final TextObservation text) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfTextObservation.handle(text);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns every row, including rows flagged is_deleted or is_deleted_on_server, in whatever
   * order SQLite produces, since there is no ORDER BY. An empty table gives an empty list, never
   * null. No transaction is opened for reads.
   */
  @Override
  public List<TextObservation> getAll() {
    final String _sql = "SELECT * FROM TextObservation";
    // acquire takes a statement from Room's shared pool, sized here for 0 arguments. It must be
    // handed back with release, which the finally block does after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs the query on __db. With maybeCopy false the cursor is used as returned, and the null
    // argument means there is no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the row loop, so SELECT * works
      // whatever the table's column order. A renamed or missing column makes getColumnIndexOrThrow
      // throw IllegalArgumentException before any row is read.
      final int _cursorIndexOfBodyText = CursorUtil.getColumnIndexOrThrow(_cursor, "body_text");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfDataHash = CursorUtil.getColumnIndexOrThrow(_cursor, "data_hash");
      final int _cursorIndexOfTypeEnum = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "created_date");
      final int _cursorIndexOfReadyToUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "ready_to_upload");
      final int _cursorIndexOfReceivedAtServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "received_at_server_date");
      final int _cursorIndexOfAddedToAsignDate = CursorUtil.getColumnIndexOrThrow(_cursor, "added_to_asign_date");
      final int _cursorIndexOfSentToServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "sent_to_server_date");
      final int _cursorIndexOfGeoLocationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "geo_loc_date");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "accuracy");
      final int _cursorIndexOfAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "altitude");
      final int _cursorIndexOfGeoProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "geo_provider");
      final int _cursorIndexOfSignature = CursorUtil.getColumnIndexOrThrow(_cursor, "signature");
      final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
      final int _cursorIndexOfServerURI = CursorUtil.getColumnIndexOrThrow(_cursor, "server_uri");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
      final int _cursorIndexOfIsDeletedOnServer = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted_on_server");
      final int _cursorIndexOfIsUploadingNow = CursorUtil.getColumnIndexOrThrow(_cursor, "is_uploading");
      // getCount sizes the list to the number of rows, so adding items never makes it grow.
      final List<TextObservation> _result = new ArrayList<TextObservation>(_cursor.getCount());
      // The cursor starts before the first row, so the first moveToNext lands on row one and the
      // loop ends after the last row.
      while(_cursor.moveToNext()) {
        final TextObservation _item;
        // Each row gets a fresh entity filled through setters, so every column mapped here needs a
        // matching setter on TextObservation.
        _item = new TextObservation();
        final String _tmpBodyText;
        // For each nullable text column, isNull is checked before reading, so a NULL column maps
        // to null.
        if (_cursor.isNull(_cursorIndexOfBodyText)) {
          _tmpBodyText = null;
        } else {
          _tmpBodyText = _cursor.getString(_cursorIndexOfBodyText);
        }
        _item.setBodyText(_tmpBodyText);
        final long _tmpId;
        // _id is read as a primitive long with no NULL check.
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpDataHash;
        if (_cursor.isNull(_cursorIndexOfDataHash)) {
          _tmpDataHash = null;
        } else {
          _tmpDataHash = _cursor.getString(_cursorIndexOfDataHash);
        }
        _item.setDataHash(_tmpDataHash);
        // type is read with getInt and converted with no NULL check; whatever intToType returns
        // for the stored integer becomes the entity's type.
        _item.setTypeEnum(ObservationTypeConverter.intToType(_cursor.getInt(_cursorIndexOfTypeEnum)));
        final Date _tmpCreatedDate;
        final Long _tmp;
        // For each date column, NULL becomes a null Long before DateConverter.toDate, so the
        // converter receives null rather than 0 for an unset date.
        if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreatedDate);
        }
        _tmpCreatedDate = DateConverter.toDate(_tmp);
        _item.setCreatedDate(_tmpCreatedDate);
        final boolean _tmpReadyToUpload;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfReadyToUpload);
        // Any non-zero integer reads back as true, not only 1; a stored 2 would also give true.
        _tmpReadyToUpload = _tmp_1 != 0;
        _item.setReadyToUpload(_tmpReadyToUpload);
        final Date _tmpReceivedAtServerDate;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfReceivedAtServerDate)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfReceivedAtServerDate);
        }
        _tmpReceivedAtServerDate = DateConverter.toDate(_tmp_2);
        _item.setReceivedAtServerDate(_tmpReceivedAtServerDate);
        final Date _tmpAddedToAsignDate;
        final Long _tmp_3;
        if (_cursor.isNull(_cursorIndexOfAddedToAsignDate)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfAddedToAsignDate);
        }
        _tmpAddedToAsignDate = DateConverter.toDate(_tmp_3);
        _item.setAddedToAsignDate(_tmpAddedToAsignDate);
        final Date _tmpSentToServerDate;
        final Long _tmp_4;
        if (_cursor.isNull(_cursorIndexOfSentToServerDate)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getLong(_cursorIndexOfSentToServerDate);
        }
        _tmpSentToServerDate = DateConverter.toDate(_tmp_4);
        _item.setSentToServerDate(_tmpSentToServerDate);
        final Date _tmpGeoLocationDate;
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfGeoLocationDate)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfGeoLocationDate);
        }
        _tmpGeoLocationDate = DateConverter.toDate(_tmp_5);
        _item.setGeoLocationDate(_tmpGeoLocationDate);
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _item.setLatitude(_tmpLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        _item.setLongitude(_tmpLongitude);
        final float _tmpAccuracy;
        // accuracy is the only numeric column read at float precision; the other three use
        // getDouble.
        _tmpAccuracy = _cursor.getFloat(_cursorIndexOfAccuracy);
        _item.setAccuracy(_tmpAccuracy);
        final double _tmpAltitude;
        _tmpAltitude = _cursor.getDouble(_cursorIndexOfAltitude);
        _item.setAltitude(_tmpAltitude);
        final String _tmpGeoProvider;
        if (_cursor.isNull(_cursorIndexOfGeoProvider)) {
          _tmpGeoProvider = null;
        } else {
          _tmpGeoProvider = _cursor.getString(_cursorIndexOfGeoProvider);
        }
        _item.setGeoProvider(_tmpGeoProvider);
        final String _tmpSignature;
        if (_cursor.isNull(_cursorIndexOfSignature)) {
          _tmpSignature = null;
        } else {
          _tmpSignature = _cursor.getString(_cursorIndexOfSignature);
        }
        _item.setSignature(_tmpSignature);
        final String _tmpUsername;
        if (_cursor.isNull(_cursorIndexOfUsername)) {
          _tmpUsername = null;
        } else {
          _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        }
        _item.setUsername(_tmpUsername);
        final String _tmpServerURI;
        if (_cursor.isNull(_cursorIndexOfServerURI)) {
          _tmpServerURI = null;
        } else {
          _tmpServerURI = _cursor.getString(_cursorIndexOfServerURI);
        }
        _item.setServerURI(_tmpServerURI);
        final boolean _tmpIsDeleted;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfIsDeleted);
        _tmpIsDeleted = _tmp_6 != 0;
        _item.setDeleted(_tmpIsDeleted);
        final boolean _tmpIsDeletedOnServer;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfIsDeletedOnServer);
        _tmpIsDeletedOnServer = _tmp_7 != 0;
        _item.setDeletedOnServer(_tmpIsDeletedOnServer);
        final boolean _tmpIsUploadingNow;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfIsUploadingNow);
        _tmpIsUploadingNow = _tmp_8 != 0;
        _item.setUploadingNow(_tmpIsUploadingNow);
        // The list keeps cursor order, so the order SQLite returns is the order callers see.
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before its statement goes back to the pool, and both happen even when
      // mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks up one row by primary key and returns null when none matches. It does not check
   * is_deleted, so a row flagged as deleted is still returned.
   */
  @Override
  public TextObservation getById(final long id) {
    final String _sql = "SELECT * FROM TextObservation WHERE _id = ?";
    // The pooled statement is acquired for exactly one argument, which matches the single
    // placeholder in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Placeholder indexes start at 1, so the id fills the only ? in the WHERE clause.
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfBodyText = CursorUtil.getColumnIndexOrThrow(_cursor, "body_text");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfDataHash = CursorUtil.getColumnIndexOrThrow(_cursor, "data_hash");
      final int _cursorIndexOfTypeEnum = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "created_date");
      final int _cursorIndexOfReadyToUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "ready_to_upload");
      final int _cursorIndexOfReceivedAtServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "received_at_server_date");
      final int _cursorIndexOfAddedToAsignDate = CursorUtil.getColumnIndexOrThrow(_cursor, "added_to_asign_date");
      final int _cursorIndexOfSentToServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "sent_to_server_date");
      final int _cursorIndexOfGeoLocationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "geo_loc_date");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "accuracy");
      final int _cursorIndexOfAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "altitude");
      final int _cursorIndexOfGeoProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "geo_provider");
      final int _cursorIndexOfSignature = CursorUtil.getColumnIndexOrThrow(_cursor, "signature");
      final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
      final int _cursorIndexOfServerURI = CursorUtil.getColumnIndexOrThrow(_cursor, "server_uri");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
      final int _cursorIndexOfIsDeletedOnServer = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted_on_server");
      final int _cursorIndexOfIsUploadingNow = CursorUtil.getColumnIndexOrThrow(_cursor, "is_uploading");
      final TextObservation _result;
      // moveToFirst reads at most one row; a lookup by _id yields either that row or nothing.
      if(_cursor.moveToFirst()) {
        _result = new TextObservation();
        final String _tmpBodyText;
        if (_cursor.isNull(_cursorIndexOfBodyText)) {
          _tmpBodyText = null;
        } else {
          _tmpBodyText = _cursor.getString(_cursorIndexOfBodyText);
        }
        _result.setBodyText(_tmpBodyText);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpDataHash;
        if (_cursor.isNull(_cursorIndexOfDataHash)) {
          _tmpDataHash = null;
        } else {
          _tmpDataHash = _cursor.getString(_cursorIndexOfDataHash);
        }
        _result.setDataHash(_tmpDataHash);
        // The type mapping and the conversions below match getAll field for field, so the same row
        // reads the same way through either method.
        _result.setTypeEnum(ObservationTypeConverter.intToType(_cursor.getInt(_cursorIndexOfTypeEnum)));
        final Date _tmpCreatedDate;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreatedDate);
        }
        _tmpCreatedDate = DateConverter.toDate(_tmp);
        _result.setCreatedDate(_tmpCreatedDate);
        final boolean _tmpReadyToUpload;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfReadyToUpload);
        _tmpReadyToUpload = _tmp_1 != 0;
        _result.setReadyToUpload(_tmpReadyToUpload);
        final Date _tmpReceivedAtServerDate;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfReceivedAtServerDate)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfReceivedAtServerDate);
        }
        _tmpReceivedAtServerDate = DateConverter.toDate(_tmp_2);
        _result.setReceivedAtServerDate(_tmpReceivedAtServerDate);
        final Date _tmpAddedToAsignDate;
        final Long _tmp_3;
        if (_cursor.isNull(_cursorIndexOfAddedToAsignDate)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfAddedToAsignDate);
        }
        _tmpAddedToAsignDate = DateConverter.toDate(_tmp_3);
        _result.setAddedToAsignDate(_tmpAddedToAsignDate);
        final Date _tmpSentToServerDate;
        final Long _tmp_4;
        if (_cursor.isNull(_cursorIndexOfSentToServerDate)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getLong(_cursorIndexOfSentToServerDate);
        }
        _tmpSentToServerDate = DateConverter.toDate(_tmp_4);
        _result.setSentToServerDate(_tmpSentToServerDate);
        final Date _tmpGeoLocationDate;
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfGeoLocationDate)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfGeoLocationDate);
        }
        _tmpGeoLocationDate = DateConverter.toDate(_tmp_5);
        _result.setGeoLocationDate(_tmpGeoLocationDate);
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _result.setLatitude(_tmpLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        _result.setLongitude(_tmpLongitude);
        final float _tmpAccuracy;
        _tmpAccuracy = _cursor.getFloat(_cursorIndexOfAccuracy);
        _result.setAccuracy(_tmpAccuracy);
        final double _tmpAltitude;
        _tmpAltitude = _cursor.getDouble(_cursorIndexOfAltitude);
        _result.setAltitude(_tmpAltitude);
        final String _tmpGeoProvider;
        if (_cursor.isNull(_cursorIndexOfGeoProvider)) {
          _tmpGeoProvider = null;
        } else {
          _tmpGeoProvider = _cursor.getString(_cursorIndexOfGeoProvider);
        }
        _result.setGeoProvider(_tmpGeoProvider);
        final String _tmpSignature;
        if (_cursor.isNull(_cursorIndexOfSignature)) {
          _tmpSignature = null;
        } else {
          _tmpSignature = _cursor.getString(_cursorIndexOfSignature);
        }
        _result.setSignature(_tmpSignature);
        final String _tmpUsername;
        if (_cursor.isNull(_cursorIndexOfUsername)) {
          _tmpUsername = null;
        } else {
          _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        }
        _result.setUsername(_tmpUsername);
        final String _tmpServerURI;
        if (_cursor.isNull(_cursorIndexOfServerURI)) {
          _tmpServerURI = null;
        } else {
          _tmpServerURI = _cursor.getString(_cursorIndexOfServerURI);
        }
        _result.setServerURI(_tmpServerURI);
        final boolean _tmpIsDeleted;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfIsDeleted);
        _tmpIsDeleted = _tmp_6 != 0;
        _result.setDeleted(_tmpIsDeleted);
        final boolean _tmpIsDeletedOnServer;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfIsDeletedOnServer);
        _tmpIsDeletedOnServer = _tmp_7 != 0;
        _result.setDeletedOnServer(_tmpIsDeletedOnServer);
        final boolean _tmpIsUploadingNow;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfIsUploadingNow);
        _tmpIsUploadingNow = _tmp_8 != 0;
        _result.setUploadingNow(_tmpIsUploadingNow);
      } else {
        // Null, not an empty entity, is how the method reports that no row has this id.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the first row whose signature equals the argument, or null when none does. If several
   * rows share a signature, only one is returned, and with no ORDER BY which one is not fixed.
   */
  @Override
  public TextObservation getBySignature(final String signature) {
    final String _sql = "SELECT * FROM TextObservation WHERE signature = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null signature binds NULL. Because signature = NULL is never true in SQL, the method then
    // returns null even if rows with a NULL signature exist.
    if (signature == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, signature);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfBodyText = CursorUtil.getColumnIndexOrThrow(_cursor, "body_text");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfDataHash = CursorUtil.getColumnIndexOrThrow(_cursor, "data_hash");
      final int _cursorIndexOfTypeEnum = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "created_date");
      final int _cursorIndexOfReadyToUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "ready_to_upload");
      final int _cursorIndexOfReceivedAtServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "received_at_server_date");
      final int _cursorIndexOfAddedToAsignDate = CursorUtil.getColumnIndexOrThrow(_cursor, "added_to_asign_date");
      final int _cursorIndexOfSentToServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "sent_to_server_date");
      final int _cursorIndexOfGeoLocationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "geo_loc_date");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "accuracy");
      final int _cursorIndexOfAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "altitude");
      final int _cursorIndexOfGeoProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "geo_provider");
      final int _cursorIndexOfSignature = CursorUtil.getColumnIndexOrThrow(_cursor, "signature");
      final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
      final int _cursorIndexOfServerURI = CursorUtil.getColumnIndexOrThrow(_cursor, "server_uri");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
      final int _cursorIndexOfIsDeletedOnServer = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted_on_server");
      final int _cursorIndexOfIsUploadingNow = CursorUtil.getColumnIndexOrThrow(_cursor, "is_uploading");
      final TextObservation _result;
      // Only the first matching row is mapped; any further rows with the same signature are left
      // unread.
      if(_cursor.moveToFirst()) {
        _result = new TextObservation();
        final String _tmpBodyText;
        if (_cursor.isNull(_cursorIndexOfBodyText)) {
          _tmpBodyText = null;
        } else {
          _tmpBodyText = _cursor.getString(_cursorIndexOfBodyText);
        }
        _result.setBodyText(_tmpBodyText);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpDataHash;
        if (_cursor.isNull(_cursorIndexOfDataHash)) {
          _tmpDataHash = null;
        } else {
          _tmpDataHash = _cursor.getString(_cursorIndexOfDataHash);
        }
        _result.setDataHash(_tmpDataHash);
        _result.setTypeEnum(ObservationTypeConverter.intToType(_cursor.getInt(_cursorIndexOfTypeEnum)));
        final Date _tmpCreatedDate;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreatedDate);
        }
        _tmpCreatedDate = DateConverter.toDate(_tmp);
        _result.setCreatedDate(_tmpCreatedDate);
        final boolean _tmpReadyToUpload;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfReadyToUpload);
        _tmpReadyToUpload = _tmp_1 != 0;
        _result.setReadyToUpload(_tmpReadyToUpload);
        final Date _tmpReceivedAtServerDate;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfReceivedAtServerDate)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfReceivedAtServerDate);
        }
        _tmpReceivedAtServerDate = DateConverter.toDate(_tmp_2);
        _result.setReceivedAtServerDate(_tmpReceivedAtServerDate);
        final Date _tmpAddedToAsignDate;
        final Long _tmp_3;
        if (_cursor.isNull(_cursorIndexOfAddedToAsignDate)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfAddedToAsignDate);
        }
        _tmpAddedToAsignDate = DateConverter.toDate(_tmp_3);
        _result.setAddedToAsignDate(_tmpAddedToAsignDate);
        final Date _tmpSentToServerDate;
        final Long _tmp_4;
        if (_cursor.isNull(_cursorIndexOfSentToServerDate)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getLong(_cursorIndexOfSentToServerDate);
        }
        _tmpSentToServerDate = DateConverter.toDate(_tmp_4);
        _result.setSentToServerDate(_tmpSentToServerDate);
        final Date _tmpGeoLocationDate;
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfGeoLocationDate)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfGeoLocationDate);
        }
        _tmpGeoLocationDate = DateConverter.toDate(_tmp_5);
        _result.setGeoLocationDate(_tmpGeoLocationDate);
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _result.setLatitude(_tmpLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        _result.setLongitude(_tmpLongitude);
        final float _tmpAccuracy;
        _tmpAccuracy = _cursor.getFloat(_cursorIndexOfAccuracy);
        _result.setAccuracy(_tmpAccuracy);
        final double _tmpAltitude;
        _tmpAltitude = _cursor.getDouble(_cursorIndexOfAltitude);
        _result.setAltitude(_tmpAltitude);
        final String _tmpGeoProvider;
        if (_cursor.isNull(_cursorIndexOfGeoProvider)) {
          _tmpGeoProvider = null;
        } else {
          _tmpGeoProvider = _cursor.getString(_cursorIndexOfGeoProvider);
        }
        _result.setGeoProvider(_tmpGeoProvider);
        final String _tmpSignature;
        if (_cursor.isNull(_cursorIndexOfSignature)) {
          _tmpSignature = null;
        } else {
          _tmpSignature = _cursor.getString(_cursorIndexOfSignature);
        }
        _result.setSignature(_tmpSignature);
        final String _tmpUsername;
        if (_cursor.isNull(_cursorIndexOfUsername)) {
          _tmpUsername = null;
        } else {
          _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        }
        _result.setUsername(_tmpUsername);
        final String _tmpServerURI;
        if (_cursor.isNull(_cursorIndexOfServerURI)) {
          _tmpServerURI = null;
        } else {
          _tmpServerURI = _cursor.getString(_cursorIndexOfServerURI);
        }
        _result.setServerURI(_tmpServerURI);
        final boolean _tmpIsDeleted;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfIsDeleted);
        _tmpIsDeleted = _tmp_6 != 0;
        _result.setDeleted(_tmpIsDeleted);
        final boolean _tmpIsDeletedOnServer;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfIsDeletedOnServer);
        _tmpIsDeletedOnServer = _tmp_7 != 0;
        _result.setDeletedOnServer(_tmpIsDeletedOnServer);
        final boolean _tmpIsUploadingNow;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfIsUploadingNow);
        _tmpIsUploadingNow = _tmp_8 != 0;
        _result.setUploadingNow(_tmpIsUploadingNow);
      } else {
        // Null is returned both for no matching row and for a null argument.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Lists rows that still have no received_at_server_date and are not flagged
   * is_deleted_on_server, for the given user or for no user. is_deleted is not tested here, so
   * rows flagged only locally as deleted can appear in this list.
   */
  @Override
  public List<TextObservation> getAllUnsentForUser(final String username) {
    // The username rule admits a row if its username equals the argument, is NULL, or is empty.
    // For the argument "u1", rows with "u1", NULL or '' are returned and a row with "u2" is not.
    final String _sql = "SELECT * FROM TextObservation WHERE received_at_server_date IS NULL AND is_deleted_on_server = 0 AND (username = ?" + " OR username IS NULL OR username = '')";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null username binds NULL. Since username = NULL never holds, only rows with a NULL or
    // empty username come back in that case.
    if (username == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, username);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfBodyText = CursorUtil.getColumnIndexOrThrow(_cursor, "body_text");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfDataHash = CursorUtil.getColumnIndexOrThrow(_cursor, "data_hash");
      final int _cursorIndexOfTypeEnum = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "created_date");
      final int _cursorIndexOfReadyToUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "ready_to_upload");
      final int _cursorIndexOfReceivedAtServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "received_at_server_date");
      final int _cursorIndexOfAddedToAsignDate = CursorUtil.getColumnIndexOrThrow(_cursor, "added_to_asign_date");
      final int _cursorIndexOfSentToServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "sent_to_server_date");
      final int _cursorIndexOfGeoLocationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "geo_loc_date");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "accuracy");
      final int _cursorIndexOfAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "altitude");
      final int _cursorIndexOfGeoProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "geo_provider");
      final int _cursorIndexOfSignature = CursorUtil.getColumnIndexOrThrow(_cursor, "signature");
      final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
      final int _cursorIndexOfServerURI = CursorUtil.getColumnIndexOrThrow(_cursor, "server_uri");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
      final int _cursorIndexOfIsDeletedOnServer = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted_on_server");
      final int _cursorIndexOfIsUploadingNow = CursorUtil.getColumnIndexOrThrow(_cursor, "is_uploading");
      // The list is presized from the cursor's row count; an empty result gives an empty list,
      // never null.
      final List<TextObservation> _result = new ArrayList<TextObservation>(_cursor.getCount());
      // Rows are mapped field for field as in getAll, so an entity here is the same as the one
      // getById would build for that id.
      while(_cursor.moveToNext()) {
        final TextObservation _item;
        _item = new TextObservation();
        final String _tmpBodyText;
        if (_cursor.isNull(_cursorIndexOfBodyText)) {
          _tmpBodyText = null;
        } else {
          _tmpBodyText = _cursor.getString(_cursorIndexOfBodyText);
        }
        _item.setBodyText(_tmpBodyText);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpDataHash;
        if (_cursor.isNull(_cursorIndexOfDataHash)) {
          _tmpDataHash = null;
        } else {
          _tmpDataHash = _cursor.getString(_cursorIndexOfDataHash);
        }
        _item.setDataHash(_tmpDataHash);
        _item.setTypeEnum(ObservationTypeConverter.intToType(_cursor.getInt(_cursorIndexOfTypeEnum)));
        final Date _tmpCreatedDate;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreatedDate);
        }
        _tmpCreatedDate = DateConverter.toDate(_tmp);
        _item.setCreatedDate(_tmpCreatedDate);
        final boolean _tmpReadyToUpload;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfReadyToUpload);
        _tmpReadyToUpload = _tmp_1 != 0;
        _item.setReadyToUpload(_tmpReadyToUpload);
        final Date _tmpReceivedAtServerDate;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfReceivedAtServerDate)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfReceivedAtServerDate);
        }
        _tmpReceivedAtServerDate = DateConverter.toDate(_tmp_2);
        _item.setReceivedAtServerDate(_tmpReceivedAtServerDate);
        final Date _tmpAddedToAsignDate;
        final Long _tmp_3;
        if (_cursor.isNull(_cursorIndexOfAddedToAsignDate)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfAddedToAsignDate);
        }
        _tmpAddedToAsignDate = DateConverter.toDate(_tmp_3);
        _item.setAddedToAsignDate(_tmpAddedToAsignDate);
        final Date _tmpSentToServerDate;
        final Long _tmp_4;
        if (_cursor.isNull(_cursorIndexOfSentToServerDate)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getLong(_cursorIndexOfSentToServerDate);
        }
        _tmpSentToServerDate = DateConverter.toDate(_tmp_4);
        _item.setSentToServerDate(_tmpSentToServerDate);
        final Date _tmpGeoLocationDate;
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfGeoLocationDate)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfGeoLocationDate);
        }
        _tmpGeoLocationDate = DateConverter.toDate(_tmp_5);
        _item.setGeoLocationDate(_tmpGeoLocationDate);
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _item.setLatitude(_tmpLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        _item.setLongitude(_tmpLongitude);
        final float _tmpAccuracy;
        _tmpAccuracy = _cursor.getFloat(_cursorIndexOfAccuracy);
        _item.setAccuracy(_tmpAccuracy);
        final double _tmpAltitude;
        _tmpAltitude = _cursor.getDouble(_cursorIndexOfAltitude);
        _item.setAltitude(_tmpAltitude);
        final String _tmpGeoProvider;
        if (_cursor.isNull(_cursorIndexOfGeoProvider)) {
          _tmpGeoProvider = null;
        } else {
          _tmpGeoProvider = _cursor.getString(_cursorIndexOfGeoProvider);
        }
        _item.setGeoProvider(_tmpGeoProvider);
        final String _tmpSignature;
        if (_cursor.isNull(_cursorIndexOfSignature)) {
          _tmpSignature = null;
        } else {
          _tmpSignature = _cursor.getString(_cursorIndexOfSignature);
        }
        _item.setSignature(_tmpSignature);
        final String _tmpUsername;
        if (_cursor.isNull(_cursorIndexOfUsername)) {
          _tmpUsername = null;
        } else {
          _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        }
        _item.setUsername(_tmpUsername);
        final String _tmpServerURI;
        if (_cursor.isNull(_cursorIndexOfServerURI)) {
          _tmpServerURI = null;
        } else {
          _tmpServerURI = _cursor.getString(_cursorIndexOfServerURI);
        }
        _item.setServerURI(_tmpServerURI);
        final boolean _tmpIsDeleted;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfIsDeleted);
        _tmpIsDeleted = _tmp_6 != 0;
        _item.setDeleted(_tmpIsDeleted);
        final boolean _tmpIsDeletedOnServer;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfIsDeletedOnServer);
        _tmpIsDeletedOnServer = _tmp_7 != 0;
        _item.setDeletedOnServer(_tmpIsDeletedOnServer);
        final boolean _tmpIsUploadingNow;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfIsUploadingNow);
        _tmpIsUploadingNow = _tmp_8 != 0;
        _item.setUploadingNow(_tmpIsUploadingNow);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Lists rows with ready_to_upload = 1, no received_at_server_date and not flagged is_deleted,
   * under the same username rule as getAllUnsentForUser. It tests is_deleted rather than
   * is_deleted_on_server, and it does not test is_uploading, so rows with that flag set are
   * included.
   */
  @Override
  public List<TextObservation> getAllToUploadForUser(final String username) {
    // Each joined piece ends with a space before the next keyword, so the clauses stay separate in
    // the final SQL; without those spaces, words from neighbouring pieces would run together.
    final String _sql = "SELECT * FROM TextObservation WHERE ready_to_upload = 1 AND " +
            "received_at_server_date IS NULL AND " +
            "is_deleted = 0 AND " +
            "(username = ?" +
            " OR username IS NULL" +
            " OR username = '')";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // As in the other user queries, a null username leaves only the rows with a NULL or empty
    // username.
    if (username == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, username);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfBodyText = CursorUtil.getColumnIndexOrThrow(_cursor, "body_text");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfDataHash = CursorUtil.getColumnIndexOrThrow(_cursor, "data_hash");
      final int _cursorIndexOfTypeEnum = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "created_date");
      final int _cursorIndexOfReadyToUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "ready_to_upload");
      final int _cursorIndexOfReceivedAtServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "received_at_server_date");
      final int _cursorIndexOfAddedToAsignDate = CursorUtil.getColumnIndexOrThrow(_cursor, "added_to_asign_date");
      final int _cursorIndexOfSentToServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "sent_to_server_date");
      final int _cursorIndexOfGeoLocationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "geo_loc_date");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "accuracy");
      final int _cursorIndexOfAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "altitude");
      final int _cursorIndexOfGeoProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "geo_provider");
      final int _cursorIndexOfSignature = CursorUtil.getColumnIndexOrThrow(_cursor, "signature");
      final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
      final int _cursorIndexOfServerURI = CursorUtil.getColumnIndexOrThrow(_cursor, "server_uri");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
      final int _cursorIndexOfIsDeletedOnServer = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted_on_server");
      final int _cursorIndexOfIsUploadingNow = CursorUtil.getColumnIndexOrThrow(_cursor, "is_uploading");
      // Result order is whatever SQLite returns, since this SQL has no ORDER BY.
      final List<TextObservation> _result = new ArrayList<TextObservation>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TextObservation _item;
        _item = new TextObservation();
        final String _tmpBodyText;
        if (_cursor.isNull(_cursorIndexOfBodyText)) {
          _tmpBodyText = null;
        } else {
          _tmpBodyText = _cursor.getString(_cursorIndexOfBodyText);
        }
        _item.setBodyText(_tmpBodyText);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpDataHash;
        if (_cursor.isNull(_cursorIndexOfDataHash)) {
          _tmpDataHash = null;
        } else {
          _tmpDataHash = _cursor.getString(_cursorIndexOfDataHash);
        }
        _item.setDataHash(_tmpDataHash);
        _item.setTypeEnum(ObservationTypeConverter.intToType(_cursor.getInt(_cursorIndexOfTypeEnum)));
        final Date _tmpCreatedDate;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreatedDate);
        }
        _tmpCreatedDate = DateConverter.toDate(_tmp);
        _item.setCreatedDate(_tmpCreatedDate);
        final boolean _tmpReadyToUpload;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfReadyToUpload);
        _tmpReadyToUpload = _tmp_1 != 0;
        _item.setReadyToUpload(_tmpReadyToUpload);
        final Date _tmpReceivedAtServerDate;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfReceivedAtServerDate)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfReceivedAtServerDate);
        }
        _tmpReceivedAtServerDate = DateConverter.toDate(_tmp_2);
        _item.setReceivedAtServerDate(_tmpReceivedAtServerDate);
        final Date _tmpAddedToAsignDate;
        final Long _tmp_3;
        if (_cursor.isNull(_cursorIndexOfAddedToAsignDate)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfAddedToAsignDate);
        }
        _tmpAddedToAsignDate = DateConverter.toDate(_tmp_3);
        _item.setAddedToAsignDate(_tmpAddedToAsignDate);
        final Date _tmpSentToServerDate;
        final Long _tmp_4;
        if (_cursor.isNull(_cursorIndexOfSentToServerDate)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getLong(_cursorIndexOfSentToServerDate);
        }
        _tmpSentToServerDate = DateConverter.toDate(_tmp_4);
        _item.setSentToServerDate(_tmpSentToServerDate);
        final Date _tmpGeoLocationDate;
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfGeoLocationDate)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfGeoLocationDate);
        }
        _tmpGeoLocationDate = DateConverter.toDate(_tmp_5);
        _item.setGeoLocationDate(_tmpGeoLocationDate);
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _item.setLatitude(_tmpLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        _item.setLongitude(_tmpLongitude);
        final float _tmpAccuracy;
        _tmpAccuracy = _cursor.getFloat(_cursorIndexOfAccuracy);
        _item.setAccuracy(_tmpAccuracy);
        final double _tmpAltitude;
        _tmpAltitude = _cursor.getDouble(_cursorIndexOfAltitude);
        _item.setAltitude(_tmpAltitude);
        final String _tmpGeoProvider;
        if (_cursor.isNull(_cursorIndexOfGeoProvider)) {
          _tmpGeoProvider = null;
        } else {
          _tmpGeoProvider = _cursor.getString(_cursorIndexOfGeoProvider);
        }
        _item.setGeoProvider(_tmpGeoProvider);
        final String _tmpSignature;
        if (_cursor.isNull(_cursorIndexOfSignature)) {
          _tmpSignature = null;
        } else {
          _tmpSignature = _cursor.getString(_cursorIndexOfSignature);
        }
        _item.setSignature(_tmpSignature);
        final String _tmpUsername;
        if (_cursor.isNull(_cursorIndexOfUsername)) {
          _tmpUsername = null;
        } else {
          _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        }
        _item.setUsername(_tmpUsername);
        final String _tmpServerURI;
        if (_cursor.isNull(_cursorIndexOfServerURI)) {
          _tmpServerURI = null;
        } else {
          _tmpServerURI = _cursor.getString(_cursorIndexOfServerURI);
        }
        _item.setServerURI(_tmpServerURI);
        final boolean _tmpIsDeleted;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfIsDeleted);
        _tmpIsDeleted = _tmp_6 != 0;
        _item.setDeleted(_tmpIsDeleted);
        final boolean _tmpIsDeletedOnServer;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfIsDeletedOnServer);
        _tmpIsDeletedOnServer = _tmp_7 != 0;
        _item.setDeletedOnServer(_tmpIsDeletedOnServer);
        final boolean _tmpIsUploadingNow;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfIsUploadingNow);
        _tmpIsUploadingNow = _tmp_8 != 0;
        _item.setUploadingNow(_tmpIsUploadingNow);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Lists rows not flagged is_deleted whose added_to_asign_date lies in the closed range from
   * startDate to endDate, under the shared username rule. BETWEEN includes both ends: with
   * startDate 1000 and endDate 2000, rows at 1000 and at 2000 match and a row at 2001 does not. If
   * startDate is greater than endDate nothing matches, and rows with a NULL added date never
   * match.
   */
  @Override
  public List<TextObservation> getAllUndeletedForUserByDateTimeRange(final String username,
      final long startDate, final long endDate) {
    // The bounds are compared directly with the stored timestamps, so they must be in the unit
    // DateConverter.toTimestamp writes for added_to_asign_date.
    final String _sql = "SELECT * FROM TextObservation WHERE is_deleted = 0 AND " +
            "added_to_asign_date BETWEEN ? AND ? AND (" +
            "username = ? OR username IS NULL " +
            "OR username = '')";
    // Three placeholders, filled in the order they appear in the SQL: start, end, then username.
    // The binding order follows the SQL, not the method's parameter list, which puts username
    // first.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // Both bounds are primitive longs, so the range test always has two numbers to compare; no
    // NULL can reach BETWEEN from this side.
    _statement.bindLong(_argIndex, startDate);
    _argIndex = 2;
    _statement.bindLong(_argIndex, endDate);
    _argIndex = 3;
    if (username == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, username);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfBodyText = CursorUtil.getColumnIndexOrThrow(_cursor, "body_text");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfDataHash = CursorUtil.getColumnIndexOrThrow(_cursor, "data_hash");
      final int _cursorIndexOfTypeEnum = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "created_date");
      final int _cursorIndexOfReadyToUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "ready_to_upload");
      final int _cursorIndexOfReceivedAtServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "received_at_server_date");
      final int _cursorIndexOfAddedToAsignDate = CursorUtil.getColumnIndexOrThrow(_cursor, "added_to_asign_date");
      final int _cursorIndexOfSentToServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "sent_to_server_date");
      final int _cursorIndexOfGeoLocationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "geo_loc_date");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "accuracy");
      final int _cursorIndexOfAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "altitude");
      final int _cursorIndexOfGeoProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "geo_provider");
      final int _cursorIndexOfSignature = CursorUtil.getColumnIndexOrThrow(_cursor, "signature");
      final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
      final int _cursorIndexOfServerURI = CursorUtil.getColumnIndexOrThrow(_cursor, "server_uri");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
      final int _cursorIndexOfIsDeletedOnServer = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted_on_server");
      final int _cursorIndexOfIsUploadingNow = CursorUtil.getColumnIndexOrThrow(_cursor, "is_uploading");
      // The mapping from here on is the same as in getAll; only the row selection differs.
      final List<TextObservation> _result = new ArrayList<TextObservation>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TextObservation _item;
        _item = new TextObservation();
        final String _tmpBodyText;
        if (_cursor.isNull(_cursorIndexOfBodyText)) {
          _tmpBodyText = null;
        } else {
          _tmpBodyText = _cursor.getString(_cursorIndexOfBodyText);
        }
        _item.setBodyText(_tmpBodyText);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpDataHash;
        if (_cursor.isNull(_cursorIndexOfDataHash)) {
          _tmpDataHash = null;
        } else {
          _tmpDataHash = _cursor.getString(_cursorIndexOfDataHash);
        }
        _item.setDataHash(_tmpDataHash);
        _item.setTypeEnum(ObservationTypeConverter.intToType(_cursor.getInt(_cursorIndexOfTypeEnum)));
        final Date _tmpCreatedDate;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreatedDate);
        }
        _tmpCreatedDate = DateConverter.toDate(_tmp);
        _item.setCreatedDate(_tmpCreatedDate);
        final boolean _tmpReadyToUpload;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfReadyToUpload);
        _tmpReadyToUpload = _tmp_1 != 0;
        _item.setReadyToUpload(_tmpReadyToUpload);
        final Date _tmpReceivedAtServerDate;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfReceivedAtServerDate)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfReceivedAtServerDate);
        }
        _tmpReceivedAtServerDate = DateConverter.toDate(_tmp_2);
        _item.setReceivedAtServerDate(_tmpReceivedAtServerDate);
        final Date _tmpAddedToAsignDate;
        final Long _tmp_3;
        if (_cursor.isNull(_cursorIndexOfAddedToAsignDate)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfAddedToAsignDate);
        }
        _tmpAddedToAsignDate = DateConverter.toDate(_tmp_3);
        _item.setAddedToAsignDate(_tmpAddedToAsignDate);
        final Date _tmpSentToServerDate;
        final Long _tmp_4;
        if (_cursor.isNull(_cursorIndexOfSentToServerDate)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getLong(_cursorIndexOfSentToServerDate);
        }
        _tmpSentToServerDate = DateConverter.toDate(_tmp_4);
        _item.setSentToServerDate(_tmpSentToServerDate);
        final Date _tmpGeoLocationDate;
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfGeoLocationDate)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfGeoLocationDate);
        }
        _tmpGeoLocationDate = DateConverter.toDate(_tmp_5);
        _item.setGeoLocationDate(_tmpGeoLocationDate);
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _item.setLatitude(_tmpLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        _item.setLongitude(_tmpLongitude);
        final float _tmpAccuracy;
        _tmpAccuracy = _cursor.getFloat(_cursorIndexOfAccuracy);
        _item.setAccuracy(_tmpAccuracy);
        final double _tmpAltitude;
        _tmpAltitude = _cursor.getDouble(_cursorIndexOfAltitude);
        _item.setAltitude(_tmpAltitude);
        final String _tmpGeoProvider;
        if (_cursor.isNull(_cursorIndexOfGeoProvider)) {
          _tmpGeoProvider = null;
        } else {
          _tmpGeoProvider = _cursor.getString(_cursorIndexOfGeoProvider);
        }
        _item.setGeoProvider(_tmpGeoProvider);
        final String _tmpSignature;
        if (_cursor.isNull(_cursorIndexOfSignature)) {
          _tmpSignature = null;
        } else {
          _tmpSignature = _cursor.getString(_cursorIndexOfSignature);
        }
        _item.setSignature(_tmpSignature);
        final String _tmpUsername;
        if (_cursor.isNull(_cursorIndexOfUsername)) {
          _tmpUsername = null;
        } else {
          _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        }
        _item.setUsername(_tmpUsername);
        final String _tmpServerURI;
        if (_cursor.isNull(_cursorIndexOfServerURI)) {
          _tmpServerURI = null;
        } else {
          _tmpServerURI = _cursor.getString(_cursorIndexOfServerURI);
        }
        _item.setServerURI(_tmpServerURI);
        final boolean _tmpIsDeleted;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfIsDeleted);
        _tmpIsDeleted = _tmp_6 != 0;
        _item.setDeleted(_tmpIsDeleted);
        final boolean _tmpIsDeletedOnServer;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfIsDeletedOnServer);
        _tmpIsDeletedOnServer = _tmp_7 != 0;
        _item.setDeletedOnServer(_tmpIsDeletedOnServer);
        final boolean _tmpIsUploadingNow;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfIsUploadingNow);
        _tmpIsUploadingNow = _tmp_8 != 0;
        _item.setUploadingNow(_tmpIsUploadingNow);
        _result.add(_item);
      }
      // No ORDER BY is applied, so rows in the range come back in the order SQLite returns them,
      // not sorted by date.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Lists rows not flagged is_deleted for the given server and user, newest created_date first. A
   * row passes the server test if its server_uri equals serverURI, matches the LIKE pattern
   * serverURILike, or is empty or NULL. The caller supplies the pattern, including any % or _
   * wildcards, because none are added here.
   */
  @Override
  List<TextObservation> _getAllUndeletedForUserAndServer(final String serverURI,
      final String serverURILike, final String username) {
    // In SQLite, LIKE ignores case for ASCII letters by default while = does not, so the two
    // server tests can disagree on case. A row passes if either of them holds.
    final String _sql = "SELECT * FROM TextObservation WHERE is_deleted = 0 AND (server_uri = ?" +
            " OR server_uri LIKE ? OR server_uri = '' OR server_uri IS NULL) AND (username = ?" +
            " OR username IS NULL" +
            " OR username = '') ORDER BY created_date DESC";
    // The placeholders take serverURI, serverURILike and username at positions 1, 2 and 3, in the
    // order they appear in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // A null serverURI or serverURILike binds NULL, which makes that test never true. The server
    // check then rests on the other test and on server_uri being empty or NULL.
    if (serverURI == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, serverURI);
    }
    _argIndex = 2;
    if (serverURILike == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, serverURILike);
    }
    _argIndex = 3;
    if (username == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, username);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfBodyText = CursorUtil.getColumnIndexOrThrow(_cursor, "body_text");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfDataHash = CursorUtil.getColumnIndexOrThrow(_cursor, "data_hash");
      final int _cursorIndexOfTypeEnum = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "created_date");
      final int _cursorIndexOfReadyToUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "ready_to_upload");
      final int _cursorIndexOfReceivedAtServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "received_at_server_date");
      final int _cursorIndexOfAddedToAsignDate = CursorUtil.getColumnIndexOrThrow(_cursor, "added_to_asign_date");
      final int _cursorIndexOfSentToServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "sent_to_server_date");
      final int _cursorIndexOfGeoLocationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "geo_loc_date");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "accuracy");
      final int _cursorIndexOfAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "altitude");
      final int _cursorIndexOfGeoProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "geo_provider");
      final int _cursorIndexOfSignature = CursorUtil.getColumnIndexOrThrow(_cursor, "signature");
      final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
      final int _cursorIndexOfServerURI = CursorUtil.getColumnIndexOrThrow(_cursor, "server_uri");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
      final int _cursorIndexOfIsDeletedOnServer = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted_on_server");
      final int _cursorIndexOfIsUploadingNow = CursorUtil.getColumnIndexOrThrow(_cursor, "is_uploading");
      // The list keeps cursor order, so the created_date DESC sort carries through to the caller.
      // Rows with a NULL created_date come last, because SQLite ranks NULL below every value.
      final List<TextObservation> _result = new ArrayList<TextObservation>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TextObservation _item;
        _item = new TextObservation();
        final String _tmpBodyText;
        if (_cursor.isNull(_cursorIndexOfBodyText)) {
          _tmpBodyText = null;
        } else {
          _tmpBodyText = _cursor.getString(_cursorIndexOfBodyText);
        }
        _item.setBodyText(_tmpBodyText);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpDataHash;
        if (_cursor.isNull(_cursorIndexOfDataHash)) {
          _tmpDataHash = null;
        } else {
          _tmpDataHash = _cursor.getString(_cursorIndexOfDataHash);
        }
        _item.setDataHash(_tmpDataHash);
        // The type and date conversions here are the same as in the other readers, so an entity
        // from this list equals the one getById builds for the same row.
        _item.setTypeEnum(ObservationTypeConverter.intToType(_cursor.getInt(_cursorIndexOfTypeEnum)));
        final Date _tmpCreatedDate;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreatedDate);
        }
        _tmpCreatedDate = DateConverter.toDate(_tmp);
        _item.setCreatedDate(_tmpCreatedDate);
        final boolean _tmpReadyToUpload;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfReadyToUpload);
        _tmpReadyToUpload = _tmp_1 != 0;
        _item.setReadyToUpload(_tmpReadyToUpload);
        final Date _tmpReceivedAtServerDate;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfReceivedAtServerDate)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfReceivedAtServerDate);
        }
        _tmpReceivedAtServerDate = DateConverter.toDate(_tmp_2);
        _item.setReceivedAtServerDate(_tmpReceivedAtServerDate);
        final Date _tmpAddedToAsignDate;
        final Long _tmp_3;
        if (_cursor.isNull(_cursorIndexOfAddedToAsignDate)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfAddedToAsignDate);
        }
        _tmpAddedToAsignDate = DateConverter.toDate(_tmp_3);
        _item.setAddedToAsignDate(_tmpAddedToAsignDate);
        final Date _tmpSentToServerDate;
        final Long _tmp_4;
        if (_cursor.isNull(_cursorIndexOfSentToServerDate)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getLong(_cursorIndexOfSentToServerDate);
        }
        _tmpSentToServerDate = DateConverter.toDate(_tmp_4);
        _item.setSentToServerDate(_tmpSentToServerDate);
        final Date _tmpGeoLocationDate;
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfGeoLocationDate)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfGeoLocationDate);
        }
        _tmpGeoLocationDate = DateConverter.toDate(_tmp_5);
        _item.setGeoLocationDate(_tmpGeoLocationDate);
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _item.setLatitude(_tmpLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        _item.setLongitude(_tmpLongitude);
        final float _tmpAccuracy;
        _tmpAccuracy = _cursor.getFloat(_cursorIndexOfAccuracy);
        _item.setAccuracy(_tmpAccuracy);
        final double _tmpAltitude;
        _tmpAltitude = _cursor.getDouble(_cursorIndexOfAltitude);
        _item.setAltitude(_tmpAltitude);
        final String _tmpGeoProvider;
        if (_cursor.isNull(_cursorIndexOfGeoProvider)) {
          _tmpGeoProvider = null;
        } else {
          _tmpGeoProvider = _cursor.getString(_cursorIndexOfGeoProvider);
        }
        _item.setGeoProvider(_tmpGeoProvider);
        final String _tmpSignature;
        if (_cursor.isNull(_cursorIndexOfSignature)) {
          _tmpSignature = null;
        } else {
          _tmpSignature = _cursor.getString(_cursorIndexOfSignature);
        }
        _item.setSignature(_tmpSignature);
        final String _tmpUsername;
        if (_cursor.isNull(_cursorIndexOfUsername)) {
          _tmpUsername = null;
        } else {
          _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        }
        _item.setUsername(_tmpUsername);
        final String _tmpServerURI;
        if (_cursor.isNull(_cursorIndexOfServerURI)) {
          _tmpServerURI = null;
        } else {
          _tmpServerURI = _cursor.getString(_cursorIndexOfServerURI);
        }
        _item.setServerURI(_tmpServerURI);
        final boolean _tmpIsDeleted;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfIsDeleted);
        _tmpIsDeleted = _tmp_6 != 0;
        _item.setDeleted(_tmpIsDeleted);
        final boolean _tmpIsDeletedOnServer;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfIsDeletedOnServer);
        _tmpIsDeletedOnServer = _tmp_7 != 0;
        _item.setDeletedOnServer(_tmpIsDeletedOnServer);
        final boolean _tmpIsUploadingNow;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfIsUploadingNow);
        _tmpIsUploadingNow = _tmp_8 != 0;
        _item.setUploadingNow(_tmpIsUploadingNow);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cleanup happens whether the list is returned or mapping throws, as in every read method
      // here.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Room reads this list to learn which type converters this DAO needs supplied. It is empty
   * because every conversion here calls DateConverter and ObservationTypeConverter directly
   * through their static methods.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
