/*
 * Maps ReportObservation objects to and from rows of the ReportObservation table through Room,
 * implementing the abstract ReportObservationDao. Writes go through three adapters built once in
 * the constructor: insert, delete and update each begin a transaction, let an adapter bind the
 * object's fields to a statement and run it, mark success, then end the transaction. Reads acquire
 * a pooled RoomSQLiteQuery, bind the caller's arguments, run it with DBUtil.query and copy each
 * cursor row into a new ReportObservation. Booleans are stored as 0/1 integers, and dates and the
 * type enum are stored as numbers through DateConverter and ObservationTypeConverter, in both
 * directions. The LiveData query differs from the rest: it binds its statement once, reruns it on
 * every table invalidation, and releases it only when its Callable is finalized.
 */
package galdeto.asign.client.databaseroom.observation;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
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
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Every method below is self-contained: it uses only __db and, for writes, one of the three
 * adapters, so once the constructor has run the methods can be called in any order and any number
 * of times.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ReportObservationDao_Impl extends ReportObservationDao {
  // Database handle passed in at construction; every read runs a query on it, and every write uses
  // its beginTransaction, setTransactionSuccessful and endTransaction to wrap a single statement.
  private final RoomDatabase __db;

  // Binds all 28 columns of a ReportObservation into the INSERT; it is created once in the
  // constructor and reused by every call to insert.
  private final EntityInsertionAdapter<ReportObservation> __insertionAdapterOfReportObservation;

  // Binds only the id of an observation into the DELETE; every other field of the passed object is
  // ignored, so any object carrying the right id removes that row.
  private final EntityDeletionOrUpdateAdapter<ReportObservation> __deletionAdapterOfReportObservation;

  // Binds all 28 columns and then the id a second time for the WHERE clause, so the row changed is
  // the one whose key equals the object's current id.
  private final EntityDeletionOrUpdateAdapter<ReportObservation> __updateAdapterOfReportObservation;

  // Builds the three write adapters against the given database; that database must hold the
  // ReportObservation table, since the adapters' SQL names the table and each of its columns
  // directly.
  public ReportObservationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The insertion adapter pairs the SQL text from createQuery with a bind step that maps each
    // getter to one numbered placeholder; the numbers used in bind must follow the column list in
    // the SQL one for one.
    this.__insertionAdapterOfReportObservation = new EntityInsertionAdapter<ReportObservation>(__db) {
      @Override
      public String createQuery() {
        // Columns and placeholders line up by position: form_id is 1, _id is 9 and is_uploading is
        // 28. The ninth value passes through nullif(?, 0), so an id of 0 is written as NULL while
        // an id of 42 stays 42. OR ABORT makes a constraint conflict fail the statement with an
        // exception, so an existing row is never silently replaced by an insert.
        return "INSERT OR ABORT INTO `ReportObservation` (`form_id`,`answer_id`,`answer_json`,`form_name`,`metadata_json`,`is_collaborative`,`collaborative_id`,`report_upload_time`,`_id`,`data_hash`,`type`,`created_date`,`ready_to_upload`,`received_at_server_date`,`added_to_asign_date`,`sent_to_server_date`,`geo_loc_date`,`latitude`,`longitude`,`accuracy`,`altitude`,`geo_provider`,`signature`,`username`,`server_uri`,`is_deleted`,`is_deleted_on_server`,`is_uploading`) VALUES (?,?,?,?,?,?,?,?,nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Fills the statement for one insert; optional text and converted dates become SQL NULL when
      // absent, booleans go through a 1/0 step, and numbers are bound directly.
      @Override
      public void bind(SupportSQLiteStatement stmt, ReportObservation value) {
        // Each String field uses this shape: a null getter result binds NULL, because bindString
        // does not accept null; the check keeps an absent value as SQL NULL instead of making the
        // insert throw.
        if (value.getFormID() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getFormID());
        }
        if (value.getAnswerID() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAnswerID());
        }
        if (value.getAnswerJSON() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAnswerJSON());
        }
        if (value.getFormName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFormName());
        }
        if (value.getMetadataJSON() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMetadataJSON());
        }
        final int _tmp;
        // Booleans are stored as integers, true as 1 and false as 0, which is the form the read
        // queries test with is_deleted = 0 and ready_to_upload = 1.
        _tmp = value.isCollaborative() ? 1 : 0;
        stmt.bindLong(6, _tmp);
        if (value.getCollaborativeID() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCollaborativeID());
        }
        if (value.getReportUploadTime() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getReportUploadTime());
        }
        // The id is bound as a plain long even for a new object; position 9 is the only value the
        // SQL wraps in nullif, which is what turns 0 into NULL.
        stmt.bindLong(9, value.getId());
        if (value.getDataHash() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getDataHash());
        }
        // The type enum is stored as the integer ObservationTypeConverter.typeToInt gives for it
        // and is read back through intToType, so the two conversions must stay paired or stored
        // rows would decode to a different type.
        stmt.bindLong(11, ObservationTypeConverter.typeToInt(value.getTypeEnum()));
        final Long _tmp_2;
        // Each Date goes through DateConverter.toTimestamp first; when that yields null the column
        // receives NULL, so a missing created date is stored as NULL and not as 0.
        _tmp_2 = DateConverter.toTimestamp(value.getCreatedDate());
        if (_tmp_2 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, _tmp_2);
        }
        final int _tmp_3;
        _tmp_3 = value.isReadyToUpload() ? 1 : 0;
        stmt.bindLong(13, _tmp_3);
        final Long _tmp_4;
        // received_at_server_date is the column getAllUnsentForUser and getAllToUploadForUser test
        // with IS NULL, so while this converts to null the row stays in both of those lists.
        _tmp_4 = DateConverter.toTimestamp(value.getReceivedAtServerDate());
        if (_tmp_4 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, _tmp_4);
        }
        final Long _tmp_5;
        // added_to_asign_date holds the long that getAllUndeletedForUserByDateTimeRange compares
        // with BETWEEN; when it is stored as NULL the row never appears in any range result.
        _tmp_5 = DateConverter.toTimestamp(value.getAddedToAsignDate());
        if (_tmp_5 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, _tmp_5);
        }
        final Long _tmp_6;
        // sent_to_server_date and, below, geo_loc_date go through the same converter, but none of
        // the queries in this class filter on either column.
        _tmp_6 = DateConverter.toTimestamp(value.getSentToServerDate());
        if (_tmp_6 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, _tmp_6);
        }
        final Long _tmp_7;
        _tmp_7 = DateConverter.toTimestamp(value.getGeoLocationDate());
        if (_tmp_7 == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, _tmp_7);
        }
        // The four location values are bound with bindDouble and no null check, so a location
        // never set is stored as whatever number the getters return, never as NULL.
        stmt.bindDouble(18, value.getLatitude());
        stmt.bindDouble(19, value.getLongitude());
        // Accuracy is written with bindDouble but every query here reads it back with getFloat, so
        // it returns rounded to float precision; 3.14159265 would come back as about 3.1415927.
        stmt.bindDouble(20, value.getAccuracy());
        stmt.bindDouble(21, value.getAltitude());
        // geo_provider, signature, username and server_uri are nullable text; signature, username
        // and server_uri are the ones the lookups further down compare against.
        if (value.getGeoProvider() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getGeoProvider());
        }
        if (value.getSignature() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getSignature());
        }
        // A null or empty username makes the row appear in every user's results below, since each
        // user filter also accepts username IS NULL and username = ''.
        if (value.getUsername() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getUsername());
        }
        // An empty server_uri is treated by the server-list queries the same as NULL: both let the
        // row through whatever server is asked for.
        if (value.getServerURI() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getServerURI());
        }
        final int _tmp_8;
        // is_deleted is the flag the upload, range and server-list queries filter with is_deleted
        // = 0, so setting it true takes a row out of those results while the row itself stays in
        // the table.
        _tmp_8 = value.isDeleted() ? 1 : 0;
        stmt.bindLong(26, _tmp_8);
        final int _tmp_9;
        // is_deleted_on_server is filtered only by getAllUnsentForUser, which keeps rows where it
        // is 0.
        _tmp_9 = value.isDeletedOnServer() ? 1 : 0;
        stmt.bindLong(27, _tmp_9);
        final int _tmp_10;
        // is_uploading is stored and read back with the rest of the row, but no query in this
        // class filters on it.
        _tmp_10 = value.isUploadingNow() ? 1 : 0;
        stmt.bindLong(28, _tmp_10);
      }
    };
    // The deletion adapter's statement has a single argument, the id, so a delete matches by key
    // alone.
    this.__deletionAdapterOfReportObservation = new EntityDeletionOrUpdateAdapter<ReportObservation>(__db) {
      @Override
      public String createQuery() {
        // Deleting an id that has no row is not an error; the statement simply affects zero rows.
        return "DELETE FROM `ReportObservation` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ReportObservation value) {
        // Only getId is read from the object; an observation loaded by any query here carries its
        // row's id, so it can be passed straight to delete.
        stmt.bindLong(1, value.getId());
      }
    };
    // The update adapter rewrites every column of the matched row, so a field left unset on the
    // passed object overwrites the stored value instead of being skipped.
    this.__updateAdapterOfReportObservation = new EntityDeletionOrUpdateAdapter<ReportObservation>(__db) {
      @Override
      public String createQuery() {
        // Placeholders 1 to 28 set the columns in the same order as the insert and placeholder 29
        // is the WHERE key; OR ABORT again turns a constraint conflict into an exception that
        // fails the update.
        return "UPDATE OR ABORT `ReportObservation` SET `form_id` = ?,`answer_id` = ?,`answer_json` = ?,`form_name` = ?,`metadata_json` = ?,`is_collaborative` = ?,`collaborative_id` = ?,`report_upload_time` = ?,`_id` = ?,`data_hash` = ?,`type` = ?,`created_date` = ?,`ready_to_upload` = ?,`received_at_server_date` = ?,`added_to_asign_date` = ?,`sent_to_server_date` = ?,`geo_loc_date` = ?,`latitude` = ?,`longitude` = ?,`accuracy` = ?,`altitude` = ?,`geo_provider` = ?,`signature` = ?,`username` = ?,`server_uri` = ?,`is_deleted` = ?,`is_deleted_on_server` = ?,`is_uploading` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ReportObservation value) {
        // Bindings 1 through 28 mirror the insertion binder exactly; a column added to one binder
        // must be added to the other at the same position, or values would land in the wrong
        // columns.
        if (value.getFormID() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getFormID());
        }
        if (value.getAnswerID() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAnswerID());
        }
        if (value.getAnswerJSON() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAnswerJSON());
        }
        if (value.getFormName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFormName());
        }
        if (value.getMetadataJSON() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMetadataJSON());
        }
        final int _tmp;
        _tmp = value.isCollaborative() ? 1 : 0;
        stmt.bindLong(6, _tmp);
        if (value.getCollaborativeID() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCollaborativeID());
        }
        if (value.getReportUploadTime() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getReportUploadTime());
        }
        // The SET clause writes _id with the same id the WHERE clause matches, so update never
        // changes a row's key; there is no nullif here, so an id of 0 is matched as 0.
        stmt.bindLong(9, value.getId());
        if (value.getDataHash() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getDataHash());
        }
        stmt.bindLong(11, ObservationTypeConverter.typeToInt(value.getTypeEnum()));
        final Long _tmp_2;
        // Because update rewrites the whole row, a date that converts to null here clears a date
        // stored earlier.
        _tmp_2 = DateConverter.toTimestamp(value.getCreatedDate());
        if (_tmp_2 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, _tmp_2);
        }
        final int _tmp_3;
        _tmp_3 = value.isReadyToUpload() ? 1 : 0;
        stmt.bindLong(13, _tmp_3);
        final Long _tmp_4;
        _tmp_4 = DateConverter.toTimestamp(value.getReceivedAtServerDate());
        if (_tmp_4 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, _tmp_4);
        }
        final Long _tmp_5;
        _tmp_5 = DateConverter.toTimestamp(value.getAddedToAsignDate());
        if (_tmp_5 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, _tmp_5);
        }
        final Long _tmp_6;
        _tmp_6 = DateConverter.toTimestamp(value.getSentToServerDate());
        if (_tmp_6 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, _tmp_6);
        }
        final Long _tmp_7;
        _tmp_7 = DateConverter.toTimestamp(value.getGeoLocationDate());
        if (_tmp_7 == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, _tmp_7);
        }
        stmt.bindDouble(18, value.getLatitude());
        stmt.bindDouble(19, value.getLongitude());
        stmt.bindDouble(20, value.getAccuracy());
        stmt.bindDouble(21, value.getAltitude());
        if (value.getGeoProvider() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getGeoProvider());
        }
        if (value.getSignature() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getSignature());
        }
        if (value.getUsername() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getUsername());
        }
        if (value.getServerURI() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getServerURI());
        }
        final int _tmp_8;
        _tmp_8 = value.isDeleted() ? 1 : 0;
        stmt.bindLong(26, _tmp_8);
        final int _tmp_9;
        _tmp_9 = value.isDeletedOnServer() ? 1 : 0;
        stmt.bindLong(27, _tmp_9);
        final int _tmp_10;
        _tmp_10 = value.isUploadingNow() ? 1 : 0;
        stmt.bindLong(28, _tmp_10);
        // Binding 29 selects the row; an object whose id matches no row changes nothing and raises
        // no error.
        stmt.bindLong(29, value.getId());
      }
    };
  }

  // Inserts one observation in its own transaction and returns the row id reported by
  // insertAndReturnId; the id on the passed object is not set here, so callers that need it must
  // use the returned value.
  @Override
  public long insert(final ReportObservation report) {
    // Room's check that this blocking write is not made from inside a suspending transaction on
    // the same thread; it throws instead of running the write there.
    __db.assertNotSuspendingTransaction();
    // The transaction begins before the try, so the endTransaction in finally always pairs with a
    // begin that succeeded.
    __db.beginTransaction();
    try {
      // Binds the object through the insertion adapter and executes the INSERT, yielding the new
      // row's id.
      long _result = __insertionAdapterOfReportObservation.insertAndReturnId(report);
      // Marking success before returning is what makes endTransaction commit; if the insert
      // throws, this line is skipped and the transaction is rolled back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs on every exit: commits when success was marked, otherwise rolls back, so a failed
      // insert leaves no partial row.
      __db.endTransaction();
    }
  }

  // Removes the row whose _id equals the object's id, in its own transaction; nothing is returned,
  // so the caller cannot tell whether a row existed.
  @Override
  public void delete(final ReportObservation report) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the id and executes the DELETE; the count of affected rows it gives back is
      // not used.
      __deletionAdapterOfReportObservation.handle(report);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Rewrites the stored row that has the same _id from every field of the object, committing only
  // when the statement completes.
  @Override
  public void update(final ReportObservation report) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle reports how many rows changed, which this method drops; zero would mean no row had
      // that id.
      __updateAdapterOfReportObservation.handle(report);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Loads every row of the table, including rows flagged deleted, in whatever order SQLite returns
  // them since the query has no ORDER BY; an empty table gives an empty list, never null.
  @Override
  public List<ReportObservation> getAll() {
    final String _sql = "SELECT * FROM ReportObservation";
    // acquire takes the count of placeholders, 0 here, and returns a pooled query object that has
    // to be released, which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs the query and returns a cursor over its rows; the null last argument means no
    // cancellation signal is passed, so the call runs until the cursor is ready.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop; getColumnIndexOrThrow throws
      // when a named column is missing, so a table lacking any of these 28 columns fails here
      // before a row is read.
      final int _cursorIndexOfFormID = CursorUtil.getColumnIndexOrThrow(_cursor, "form_id");
      final int _cursorIndexOfAnswerID = CursorUtil.getColumnIndexOrThrow(_cursor, "answer_id");
      final int _cursorIndexOfAnswerJSON = CursorUtil.getColumnIndexOrThrow(_cursor, "answer_json");
      final int _cursorIndexOfFormName = CursorUtil.getColumnIndexOrThrow(_cursor, "form_name");
      final int _cursorIndexOfMetadataJSON = CursorUtil.getColumnIndexOrThrow(_cursor, "metadata_json");
      final int _cursorIndexOfCollaborative = CursorUtil.getColumnIndexOrThrow(_cursor, "is_collaborative");
      final int _cursorIndexOfCollaborativeID = CursorUtil.getColumnIndexOrThrow(_cursor, "collaborative_id");
      final int _cursorIndexOfReportUploadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "report_upload_time");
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
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
      final int _cursorIndexOfDeletedOnServer = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted_on_server");
      final int _cursorIndexOfUploadingNow = CursorUtil.getColumnIndexOrThrow(_cursor, "is_uploading");
      // Sized to the cursor's row count so the list does not need to grow while it is filled.
      final List<ReportObservation> _result = new ArrayList<ReportObservation>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext runs the body once per row and not
      // at all for an empty result.
      while(_cursor.moveToNext()) {
        final ReportObservation _item;
        // A new object is built for each row and filled through setters, so each list element
        // stands on its own and needs nothing from the cursor, which is closed before the list is
        // returned.
        _item = new ReportObservation();
        final String _tmpFormID;
        // Checking isNull before getString keeps SQL NULL as Java null in every nullable String
        // field.
        if (_cursor.isNull(_cursorIndexOfFormID)) {
          _tmpFormID = null;
        } else {
          _tmpFormID = _cursor.getString(_cursorIndexOfFormID);
        }
        _item.setFormID(_tmpFormID);
        final String _tmpAnswerID;
        if (_cursor.isNull(_cursorIndexOfAnswerID)) {
          _tmpAnswerID = null;
        } else {
          _tmpAnswerID = _cursor.getString(_cursorIndexOfAnswerID);
        }
        _item.setAnswerID(_tmpAnswerID);
        final String _tmpAnswerJSON;
        if (_cursor.isNull(_cursorIndexOfAnswerJSON)) {
          _tmpAnswerJSON = null;
        } else {
          _tmpAnswerJSON = _cursor.getString(_cursorIndexOfAnswerJSON);
        }
        _item.setAnswerJSON(_tmpAnswerJSON);
        final String _tmpFormName;
        if (_cursor.isNull(_cursorIndexOfFormName)) {
          _tmpFormName = null;
        } else {
          _tmpFormName = _cursor.getString(_cursorIndexOfFormName);
        }
        _item.setFormName(_tmpFormName);
        final String _tmpMetadataJSON;
        if (_cursor.isNull(_cursorIndexOfMetadataJSON)) {
          _tmpMetadataJSON = null;
        } else {
          _tmpMetadataJSON = _cursor.getString(_cursorIndexOfMetadataJSON);
        }
        _item.setMetadataJSON(_tmpMetadataJSON);
        final boolean _tmpCollaborative;
        final int _tmp;
        // Integer flags become booleans through != 0, so any non-zero stored value reads as true:
        // a stored 1 gives true and 0 gives false.
        _tmp = _cursor.getInt(_cursorIndexOfCollaborative);
        _tmpCollaborative = _tmp != 0;
        _item.setCollaborative(_tmpCollaborative);
        final String _tmpCollaborativeID;
        if (_cursor.isNull(_cursorIndexOfCollaborativeID)) {
          _tmpCollaborativeID = null;
        } else {
          _tmpCollaborativeID = _cursor.getString(_cursorIndexOfCollaborativeID);
        }
        _item.setCollaborativeID(_tmpCollaborativeID);
        final String _tmpReportUploadTime;
        if (_cursor.isNull(_cursorIndexOfReportUploadTime)) {
          _tmpReportUploadTime = null;
        } else {
          _tmpReportUploadTime = _cursor.getString(_cursorIndexOfReportUploadTime);
        }
        _item.setReportUploadTime(_tmpReportUploadTime);
        final long _tmpId;
        // The id is read as a long and set on the object, which is what lets delete and update
        // find the same row later.
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpDataHash;
        if (_cursor.isNull(_cursorIndexOfDataHash)) {
          _tmpDataHash = null;
        } else {
          _tmpDataHash = _cursor.getString(_cursorIndexOfDataHash);
        }
        _item.setDataHash(_tmpDataHash);
        // The type column is read with getInt and no null check, then decoded by intToType, the
        // reverse of the typeToInt used when writing.
        _item.setTypeEnum(ObservationTypeConverter.intToType(_cursor.getInt(_cursorIndexOfTypeEnum)));
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfCreatedDate);
        }
        // A NULL timestamp is kept as a null Long before toDate is called, instead of being read
        // by getLong as 0.
        _item.setCreatedDate(DateConverter.toDate(_tmp_2));
        final boolean _tmpReadyToUpload;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfReadyToUpload);
        _tmpReadyToUpload = _tmp_3 != 0;
        _item.setReadyToUpload(_tmpReadyToUpload);
        final Long _tmp_4;
        if (_cursor.isNull(_cursorIndexOfReceivedAtServerDate)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getLong(_cursorIndexOfReceivedAtServerDate);
        }
        _item.setReceivedAtServerDate(DateConverter.toDate(_tmp_4));
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfAddedToAsignDate)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfAddedToAsignDate);
        }
        _item.setAddedToAsignDate(DateConverter.toDate(_tmp_5));
        final Long _tmp_6;
        if (_cursor.isNull(_cursorIndexOfSentToServerDate)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getLong(_cursorIndexOfSentToServerDate);
        }
        _item.setSentToServerDate(DateConverter.toDate(_tmp_6));
        final Long _tmp_7;
        if (_cursor.isNull(_cursorIndexOfGeoLocationDate)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getLong(_cursorIndexOfGeoLocationDate);
        }
        _item.setGeoLocationDate(DateConverter.toDate(_tmp_7));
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
        final boolean _tmpDeleted;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfDeleted);
        _tmpDeleted = _tmp_8 != 0;
        _item.setDeleted(_tmpDeleted);
        final boolean _tmpDeletedOnServer;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfDeletedOnServer);
        _tmpDeletedOnServer = _tmp_9 != 0;
        _item.setDeletedOnServer(_tmpDeletedOnServer);
        final boolean _tmpUploadingNow;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfUploadingNow);
        _tmpUploadingNow = _tmp_10 != 0;
        _item.setUploadingNow(_tmpUploadingNow);
        _result.add(_item);
      }
      // The cursor has been read to the end here, so the returned list holds no database
      // resources.
      return _result;
    } finally {
      // Closing the cursor and releasing the statement run on every exit, including a throw from a
      // column lookup or a setter, so the pooled query is returned even on failure.
      _cursor.close();
      _statement.release();
    }
  }

  // Looks up one observation by its key and returns it, or null when no row has that id.
  @Override
  public ReportObservation getById(final long id) {
    final String _sql = "SELECT * FROM ReportObservation WHERE _id = ?";
    // One argument slot is requested because the SQL has a single placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id is bound as is; with no nullif on this path, 0 matches only a row actually stored
    // with id 0.
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Finding columns by name rather than by position means the column order that SELECT *
      // yields does not matter to the reads below.
      final int _cursorIndexOfFormID = CursorUtil.getColumnIndexOrThrow(_cursor, "form_id");
      final int _cursorIndexOfAnswerID = CursorUtil.getColumnIndexOrThrow(_cursor, "answer_id");
      final int _cursorIndexOfAnswerJSON = CursorUtil.getColumnIndexOrThrow(_cursor, "answer_json");
      final int _cursorIndexOfFormName = CursorUtil.getColumnIndexOrThrow(_cursor, "form_name");
      final int _cursorIndexOfMetadataJSON = CursorUtil.getColumnIndexOrThrow(_cursor, "metadata_json");
      final int _cursorIndexOfCollaborative = CursorUtil.getColumnIndexOrThrow(_cursor, "is_collaborative");
      final int _cursorIndexOfCollaborativeID = CursorUtil.getColumnIndexOrThrow(_cursor, "collaborative_id");
      final int _cursorIndexOfReportUploadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "report_upload_time");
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
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
      final int _cursorIndexOfDeletedOnServer = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted_on_server");
      final int _cursorIndexOfUploadingNow = CursorUtil.getColumnIndexOrThrow(_cursor, "is_uploading");
      final ReportObservation _result;
      // moveToFirst is false on an empty result, which leads to the null branch; at most one row
      // is ever read here.
      if(_cursor.moveToFirst()) {
        _result = new ReportObservation();
        final String _tmpFormID;
        if (_cursor.isNull(_cursorIndexOfFormID)) {
          _tmpFormID = null;
        } else {
          _tmpFormID = _cursor.getString(_cursorIndexOfFormID);
        }
        _result.setFormID(_tmpFormID);
        final String _tmpAnswerID;
        if (_cursor.isNull(_cursorIndexOfAnswerID)) {
          _tmpAnswerID = null;
        } else {
          _tmpAnswerID = _cursor.getString(_cursorIndexOfAnswerID);
        }
        _result.setAnswerID(_tmpAnswerID);
        final String _tmpAnswerJSON;
        if (_cursor.isNull(_cursorIndexOfAnswerJSON)) {
          _tmpAnswerJSON = null;
        } else {
          _tmpAnswerJSON = _cursor.getString(_cursorIndexOfAnswerJSON);
        }
        _result.setAnswerJSON(_tmpAnswerJSON);
        final String _tmpFormName;
        if (_cursor.isNull(_cursorIndexOfFormName)) {
          _tmpFormName = null;
        } else {
          _tmpFormName = _cursor.getString(_cursorIndexOfFormName);
        }
        _result.setFormName(_tmpFormName);
        final String _tmpMetadataJSON;
        if (_cursor.isNull(_cursorIndexOfMetadataJSON)) {
          _tmpMetadataJSON = null;
        } else {
          _tmpMetadataJSON = _cursor.getString(_cursorIndexOfMetadataJSON);
        }
        _result.setMetadataJSON(_tmpMetadataJSON);
        final boolean _tmpCollaborative;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfCollaborative);
        _tmpCollaborative = _tmp != 0;
        _result.setCollaborative(_tmpCollaborative);
        final String _tmpCollaborativeID;
        if (_cursor.isNull(_cursorIndexOfCollaborativeID)) {
          _tmpCollaborativeID = null;
        } else {
          _tmpCollaborativeID = _cursor.getString(_cursorIndexOfCollaborativeID);
        }
        _result.setCollaborativeID(_tmpCollaborativeID);
        final String _tmpReportUploadTime;
        if (_cursor.isNull(_cursorIndexOfReportUploadTime)) {
          _tmpReportUploadTime = null;
        } else {
          _tmpReportUploadTime = _cursor.getString(_cursorIndexOfReportUploadTime);
        }
        _result.setReportUploadTime(_tmpReportUploadTime);
        final long _tmpId;
        // The id read here always equals the argument, since _id is the column the WHERE clause
        // matched.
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
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfCreatedDate);
        }
        // All five date columns are read this way: the long is fetched only when the column is not
        // NULL, then DateConverter.toDate turns it back into a Date.
        _result.setCreatedDate(DateConverter.toDate(_tmp_2));
        final boolean _tmpReadyToUpload;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfReadyToUpload);
        _tmpReadyToUpload = _tmp_3 != 0;
        _result.setReadyToUpload(_tmpReadyToUpload);
        final Long _tmp_4;
        if (_cursor.isNull(_cursorIndexOfReceivedAtServerDate)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getLong(_cursorIndexOfReceivedAtServerDate);
        }
        _result.setReceivedAtServerDate(DateConverter.toDate(_tmp_4));
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfAddedToAsignDate)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfAddedToAsignDate);
        }
        _result.setAddedToAsignDate(DateConverter.toDate(_tmp_5));
        final Long _tmp_6;
        if (_cursor.isNull(_cursorIndexOfSentToServerDate)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getLong(_cursorIndexOfSentToServerDate);
        }
        _result.setSentToServerDate(DateConverter.toDate(_tmp_6));
        final Long _tmp_7;
        if (_cursor.isNull(_cursorIndexOfGeoLocationDate)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getLong(_cursorIndexOfGeoLocationDate);
        }
        _result.setGeoLocationDate(DateConverter.toDate(_tmp_7));
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        // Latitude, longitude and altitude are read with getDouble, so they come back exactly as
        // bindDouble stored them.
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
        final boolean _tmpDeleted;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfDeleted);
        _tmpDeleted = _tmp_8 != 0;
        _result.setDeleted(_tmpDeleted);
        final boolean _tmpDeletedOnServer;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfDeletedOnServer);
        _tmpDeletedOnServer = _tmp_9 != 0;
        _result.setDeletedOnServer(_tmpDeletedOnServer);
        final boolean _tmpUploadingNow;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfUploadingNow);
        _tmpUploadingNow = _tmp_10 != 0;
        _result.setUploadingNow(_tmpUploadingNow);
      } else {
        // With no matching row the method returns null rather than an empty object, so callers
        // must check for null.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the first row whose signature equals the argument, or null when none does. If several
  // rows share the signature, only the first the cursor yields is used, and the query sets no
  // order among them.
  @Override
  public ReportObservation getBySignature(final String signature) {
    final String _sql = "SELECT * FROM ReportObservation WHERE signature = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null signature is bound as NULL, but signature = NULL is never true in SQL, so passing
    // null always returns null even when rows with a NULL signature exist.
    if (signature == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, signature);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfFormID = CursorUtil.getColumnIndexOrThrow(_cursor, "form_id");
      final int _cursorIndexOfAnswerID = CursorUtil.getColumnIndexOrThrow(_cursor, "answer_id");
      final int _cursorIndexOfAnswerJSON = CursorUtil.getColumnIndexOrThrow(_cursor, "answer_json");
      final int _cursorIndexOfFormName = CursorUtil.getColumnIndexOrThrow(_cursor, "form_name");
      final int _cursorIndexOfMetadataJSON = CursorUtil.getColumnIndexOrThrow(_cursor, "metadata_json");
      final int _cursorIndexOfCollaborative = CursorUtil.getColumnIndexOrThrow(_cursor, "is_collaborative");
      final int _cursorIndexOfCollaborativeID = CursorUtil.getColumnIndexOrThrow(_cursor, "collaborative_id");
      final int _cursorIndexOfReportUploadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "report_upload_time");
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
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
      final int _cursorIndexOfDeletedOnServer = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted_on_server");
      final int _cursorIndexOfUploadingNow = CursorUtil.getColumnIndexOrThrow(_cursor, "is_uploading");
      final ReportObservation _result;
      // Only the first row is converted; further rows with the same signature stay unread and are
      // dropped when the cursor closes.
      if(_cursor.moveToFirst()) {
        _result = new ReportObservation();
        final String _tmpFormID;
        if (_cursor.isNull(_cursorIndexOfFormID)) {
          _tmpFormID = null;
        } else {
          _tmpFormID = _cursor.getString(_cursorIndexOfFormID);
        }
        _result.setFormID(_tmpFormID);
        final String _tmpAnswerID;
        if (_cursor.isNull(_cursorIndexOfAnswerID)) {
          _tmpAnswerID = null;
        } else {
          _tmpAnswerID = _cursor.getString(_cursorIndexOfAnswerID);
        }
        _result.setAnswerID(_tmpAnswerID);
        final String _tmpAnswerJSON;
        if (_cursor.isNull(_cursorIndexOfAnswerJSON)) {
          _tmpAnswerJSON = null;
        } else {
          _tmpAnswerJSON = _cursor.getString(_cursorIndexOfAnswerJSON);
        }
        _result.setAnswerJSON(_tmpAnswerJSON);
        final String _tmpFormName;
        if (_cursor.isNull(_cursorIndexOfFormName)) {
          _tmpFormName = null;
        } else {
          _tmpFormName = _cursor.getString(_cursorIndexOfFormName);
        }
        _result.setFormName(_tmpFormName);
        final String _tmpMetadataJSON;
        if (_cursor.isNull(_cursorIndexOfMetadataJSON)) {
          _tmpMetadataJSON = null;
        } else {
          _tmpMetadataJSON = _cursor.getString(_cursorIndexOfMetadataJSON);
        }
        _result.setMetadataJSON(_tmpMetadataJSON);
        final boolean _tmpCollaborative;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfCollaborative);
        _tmpCollaborative = _tmp != 0;
        _result.setCollaborative(_tmpCollaborative);
        final String _tmpCollaborativeID;
        if (_cursor.isNull(_cursorIndexOfCollaborativeID)) {
          _tmpCollaborativeID = null;
        } else {
          _tmpCollaborativeID = _cursor.getString(_cursorIndexOfCollaborativeID);
        }
        _result.setCollaborativeID(_tmpCollaborativeID);
        final String _tmpReportUploadTime;
        if (_cursor.isNull(_cursorIndexOfReportUploadTime)) {
          _tmpReportUploadTime = null;
        } else {
          _tmpReportUploadTime = _cursor.getString(_cursorIndexOfReportUploadTime);
        }
        _result.setReportUploadTime(_tmpReportUploadTime);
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
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfCreatedDate);
        }
        _result.setCreatedDate(DateConverter.toDate(_tmp_2));
        final boolean _tmpReadyToUpload;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfReadyToUpload);
        _tmpReadyToUpload = _tmp_3 != 0;
        _result.setReadyToUpload(_tmpReadyToUpload);
        final Long _tmp_4;
        if (_cursor.isNull(_cursorIndexOfReceivedAtServerDate)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getLong(_cursorIndexOfReceivedAtServerDate);
        }
        _result.setReceivedAtServerDate(DateConverter.toDate(_tmp_4));
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfAddedToAsignDate)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfAddedToAsignDate);
        }
        _result.setAddedToAsignDate(DateConverter.toDate(_tmp_5));
        final Long _tmp_6;
        if (_cursor.isNull(_cursorIndexOfSentToServerDate)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getLong(_cursorIndexOfSentToServerDate);
        }
        _result.setSentToServerDate(DateConverter.toDate(_tmp_6));
        final Long _tmp_7;
        if (_cursor.isNull(_cursorIndexOfGeoLocationDate)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getLong(_cursorIndexOfGeoLocationDate);
        }
        _result.setGeoLocationDate(DateConverter.toDate(_tmp_7));
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _result.setLatitude(_tmpLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        _result.setLongitude(_tmpLongitude);
        final float _tmpAccuracy;
        // getFloat narrows the stored double into the float local, which is where the precision
        // loss described for the insert binding happens.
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
          // For any returned row the signature equals the argument, since the WHERE clause
          // compared it with =, so this branch never yields null here.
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
        final boolean _tmpDeleted;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfDeleted);
        _tmpDeleted = _tmp_8 != 0;
        _result.setDeleted(_tmpDeleted);
        final boolean _tmpDeletedOnServer;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfDeletedOnServer);
        _tmpDeletedOnServer = _tmp_9 != 0;
        _result.setDeletedOnServer(_tmpDeletedOnServer);
        final boolean _tmpUploadingNow;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfUploadingNow);
        _tmpUploadingNow = _tmp_10 != 0;
        _result.setUploadingNow(_tmpUploadingNow);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the first row whose data_hash equals the given hash, or null; a null hash can never
  // match, because a comparison with NULL is not true.
  @Override
  public ReportObservation getByDataHash(final String hash) {
    // data_hash is compared with plain equality, so the hash has to be passed in exactly the form
    // it was stored.
    final String _sql = "SELECT * FROM ReportObservation WHERE data_hash = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (hash == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, hash);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfFormID = CursorUtil.getColumnIndexOrThrow(_cursor, "form_id");
      final int _cursorIndexOfAnswerID = CursorUtil.getColumnIndexOrThrow(_cursor, "answer_id");
      final int _cursorIndexOfAnswerJSON = CursorUtil.getColumnIndexOrThrow(_cursor, "answer_json");
      final int _cursorIndexOfFormName = CursorUtil.getColumnIndexOrThrow(_cursor, "form_name");
      final int _cursorIndexOfMetadataJSON = CursorUtil.getColumnIndexOrThrow(_cursor, "metadata_json");
      final int _cursorIndexOfCollaborative = CursorUtil.getColumnIndexOrThrow(_cursor, "is_collaborative");
      final int _cursorIndexOfCollaborativeID = CursorUtil.getColumnIndexOrThrow(_cursor, "collaborative_id");
      final int _cursorIndexOfReportUploadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "report_upload_time");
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
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
      final int _cursorIndexOfDeletedOnServer = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted_on_server");
      final int _cursorIndexOfUploadingNow = CursorUtil.getColumnIndexOrThrow(_cursor, "is_uploading");
      final ReportObservation _result;
      if(_cursor.moveToFirst()) {
        _result = new ReportObservation();
        final String _tmpFormID;
        if (_cursor.isNull(_cursorIndexOfFormID)) {
          _tmpFormID = null;
        } else {
          _tmpFormID = _cursor.getString(_cursorIndexOfFormID);
        }
        _result.setFormID(_tmpFormID);
        final String _tmpAnswerID;
        if (_cursor.isNull(_cursorIndexOfAnswerID)) {
          _tmpAnswerID = null;
        } else {
          _tmpAnswerID = _cursor.getString(_cursorIndexOfAnswerID);
        }
        _result.setAnswerID(_tmpAnswerID);
        final String _tmpAnswerJSON;
        if (_cursor.isNull(_cursorIndexOfAnswerJSON)) {
          _tmpAnswerJSON = null;
        } else {
          _tmpAnswerJSON = _cursor.getString(_cursorIndexOfAnswerJSON);
        }
        _result.setAnswerJSON(_tmpAnswerJSON);
        final String _tmpFormName;
        if (_cursor.isNull(_cursorIndexOfFormName)) {
          _tmpFormName = null;
        } else {
          _tmpFormName = _cursor.getString(_cursorIndexOfFormName);
        }
        _result.setFormName(_tmpFormName);
        final String _tmpMetadataJSON;
        if (_cursor.isNull(_cursorIndexOfMetadataJSON)) {
          _tmpMetadataJSON = null;
        } else {
          _tmpMetadataJSON = _cursor.getString(_cursorIndexOfMetadataJSON);
        }
        _result.setMetadataJSON(_tmpMetadataJSON);
        final boolean _tmpCollaborative;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfCollaborative);
        _tmpCollaborative = _tmp != 0;
        _result.setCollaborative(_tmpCollaborative);
        final String _tmpCollaborativeID;
        if (_cursor.isNull(_cursorIndexOfCollaborativeID)) {
          _tmpCollaborativeID = null;
        } else {
          _tmpCollaborativeID = _cursor.getString(_cursorIndexOfCollaborativeID);
        }
        _result.setCollaborativeID(_tmpCollaborativeID);
        final String _tmpReportUploadTime;
        if (_cursor.isNull(_cursorIndexOfReportUploadTime)) {
          _tmpReportUploadTime = null;
        } else {
          _tmpReportUploadTime = _cursor.getString(_cursorIndexOfReportUploadTime);
        }
        _result.setReportUploadTime(_tmpReportUploadTime);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpDataHash;
        if (_cursor.isNull(_cursorIndexOfDataHash)) {
          _tmpDataHash = null;
        } else {
          // For the same reason as the signature lookup, the hash read back equals the one
          // searched for; only a non-null hash reaches this point.
          _tmpDataHash = _cursor.getString(_cursorIndexOfDataHash);
        }
        _result.setDataHash(_tmpDataHash);
        _result.setTypeEnum(ObservationTypeConverter.intToType(_cursor.getInt(_cursorIndexOfTypeEnum)));
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfCreatedDate);
        }
        _result.setCreatedDate(DateConverter.toDate(_tmp_2));
        final boolean _tmpReadyToUpload;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfReadyToUpload);
        _tmpReadyToUpload = _tmp_3 != 0;
        _result.setReadyToUpload(_tmpReadyToUpload);
        final Long _tmp_4;
        if (_cursor.isNull(_cursorIndexOfReceivedAtServerDate)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getLong(_cursorIndexOfReceivedAtServerDate);
        }
        _result.setReceivedAtServerDate(DateConverter.toDate(_tmp_4));
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfAddedToAsignDate)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfAddedToAsignDate);
        }
        _result.setAddedToAsignDate(DateConverter.toDate(_tmp_5));
        final Long _tmp_6;
        if (_cursor.isNull(_cursorIndexOfSentToServerDate)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getLong(_cursorIndexOfSentToServerDate);
        }
        _result.setSentToServerDate(DateConverter.toDate(_tmp_6));
        final Long _tmp_7;
        if (_cursor.isNull(_cursorIndexOfGeoLocationDate)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getLong(_cursorIndexOfGeoLocationDate);
        }
        _result.setGeoLocationDate(DateConverter.toDate(_tmp_7));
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
        final boolean _tmpDeleted;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfDeleted);
        _tmpDeleted = _tmp_8 != 0;
        _result.setDeleted(_tmpDeleted);
        final boolean _tmpDeletedOnServer;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfDeletedOnServer);
        _tmpDeletedOnServer = _tmp_9 != 0;
        _result.setDeletedOnServer(_tmpDeletedOnServer);
        final boolean _tmpUploadingNow;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfUploadingNow);
        _tmpUploadingNow = _tmp_10 != 0;
        _result.setUploadingNow(_tmpUploadingNow);
      } else {
        _result = null;
      }
      // The result is either the first matching row or null; the caller cannot tell from it
      // whether other rows shared the hash.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Lists observations the server has not yet received for the given user: rows with no
  // received_at_server_date and is_deleted_on_server = 0. Rows whose username is NULL or empty are
  // included for every user, so observations saved without a user show up in each user's list.
  @Override
  public List<ReportObservation> getAllUnsentForUser(final String username) {
    // The username test has three branches joined by OR. Asked for "u1", rows with "u1", NULL or
    // "" match and a row with "u2" does not. is_deleted is not tested here, so rows flagged
    // deleted can still be listed.
    final String _sql = "SELECT * FROM ReportObservation WHERE received_at_server_date IS NULL AND is_deleted_on_server = 0 AND (username = ? OR username IS NULL OR username = '')";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Passing null binds NULL, and username = NULL is never true, so a null username returns only
    // rows whose username is NULL or empty.
    if (username == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, username);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfFormID = CursorUtil.getColumnIndexOrThrow(_cursor, "form_id");
      final int _cursorIndexOfAnswerID = CursorUtil.getColumnIndexOrThrow(_cursor, "answer_id");
      final int _cursorIndexOfAnswerJSON = CursorUtil.getColumnIndexOrThrow(_cursor, "answer_json");
      final int _cursorIndexOfFormName = CursorUtil.getColumnIndexOrThrow(_cursor, "form_name");
      final int _cursorIndexOfMetadataJSON = CursorUtil.getColumnIndexOrThrow(_cursor, "metadata_json");
      final int _cursorIndexOfCollaborative = CursorUtil.getColumnIndexOrThrow(_cursor, "is_collaborative");
      final int _cursorIndexOfCollaborativeID = CursorUtil.getColumnIndexOrThrow(_cursor, "collaborative_id");
      final int _cursorIndexOfReportUploadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "report_upload_time");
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
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
      final int _cursorIndexOfDeletedOnServer = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted_on_server");
      final int _cursorIndexOfUploadingNow = CursorUtil.getColumnIndexOrThrow(_cursor, "is_uploading");
      // The list is empty, not null, when nothing is pending.
      final List<ReportObservation> _result = new ArrayList<ReportObservation>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ReportObservation _item;
        _item = new ReportObservation();
        final String _tmpFormID;
        if (_cursor.isNull(_cursorIndexOfFormID)) {
          _tmpFormID = null;
        } else {
          _tmpFormID = _cursor.getString(_cursorIndexOfFormID);
        }
        _item.setFormID(_tmpFormID);
        final String _tmpAnswerID;
        if (_cursor.isNull(_cursorIndexOfAnswerID)) {
          _tmpAnswerID = null;
        } else {
          _tmpAnswerID = _cursor.getString(_cursorIndexOfAnswerID);
        }
        _item.setAnswerID(_tmpAnswerID);
        final String _tmpAnswerJSON;
        if (_cursor.isNull(_cursorIndexOfAnswerJSON)) {
          _tmpAnswerJSON = null;
        } else {
          _tmpAnswerJSON = _cursor.getString(_cursorIndexOfAnswerJSON);
        }
        _item.setAnswerJSON(_tmpAnswerJSON);
        final String _tmpFormName;
        if (_cursor.isNull(_cursorIndexOfFormName)) {
          _tmpFormName = null;
        } else {
          _tmpFormName = _cursor.getString(_cursorIndexOfFormName);
        }
        _item.setFormName(_tmpFormName);
        final String _tmpMetadataJSON;
        if (_cursor.isNull(_cursorIndexOfMetadataJSON)) {
          _tmpMetadataJSON = null;
        } else {
          _tmpMetadataJSON = _cursor.getString(_cursorIndexOfMetadataJSON);
        }
        _item.setMetadataJSON(_tmpMetadataJSON);
        final boolean _tmpCollaborative;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfCollaborative);
        _tmpCollaborative = _tmp != 0;
        _item.setCollaborative(_tmpCollaborative);
        final String _tmpCollaborativeID;
        if (_cursor.isNull(_cursorIndexOfCollaborativeID)) {
          _tmpCollaborativeID = null;
        } else {
          _tmpCollaborativeID = _cursor.getString(_cursorIndexOfCollaborativeID);
        }
        _item.setCollaborativeID(_tmpCollaborativeID);
        final String _tmpReportUploadTime;
        if (_cursor.isNull(_cursorIndexOfReportUploadTime)) {
          _tmpReportUploadTime = null;
        } else {
          _tmpReportUploadTime = _cursor.getString(_cursorIndexOfReportUploadTime);
        }
        _item.setReportUploadTime(_tmpReportUploadTime);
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
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfCreatedDate);
        }
        _item.setCreatedDate(DateConverter.toDate(_tmp_2));
        final boolean _tmpReadyToUpload;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfReadyToUpload);
        _tmpReadyToUpload = _tmp_3 != 0;
        _item.setReadyToUpload(_tmpReadyToUpload);
        final Long _tmp_4;
        // Every row reaching this query has received_at_server_date NULL, since the WHERE clause
        // demands it, so this always takes the null branch.
        if (_cursor.isNull(_cursorIndexOfReceivedAtServerDate)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getLong(_cursorIndexOfReceivedAtServerDate);
        }
        _item.setReceivedAtServerDate(DateConverter.toDate(_tmp_4));
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfAddedToAsignDate)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfAddedToAsignDate);
        }
        _item.setAddedToAsignDate(DateConverter.toDate(_tmp_5));
        final Long _tmp_6;
        if (_cursor.isNull(_cursorIndexOfSentToServerDate)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getLong(_cursorIndexOfSentToServerDate);
        }
        _item.setSentToServerDate(DateConverter.toDate(_tmp_6));
        final Long _tmp_7;
        if (_cursor.isNull(_cursorIndexOfGeoLocationDate)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getLong(_cursorIndexOfGeoLocationDate);
        }
        _item.setGeoLocationDate(DateConverter.toDate(_tmp_7));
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
          // A username read here is the requested one, NULL or empty; no other username passes the
          // filter.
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
        final boolean _tmpDeleted;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfDeleted);
        _tmpDeleted = _tmp_8 != 0;
        _item.setDeleted(_tmpDeleted);
        final boolean _tmpDeletedOnServer;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfDeletedOnServer);
        _tmpDeletedOnServer = _tmp_9 != 0;
        // The WHERE clause admits only is_deleted_on_server = 0, so every item here gets false.
        _item.setDeletedOnServer(_tmpDeletedOnServer);
        final boolean _tmpUploadingNow;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfUploadingNow);
        _tmpUploadingNow = _tmp_10 != 0;
        _item.setUploadingNow(_tmpUploadingNow);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Lists the given user's observations that are ready to send: ready_to_upload = 1, not yet
  // received by the server and not flagged deleted, with rows whose username is NULL or empty
  // included for any user. The order is left to SQLite since no ORDER BY is given.
  @Override
  public List<ReportObservation> getAllToUploadForUser(final String username) {
    // ready_to_upload = 1 matches the 1 the binders store for true; is_deleted = 0 keeps flagged
    // rows out, whereas getAllUnsentForUser tests is_deleted_on_server instead.
    final String _sql = "SELECT * FROM ReportObservation WHERE ready_to_upload = 1 AND received_at_server_date IS NULL AND is_deleted = 0 AND (username = ? OR username IS NULL OR username = '')";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null username behaves as in getAllUnsentForUser: only rows without a username can match.
    if (username == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, username);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfFormID = CursorUtil.getColumnIndexOrThrow(_cursor, "form_id");
      final int _cursorIndexOfAnswerID = CursorUtil.getColumnIndexOrThrow(_cursor, "answer_id");
      final int _cursorIndexOfAnswerJSON = CursorUtil.getColumnIndexOrThrow(_cursor, "answer_json");
      final int _cursorIndexOfFormName = CursorUtil.getColumnIndexOrThrow(_cursor, "form_name");
      final int _cursorIndexOfMetadataJSON = CursorUtil.getColumnIndexOrThrow(_cursor, "metadata_json");
      final int _cursorIndexOfCollaborative = CursorUtil.getColumnIndexOrThrow(_cursor, "is_collaborative");
      final int _cursorIndexOfCollaborativeID = CursorUtil.getColumnIndexOrThrow(_cursor, "collaborative_id");
      final int _cursorIndexOfReportUploadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "report_upload_time");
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
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
      final int _cursorIndexOfDeletedOnServer = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted_on_server");
      final int _cursorIndexOfUploadingNow = CursorUtil.getColumnIndexOrThrow(_cursor, "is_uploading");
      final List<ReportObservation> _result = new ArrayList<ReportObservation>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ReportObservation _item;
        _item = new ReportObservation();
        final String _tmpFormID;
        if (_cursor.isNull(_cursorIndexOfFormID)) {
          _tmpFormID = null;
        } else {
          _tmpFormID = _cursor.getString(_cursorIndexOfFormID);
        }
        _item.setFormID(_tmpFormID);
        final String _tmpAnswerID;
        if (_cursor.isNull(_cursorIndexOfAnswerID)) {
          _tmpAnswerID = null;
        } else {
          _tmpAnswerID = _cursor.getString(_cursorIndexOfAnswerID);
        }
        _item.setAnswerID(_tmpAnswerID);
        final String _tmpAnswerJSON;
        if (_cursor.isNull(_cursorIndexOfAnswerJSON)) {
          _tmpAnswerJSON = null;
        } else {
          _tmpAnswerJSON = _cursor.getString(_cursorIndexOfAnswerJSON);
        }
        _item.setAnswerJSON(_tmpAnswerJSON);
        final String _tmpFormName;
        if (_cursor.isNull(_cursorIndexOfFormName)) {
          _tmpFormName = null;
        } else {
          _tmpFormName = _cursor.getString(_cursorIndexOfFormName);
        }
        _item.setFormName(_tmpFormName);
        final String _tmpMetadataJSON;
        if (_cursor.isNull(_cursorIndexOfMetadataJSON)) {
          _tmpMetadataJSON = null;
        } else {
          _tmpMetadataJSON = _cursor.getString(_cursorIndexOfMetadataJSON);
        }
        _item.setMetadataJSON(_tmpMetadataJSON);
        final boolean _tmpCollaborative;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfCollaborative);
        _tmpCollaborative = _tmp != 0;
        _item.setCollaborative(_tmpCollaborative);
        final String _tmpCollaborativeID;
        if (_cursor.isNull(_cursorIndexOfCollaborativeID)) {
          _tmpCollaborativeID = null;
        } else {
          _tmpCollaborativeID = _cursor.getString(_cursorIndexOfCollaborativeID);
        }
        _item.setCollaborativeID(_tmpCollaborativeID);
        final String _tmpReportUploadTime;
        if (_cursor.isNull(_cursorIndexOfReportUploadTime)) {
          _tmpReportUploadTime = null;
        } else {
          _tmpReportUploadTime = _cursor.getString(_cursorIndexOfReportUploadTime);
        }
        _item.setReportUploadTime(_tmpReportUploadTime);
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
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfCreatedDate);
        }
        _item.setCreatedDate(DateConverter.toDate(_tmp_2));
        final boolean _tmpReadyToUpload;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfReadyToUpload);
        _tmpReadyToUpload = _tmp_3 != 0;
        // Every item here reads true for ready to upload, because the WHERE clause requires
        // ready_to_upload = 1.
        _item.setReadyToUpload(_tmpReadyToUpload);
        final Long _tmp_4;
        if (_cursor.isNull(_cursorIndexOfReceivedAtServerDate)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getLong(_cursorIndexOfReceivedAtServerDate);
        }
        _item.setReceivedAtServerDate(DateConverter.toDate(_tmp_4));
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfAddedToAsignDate)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfAddedToAsignDate);
        }
        _item.setAddedToAsignDate(DateConverter.toDate(_tmp_5));
        final Long _tmp_6;
        if (_cursor.isNull(_cursorIndexOfSentToServerDate)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getLong(_cursorIndexOfSentToServerDate);
        }
        _item.setSentToServerDate(DateConverter.toDate(_tmp_6));
        final Long _tmp_7;
        if (_cursor.isNull(_cursorIndexOfGeoLocationDate)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getLong(_cursorIndexOfGeoLocationDate);
        }
        _item.setGeoLocationDate(DateConverter.toDate(_tmp_7));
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
        final boolean _tmpDeleted;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfDeleted);
        _tmpDeleted = _tmp_8 != 0;
        // setDeleted always receives false in this query, since rows need is_deleted = 0 to be
        // returned.
        _item.setDeleted(_tmpDeleted);
        final boolean _tmpDeletedOnServer;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfDeletedOnServer);
        _tmpDeletedOnServer = _tmp_9 != 0;
        _item.setDeletedOnServer(_tmpDeletedOnServer);
        final boolean _tmpUploadingNow;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfUploadingNow);
        _tmpUploadingNow = _tmp_10 != 0;
        _item.setUploadingNow(_tmpUploadingNow);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Lists rows not flagged deleted whose added_to_asign_date lies from startDate to endDate, both
  // ends included, for the given user or rows with no username. The bounds are compared with the
  // stored longs, so they must be in the same unit DateConverter.toTimestamp writes.
  @Override
  public List<ReportObservation> getAllUndeletedForUserByDateTimeRange(final String username,
      final long startDate, final long endDate) {
    // BETWEEN includes both ends: with startDate 100 and endDate 200, stored values 100, 150 and
    // 200 match while 99 and 201 do not. When startDate is greater than endDate nothing matches,
    // and rows with a NULL added date never match.
    final String _sql = "SELECT * FROM ReportObservation WHERE is_deleted = 0 AND added_to_asign_date BETWEEN ? AND ? AND (username = ? OR username IS NULL OR username = '')";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // Arguments are bound in placeholder order, start then end then username, which is not the
    // order of the method's parameters; swapping slots 1 and 2 would empty the range.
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
      final int _cursorIndexOfFormID = CursorUtil.getColumnIndexOrThrow(_cursor, "form_id");
      final int _cursorIndexOfAnswerID = CursorUtil.getColumnIndexOrThrow(_cursor, "answer_id");
      final int _cursorIndexOfAnswerJSON = CursorUtil.getColumnIndexOrThrow(_cursor, "answer_json");
      final int _cursorIndexOfFormName = CursorUtil.getColumnIndexOrThrow(_cursor, "form_name");
      final int _cursorIndexOfMetadataJSON = CursorUtil.getColumnIndexOrThrow(_cursor, "metadata_json");
      final int _cursorIndexOfCollaborative = CursorUtil.getColumnIndexOrThrow(_cursor, "is_collaborative");
      final int _cursorIndexOfCollaborativeID = CursorUtil.getColumnIndexOrThrow(_cursor, "collaborative_id");
      final int _cursorIndexOfReportUploadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "report_upload_time");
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
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
      final int _cursorIndexOfDeletedOnServer = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted_on_server");
      final int _cursorIndexOfUploadingNow = CursorUtil.getColumnIndexOrThrow(_cursor, "is_uploading");
      final List<ReportObservation> _result = new ArrayList<ReportObservation>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ReportObservation _item;
        _item = new ReportObservation();
        final String _tmpFormID;
        if (_cursor.isNull(_cursorIndexOfFormID)) {
          _tmpFormID = null;
        } else {
          _tmpFormID = _cursor.getString(_cursorIndexOfFormID);
        }
        _item.setFormID(_tmpFormID);
        final String _tmpAnswerID;
        if (_cursor.isNull(_cursorIndexOfAnswerID)) {
          _tmpAnswerID = null;
        } else {
          _tmpAnswerID = _cursor.getString(_cursorIndexOfAnswerID);
        }
        _item.setAnswerID(_tmpAnswerID);
        final String _tmpAnswerJSON;
        if (_cursor.isNull(_cursorIndexOfAnswerJSON)) {
          _tmpAnswerJSON = null;
        } else {
          _tmpAnswerJSON = _cursor.getString(_cursorIndexOfAnswerJSON);
        }
        _item.setAnswerJSON(_tmpAnswerJSON);
        final String _tmpFormName;
        if (_cursor.isNull(_cursorIndexOfFormName)) {
          _tmpFormName = null;
        } else {
          _tmpFormName = _cursor.getString(_cursorIndexOfFormName);
        }
        _item.setFormName(_tmpFormName);
        final String _tmpMetadataJSON;
        if (_cursor.isNull(_cursorIndexOfMetadataJSON)) {
          _tmpMetadataJSON = null;
        } else {
          _tmpMetadataJSON = _cursor.getString(_cursorIndexOfMetadataJSON);
        }
        _item.setMetadataJSON(_tmpMetadataJSON);
        final boolean _tmpCollaborative;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfCollaborative);
        _tmpCollaborative = _tmp != 0;
        _item.setCollaborative(_tmpCollaborative);
        final String _tmpCollaborativeID;
        if (_cursor.isNull(_cursorIndexOfCollaborativeID)) {
          _tmpCollaborativeID = null;
        } else {
          _tmpCollaborativeID = _cursor.getString(_cursorIndexOfCollaborativeID);
        }
        _item.setCollaborativeID(_tmpCollaborativeID);
        final String _tmpReportUploadTime;
        if (_cursor.isNull(_cursorIndexOfReportUploadTime)) {
          _tmpReportUploadTime = null;
        } else {
          _tmpReportUploadTime = _cursor.getString(_cursorIndexOfReportUploadTime);
        }
        _item.setReportUploadTime(_tmpReportUploadTime);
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
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfCreatedDate);
        }
        _item.setCreatedDate(DateConverter.toDate(_tmp_2));
        final boolean _tmpReadyToUpload;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfReadyToUpload);
        _tmpReadyToUpload = _tmp_3 != 0;
        _item.setReadyToUpload(_tmpReadyToUpload);
        final Long _tmp_4;
        if (_cursor.isNull(_cursorIndexOfReceivedAtServerDate)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getLong(_cursorIndexOfReceivedAtServerDate);
        }
        _item.setReceivedAtServerDate(DateConverter.toDate(_tmp_4));
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfAddedToAsignDate)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfAddedToAsignDate);
        }
        // The Long passed to toDate is never null in this query, since BETWEEN leaves out rows
        // with a NULL added date.
        _item.setAddedToAsignDate(DateConverter.toDate(_tmp_5));
        final Long _tmp_6;
        if (_cursor.isNull(_cursorIndexOfSentToServerDate)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getLong(_cursorIndexOfSentToServerDate);
        }
        _item.setSentToServerDate(DateConverter.toDate(_tmp_6));
        final Long _tmp_7;
        if (_cursor.isNull(_cursorIndexOfGeoLocationDate)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getLong(_cursorIndexOfGeoLocationDate);
        }
        _item.setGeoLocationDate(DateConverter.toDate(_tmp_7));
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
        final boolean _tmpDeleted;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfDeleted);
        _tmpDeleted = _tmp_8 != 0;
        _item.setDeleted(_tmpDeleted);
        final boolean _tmpDeletedOnServer;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfDeletedOnServer);
        _tmpDeletedOnServer = _tmp_9 != 0;
        _item.setDeletedOnServer(_tmpDeletedOnServer);
        final boolean _tmpUploadingNow;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfUploadingNow);
        _tmpUploadingNow = _tmp_10 != 0;
        _item.setUploadingNow(_tmpUploadingNow);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Lists rows not flagged deleted for a server and user, latest created first. A row passes the
  // server test when its server_uri equals serverURI, matches the serverURILike pattern, or is
  // empty or NULL; it passes the user test on an exact match or a NULL or empty username.
  @Override
  List<ReportObservation> _getAllUndeletedForUserAndServer(final String serverURI,
      final String serverURILike, final String username) {
    // ORDER BY created_date DESC puts the largest timestamps first; SQLite ranks NULL below every
    // value, so rows without a created date come last.
    final String _sql = "SELECT * FROM ReportObservation WHERE is_deleted = 0 AND (server_uri = ? OR server_uri LIKE ? OR server_uri = '' OR server_uri IS NULL) AND (username = ? OR username IS NULL OR username = '') ORDER BY created_date DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // A null serverURI binds NULL and so matches nothing by equality, leaving the LIKE pattern and
    // the empty or NULL server_uri branches to select rows.
    if (serverURI == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, serverURI);
    }
    _argIndex = 2;
    // serverURILike is used as a LIKE pattern exactly as given, so any % or _ in it act as
    // wildcards; a pattern ending in % matches every server_uri beginning with the text before it.
    // A null pattern binds NULL, and LIKE NULL matches no row.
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
      final int _cursorIndexOfFormID = CursorUtil.getColumnIndexOrThrow(_cursor, "form_id");
      final int _cursorIndexOfAnswerID = CursorUtil.getColumnIndexOrThrow(_cursor, "answer_id");
      final int _cursorIndexOfAnswerJSON = CursorUtil.getColumnIndexOrThrow(_cursor, "answer_json");
      final int _cursorIndexOfFormName = CursorUtil.getColumnIndexOrThrow(_cursor, "form_name");
      final int _cursorIndexOfMetadataJSON = CursorUtil.getColumnIndexOrThrow(_cursor, "metadata_json");
      final int _cursorIndexOfCollaborative = CursorUtil.getColumnIndexOrThrow(_cursor, "is_collaborative");
      final int _cursorIndexOfCollaborativeID = CursorUtil.getColumnIndexOrThrow(_cursor, "collaborative_id");
      final int _cursorIndexOfReportUploadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "report_upload_time");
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
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
      final int _cursorIndexOfDeletedOnServer = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted_on_server");
      final int _cursorIndexOfUploadingNow = CursorUtil.getColumnIndexOrThrow(_cursor, "is_uploading");
      // The list keeps the query's order, so index 0 holds the row with the latest created_date.
      final List<ReportObservation> _result = new ArrayList<ReportObservation>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ReportObservation _item;
        _item = new ReportObservation();
        final String _tmpFormID;
        if (_cursor.isNull(_cursorIndexOfFormID)) {
          _tmpFormID = null;
        } else {
          _tmpFormID = _cursor.getString(_cursorIndexOfFormID);
        }
        _item.setFormID(_tmpFormID);
        final String _tmpAnswerID;
        if (_cursor.isNull(_cursorIndexOfAnswerID)) {
          _tmpAnswerID = null;
        } else {
          _tmpAnswerID = _cursor.getString(_cursorIndexOfAnswerID);
        }
        _item.setAnswerID(_tmpAnswerID);
        final String _tmpAnswerJSON;
        if (_cursor.isNull(_cursorIndexOfAnswerJSON)) {
          _tmpAnswerJSON = null;
        } else {
          _tmpAnswerJSON = _cursor.getString(_cursorIndexOfAnswerJSON);
        }
        _item.setAnswerJSON(_tmpAnswerJSON);
        final String _tmpFormName;
        if (_cursor.isNull(_cursorIndexOfFormName)) {
          _tmpFormName = null;
        } else {
          _tmpFormName = _cursor.getString(_cursorIndexOfFormName);
        }
        _item.setFormName(_tmpFormName);
        final String _tmpMetadataJSON;
        if (_cursor.isNull(_cursorIndexOfMetadataJSON)) {
          _tmpMetadataJSON = null;
        } else {
          _tmpMetadataJSON = _cursor.getString(_cursorIndexOfMetadataJSON);
        }
        _item.setMetadataJSON(_tmpMetadataJSON);
        final boolean _tmpCollaborative;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfCollaborative);
        _tmpCollaborative = _tmp != 0;
        _item.setCollaborative(_tmpCollaborative);
        final String _tmpCollaborativeID;
        if (_cursor.isNull(_cursorIndexOfCollaborativeID)) {
          _tmpCollaborativeID = null;
        } else {
          _tmpCollaborativeID = _cursor.getString(_cursorIndexOfCollaborativeID);
        }
        _item.setCollaborativeID(_tmpCollaborativeID);
        final String _tmpReportUploadTime;
        if (_cursor.isNull(_cursorIndexOfReportUploadTime)) {
          _tmpReportUploadTime = null;
        } else {
          _tmpReportUploadTime = _cursor.getString(_cursorIndexOfReportUploadTime);
        }
        _item.setReportUploadTime(_tmpReportUploadTime);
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
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfCreatedDate);
        }
        _item.setCreatedDate(DateConverter.toDate(_tmp_2));
        final boolean _tmpReadyToUpload;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfReadyToUpload);
        _tmpReadyToUpload = _tmp_3 != 0;
        _item.setReadyToUpload(_tmpReadyToUpload);
        final Long _tmp_4;
        if (_cursor.isNull(_cursorIndexOfReceivedAtServerDate)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getLong(_cursorIndexOfReceivedAtServerDate);
        }
        _item.setReceivedAtServerDate(DateConverter.toDate(_tmp_4));
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfAddedToAsignDate)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfAddedToAsignDate);
        }
        _item.setAddedToAsignDate(DateConverter.toDate(_tmp_5));
        final Long _tmp_6;
        if (_cursor.isNull(_cursorIndexOfSentToServerDate)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getLong(_cursorIndexOfSentToServerDate);
        }
        _item.setSentToServerDate(DateConverter.toDate(_tmp_6));
        final Long _tmp_7;
        if (_cursor.isNull(_cursorIndexOfGeoLocationDate)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getLong(_cursorIndexOfGeoLocationDate);
        }
        _item.setGeoLocationDate(DateConverter.toDate(_tmp_7));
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
        // A server_uri read here is the requested one, a match for the pattern, empty, or null.
        _item.setServerURI(_tmpServerURI);
        final boolean _tmpDeleted;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfDeleted);
        _tmpDeleted = _tmp_8 != 0;
        _item.setDeleted(_tmpDeleted);
        final boolean _tmpDeletedOnServer;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfDeletedOnServer);
        _tmpDeletedOnServer = _tmp_9 != 0;
        _item.setDeletedOnServer(_tmpDeletedOnServer);
        final boolean _tmpUploadingNow;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfUploadingNow);
        _tmpUploadingNow = _tmp_10 != 0;
        _item.setUploadingNow(_tmpUploadingNow);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Same filter and order as _getAllUndeletedForUserAndServer, but returns a LiveData that reruns
  // the query whenever the ReportObservation table is invalidated by a write, so its observers get
  // a refreshed list after each insert, update or delete.
  @Override
  LiveData<List<ReportObservation>> _getAllUndeletedForUserAndServerLiveData(
      final String serverURI, final String serverURILike, final String username) {
    final String _sql = "SELECT * FROM ReportObservation WHERE is_deleted = 0 AND (server_uri = ? OR server_uri LIKE ? OR server_uri = '' OR server_uri IS NULL) AND (username = ? OR username IS NULL OR username = '') ORDER BY created_date DESC";
    // The statement is acquired and bound once, outside the Callable, and every rerun reuses it,
    // so the three arguments stay fixed for the lifetime of the returned LiveData.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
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
    // The table name array tells the invalidation tracker which table to watch, and false means
    // the query is not wrapped in a transaction; each refresh calls call() again to produce the
    // next value.
    return __db.getInvalidationTracker().createLiveData(new String[]{"ReportObservation"}, false, new Callable<List<ReportObservation>>() {
      @Override
      public List<ReportObservation> call() throws Exception {
        // This body runs once per refresh, opening a fresh cursor over the same bound statement
        // each time.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfFormID = CursorUtil.getColumnIndexOrThrow(_cursor, "form_id");
          final int _cursorIndexOfAnswerID = CursorUtil.getColumnIndexOrThrow(_cursor, "answer_id");
          final int _cursorIndexOfAnswerJSON = CursorUtil.getColumnIndexOrThrow(_cursor, "answer_json");
          final int _cursorIndexOfFormName = CursorUtil.getColumnIndexOrThrow(_cursor, "form_name");
          final int _cursorIndexOfMetadataJSON = CursorUtil.getColumnIndexOrThrow(_cursor, "metadata_json");
          final int _cursorIndexOfCollaborative = CursorUtil.getColumnIndexOrThrow(_cursor, "is_collaborative");
          final int _cursorIndexOfCollaborativeID = CursorUtil.getColumnIndexOrThrow(_cursor, "collaborative_id");
          final int _cursorIndexOfReportUploadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "report_upload_time");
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
          final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
          final int _cursorIndexOfDeletedOnServer = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted_on_server");
          final int _cursorIndexOfUploadingNow = CursorUtil.getColumnIndexOrThrow(_cursor, "is_uploading");
          // A new list is built on every run, so observers receive a new list object after each
          // refresh rather than a changed one.
          final List<ReportObservation> _result = new ArrayList<ReportObservation>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ReportObservation _item;
            _item = new ReportObservation();
            final String _tmpFormID;
            if (_cursor.isNull(_cursorIndexOfFormID)) {
              _tmpFormID = null;
            } else {
              _tmpFormID = _cursor.getString(_cursorIndexOfFormID);
            }
            _item.setFormID(_tmpFormID);
            final String _tmpAnswerID;
            if (_cursor.isNull(_cursorIndexOfAnswerID)) {
              _tmpAnswerID = null;
            } else {
              _tmpAnswerID = _cursor.getString(_cursorIndexOfAnswerID);
            }
            _item.setAnswerID(_tmpAnswerID);
            final String _tmpAnswerJSON;
            if (_cursor.isNull(_cursorIndexOfAnswerJSON)) {
              _tmpAnswerJSON = null;
            } else {
              _tmpAnswerJSON = _cursor.getString(_cursorIndexOfAnswerJSON);
            }
            _item.setAnswerJSON(_tmpAnswerJSON);
            final String _tmpFormName;
            if (_cursor.isNull(_cursorIndexOfFormName)) {
              _tmpFormName = null;
            } else {
              _tmpFormName = _cursor.getString(_cursorIndexOfFormName);
            }
            _item.setFormName(_tmpFormName);
            final String _tmpMetadataJSON;
            if (_cursor.isNull(_cursorIndexOfMetadataJSON)) {
              _tmpMetadataJSON = null;
            } else {
              _tmpMetadataJSON = _cursor.getString(_cursorIndexOfMetadataJSON);
            }
            _item.setMetadataJSON(_tmpMetadataJSON);
            final boolean _tmpCollaborative;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfCollaborative);
            _tmpCollaborative = _tmp != 0;
            _item.setCollaborative(_tmpCollaborative);
            final String _tmpCollaborativeID;
            if (_cursor.isNull(_cursorIndexOfCollaborativeID)) {
              _tmpCollaborativeID = null;
            } else {
              _tmpCollaborativeID = _cursor.getString(_cursorIndexOfCollaborativeID);
            }
            _item.setCollaborativeID(_tmpCollaborativeID);
            final String _tmpReportUploadTime;
            if (_cursor.isNull(_cursorIndexOfReportUploadTime)) {
              _tmpReportUploadTime = null;
            } else {
              _tmpReportUploadTime = _cursor.getString(_cursorIndexOfReportUploadTime);
            }
            _item.setReportUploadTime(_tmpReportUploadTime);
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
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfCreatedDate);
            }
            _item.setCreatedDate(DateConverter.toDate(_tmp_2));
            final boolean _tmpReadyToUpload;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfReadyToUpload);
            _tmpReadyToUpload = _tmp_3 != 0;
            _item.setReadyToUpload(_tmpReadyToUpload);
            final Long _tmp_4;
            if (_cursor.isNull(_cursorIndexOfReceivedAtServerDate)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getLong(_cursorIndexOfReceivedAtServerDate);
            }
            _item.setReceivedAtServerDate(DateConverter.toDate(_tmp_4));
            final Long _tmp_5;
            if (_cursor.isNull(_cursorIndexOfAddedToAsignDate)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getLong(_cursorIndexOfAddedToAsignDate);
            }
            _item.setAddedToAsignDate(DateConverter.toDate(_tmp_5));
            final Long _tmp_6;
            if (_cursor.isNull(_cursorIndexOfSentToServerDate)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getLong(_cursorIndexOfSentToServerDate);
            }
            _item.setSentToServerDate(DateConverter.toDate(_tmp_6));
            final Long _tmp_7;
            if (_cursor.isNull(_cursorIndexOfGeoLocationDate)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getLong(_cursorIndexOfGeoLocationDate);
            }
            _item.setGeoLocationDate(DateConverter.toDate(_tmp_7));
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
            final boolean _tmpDeleted;
            final int _tmp_8;
            _tmp_8 = _cursor.getInt(_cursorIndexOfDeleted);
            _tmpDeleted = _tmp_8 != 0;
            _item.setDeleted(_tmpDeleted);
            final boolean _tmpDeletedOnServer;
            final int _tmp_9;
            _tmp_9 = _cursor.getInt(_cursorIndexOfDeletedOnServer);
            _tmpDeletedOnServer = _tmp_9 != 0;
            _item.setDeletedOnServer(_tmpDeletedOnServer);
            final boolean _tmpUploadingNow;
            final int _tmp_10;
            _tmp_10 = _cursor.getInt(_cursorIndexOfUploadingNow);
            _tmpUploadingNow = _tmp_10 != 0;
            _item.setUploadingNow(_tmpUploadingNow);
            _result.add(_item);
          }
          // The returned list becomes the LiveData's next value.
          return _result;
        } finally {
          // Only the cursor is closed after each run; releasing the statement here would hand it
          // back to the pool while later refreshes still need it.
          _cursor.close();
        }
      }

      // Releases the shared statement only when the garbage collector finalizes this Callable, so
      // the pooled query stays in use for as long as the Callable is reachable.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Reports no extra type converters: DateConverter and ObservationTypeConverter are called
  // directly as static methods above, so none has to be supplied from outside.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
