/*
 * Maps PhotoObservation objects to and from rows of the PhotoObservation table, using SQLite
 * statements that run on one shared RoomDatabase. The constructor builds three write adapters
 * (insert, delete by key, full-row update) and one shared unconditional DELETE. The write methods
 * run these inside a begin, mark-success, end transaction, so an exception rolls the change back.
 * Each read binds its filter arguments to a pooled RoomSQLiteQuery and finds every column index by
 * name once. It then copies each cursor row into a new PhotoObservation, turning stored integers
 * back into enums, booleans and dates through the converter classes. Every read closes its cursor
 * in a finally block, and the fixed queries also release their pooled statement there.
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
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import galdeto.asign.client.databaseroom.converters.DateConverter;
import galdeto.asign.client.databaseroom.converters.JSONConverter;
import galdeto.asign.client.databaseroom.converters.ObservationTypeConverter;
import galdeto.asign.client.databaseroom.converters.PhotoEncodingTypeConverter;
import galdeto.asign.client.databaseroom.converters.PriorityConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Room-generated data access code for photo observations: the statement adapters for
 * insert, delete and update, and the transactional methods that run them.
 */
public final class PhotoObservationDao_Impl extends PhotoObservationDao {
  /**
   * The database that every adapter, shared statement and query in this class runs against.
   * Because they all go through this one object, they share its connection and its per-thread
   * transaction state, which is what lets insert, update and delete nest inside a caller's own
   * transaction.
   */
  private final RoomDatabase __db;

  /**
   * Turns one PhotoObservation into a single INSERT OR ABORT with 36 bound values. It is built
   * once in the constructor and reused by every call to insert, so the SQL text is compiled at
   * most once per statement instance rather than on each insert.
   */
  private final EntityInsertionAdapter<PhotoObservation> __insertionAdapterOfPhotoObservation;

  /**
   * Deletes by _id alone: every other field of the object handed to delete is ignored, so a stale
   * or partly loaded object still removes the row that carries its id.
   */
  private final EntityDeletionOrUpdateAdapter<PhotoObservation> __deletionAdapterOfPhotoObservation;

  /**
   * Rewrites all 36 columns of the row whose _id matches the object's id. Used only by update;
   * because it sets every column, it also overwrites fields the caller never changed with whatever
   * the object currently holds.
   */
  private final EntityDeletionOrUpdateAdapter<PhotoObservation> __updateAdapterOfPhotoObservation;

  /**
   * Holds the unconditional table wipe used by deleteAllPhotos. Its acquire and release calls let
   * one compiled statement be reused across calls, while a second concurrent caller gets its own
   * copy instead of sharing bind state.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllPhotos;

  /**
   * Builds all write statements up front from the given database, so later calls only bind values
   * and run them. Nothing here touches the database file: each anonymous subclass supplies its SQL
   * through createQuery, which the library calls when the statement is first needed.
   */
  public PhotoObservationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The insert adapter. createQuery fixes the column order and bind fills the 36 placeholders in
    // that same order, so a column added to the entity has to appear in both places at the
    // matching position, or values land in the wrong columns without any error.
    this.__insertionAdapterOfPhotoObservation = new EntityInsertionAdapter<PhotoObservation>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) on the 17th value means an object whose id is still 0 is inserted with a
        // NULL _id, leaving the key for the database to assign. Any other id is stored as given.
        // OR ABORT makes a key clash or other constraint failure throw, rather than replacing or
        // skipping the existing row.
        return "INSERT OR ABORT INTO `PhotoObservation` (`gr4_server_id`,`preview_id`,`filename`,`original_file_size`,`direction`,`camera_make`,`camera_model`,`width`,`height`,`encoding_type`,`caption`,`priority`,`original_location_json`,`voice_caption_file`,`is_imported`,`xmp_json`,`_id`,`data_hash`,`type`,`created_date`,`ready_to_upload`,`received_at_server_date`,`added_to_asign_date`,`sent_to_server_date`,`geo_loc_date`,`latitude`,`longitude`,`accuracy`,`altitude`,`geo_provider`,`signature`,`username`,`server_uri`,`is_deleted`,`is_deleted_on_server`,`is_uploading`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Copies one PhotoObservation into the prepared statement. Indexes are 1-based and follow
      // the column list in the SQL, from 1 for gr4_server_id to 36 for is_uploading, with _id at
      // 17. Nullable strings and dates get bindNull when absent. Primitive numbers and boolean
      // flags always get a value.
      @Override
      public void bind(SupportSQLiteStatement stmt, PhotoObservation value) {
        // Primitive long getters are bound straight through with no null branch, so these columns
        // never receive NULL from this adapter. The readers below rely on that when they call
        // getLong without first checking isNull.
        stmt.bindLong(1, value.getGr4ServerID());
        stmt.bindLong(2, value.getPreviewID());
        // Each reference-typed string is checked first because the statement's bindString rejects
        // a null argument. A null filename therefore becomes SQL NULL rather than an empty string,
        // and the readers map that NULL back to a Java null.
        if (value.getFilename() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFilename());
        }
        // original_file_size and direction are bound as longs from the object's numeric getters.
        // The readers restore them with getLong and getInt respectively, so the stored values
        // round-trip unchanged.
        stmt.bindLong(4, value.getOriginalFileSize());
        stmt.bindLong(5, value.getDirection());
        if (value.getCameraMake() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCameraMake());
        }
        if (value.getCameraModel() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCameraModel());
        }
        stmt.bindLong(8, value.getWidth());
        stmt.bindLong(9, value.getHeight());
        // Enum fields are stored as integers chosen by the converter classes, and the readers
        // decode them with the matching intToType methods. Changing a converter's numbering would
        // therefore change what existing rows decode to, since the stored numbers stay as they
        // were.
        stmt.bindLong(10, PhotoEncodingTypeConverter.typeToInt(value.getEncodingType()));
        if (value.getCaption() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getCaption());
        }
        // priority goes through PriorityConverter.priorityToInt with no null branch in this
        // method, so the converter's result for the current priority is always bound as a number.
        stmt.bindLong(12, PriorityConverter.priorityToInt(value.getPriority()));
        final String _tmp;
        // The location JSON is serialised to text first, and it is the text, not the object, that
        // is null-checked. Whenever the converter produces null, the column is stored as SQL NULL,
        // and reading it back hands null to JSONConverter.toJSON.
        _tmp = JSONConverter.toString(value.getOriginalLocationJSON());
        if (_tmp == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmp);
        }
        if (value.getVoiceCaptionFile() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getVoiceCaptionFile());
        }
        // is_imported is a three-state Boolean: true binds 1, false binds 0 and null binds NULL.
        // Every reader keeps that distinction, so a photo whose import state was never set comes
        // back with a null flag, not false.
        final Integer _tmp_1;
        if (value.getIsImported() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.getIsImported() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, _tmp_1);
        }
        if (value.getXmpJson() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getXmpJson());
        }
        // The id is bound unchanged. The nullif wrapper in the SQL is what turns 0 into NULL, so
        // this value must stay at position 17, lined up with that wrapper, or the key assignment
        // for new rows stops working.
        stmt.bindLong(17, value.getId());
        if (value.getDataHash() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getDataHash());
        }
        // type has no null branch: the enum from getTypeEnum is converted to an int and bound
        // directly, so every inserted row carries a type number.
        stmt.bindLong(19, ObservationTypeConverter.typeToInt(value.getTypeEnum()));
        final Long _tmp_2;
        // Each Date is reduced to a Long by DateConverter.toTimestamp, and only a null result is
        // bound as NULL. The queries below compare these stored numbers directly, for example
        // received_at_server_date IS NULL and added_to_asign_date BETWEEN the two range ends.
        _tmp_2 = DateConverter.toTimestamp(value.getCreatedDate());
        if (_tmp_2 == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, _tmp_2);
        }
        final int _tmp_3;
        // Plain boolean flags are stored as 1 or 0. getAllToUploadForUser filters on
        // ready_to_upload = 1, so a true flag written here is exactly what makes a row eligible
        // for that list.
        _tmp_3 = value.isReadyToUpload() ? 1 : 0;
        stmt.bindLong(21, _tmp_3);
        final Long _tmp_4;
        _tmp_4 = DateConverter.toTimestamp(value.getReceivedAtServerDate());
        if (_tmp_4 == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindLong(22, _tmp_4);
        }
        final Long _tmp_5;
        _tmp_5 = DateConverter.toTimestamp(value.getAddedToAsignDate());
        if (_tmp_5 == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindLong(23, _tmp_5);
        }
        final Long _tmp_6;
        _tmp_6 = DateConverter.toTimestamp(value.getSentToServerDate());
        if (_tmp_6 == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindLong(24, _tmp_6);
        }
        final Long _tmp_7;
        _tmp_7 = DateConverter.toTimestamp(value.getGeoLocationDate());
        if (_tmp_7 == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindLong(25, _tmp_7);
        }
        // Latitude, longitude, accuracy and altitude are bound as doubles with no null handling.
        // Accuracy is a float on the object and is widened here, then narrowed again on read
        // through getFloat.
        stmt.bindDouble(26, value.getLatitude());
        stmt.bindDouble(27, value.getLongitude());
        stmt.bindDouble(28, value.getAccuracy());
        stmt.bindDouble(29, value.getAltitude());
        if (value.getGeoProvider() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getGeoProvider());
        }
        if (value.getSignature() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getSignature());
        }
        if (value.getUsername() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getUsername());
        }
        if (value.getServerURI() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getServerURI());
        }
        final int _tmp_8;
        // is_deleted is a soft-delete marker: the row stays in the table, and the undeleted
        // queries filter it out with is_deleted = 0. The delete method below removes the row
        // outright and does not use this flag.
        _tmp_8 = value.isDeleted() ? 1 : 0;
        stmt.bindLong(34, _tmp_8);
        final int _tmp_9;
        _tmp_9 = value.isDeletedOnServer() ? 1 : 0;
        stmt.bindLong(35, _tmp_9);
        // is_uploading is written from isUploadingNow like the other flags. None of the fixed
        // queries in this class filter on it; it is only carried through to the objects they
        // return.
        final int _tmp_10;
        _tmp_10 = value.isUploadingNow() ? 1 : 0;
        stmt.bindLong(36, _tmp_10);
      }
    };
    // The delete adapter's statement matches only on _id. Deleting an object whose id was never
    // saved, or whose row is already gone, affects zero rows without raising an error.
    this.__deletionAdapterOfPhotoObservation = new EntityDeletionOrUpdateAdapter<PhotoObservation>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `PhotoObservation` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PhotoObservation value) {
        // Only the key is bound; the single placeholder in the DELETE is filled with the object's
        // id, and no other getter is called.
        stmt.bindLong(1, value.getId());
      }
    };
    // The update adapter rewrites the whole row, not only the fields that changed. Callers must
    // pass a fully loaded object: any field left unset in memory overwrites the stored value with
    // that unset value.
    this.__updateAdapterOfPhotoObservation = new EntityDeletionOrUpdateAdapter<PhotoObservation>(__db) {
      @Override
      public String createQuery() {
        // Thirty-six SET placeholders are followed by a 37th in the WHERE clause. _id is set to
        // itself, since positions 17 and 37 both receive getId(), so an update never moves a row
        // to a new key. OR ABORT makes a constraint failure throw and undo this statement.
        return "UPDATE OR ABORT `PhotoObservation` SET `gr4_server_id` = ?,`preview_id` = ?,`filename` = ?,`original_file_size` = ?,`direction` = ?,`camera_make` = ?,`camera_model` = ?,`width` = ?,`height` = ?,`encoding_type` = ?,`caption` = ?,`priority` = ?,`original_location_json` = ?,`voice_caption_file` = ?,`is_imported` = ?,`xmp_json` = ?,`_id` = ?,`data_hash` = ?,`type` = ?,`created_date` = ?,`ready_to_upload` = ?,`received_at_server_date` = ?,`added_to_asign_date` = ?,`sent_to_server_date` = ?,`geo_loc_date` = ?,`latitude` = ?,`longitude` = ?,`accuracy` = ?,`altitude` = ?,`geo_provider` = ?,`signature` = ?,`username` = ?,`server_uri` = ?,`is_deleted` = ?,`is_deleted_on_server` = ?,`is_uploading` = ? WHERE `_id` = ?";
      }

      // Binds the same 36 values in the same order as the insert adapter's bind, then adds the
      // lookup key. The two bind methods have to stay in step with each other and with both column
      // lists in the SQL.
      @Override
      public void bind(SupportSQLiteStatement stmt, PhotoObservation value) {
        stmt.bindLong(1, value.getGr4ServerID());
        stmt.bindLong(2, value.getPreviewID());
        if (value.getFilename() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFilename());
        }
        stmt.bindLong(4, value.getOriginalFileSize());
        stmt.bindLong(5, value.getDirection());
        if (value.getCameraMake() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCameraMake());
        }
        if (value.getCameraModel() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCameraModel());
        }
        stmt.bindLong(8, value.getWidth());
        stmt.bindLong(9, value.getHeight());
        stmt.bindLong(10, PhotoEncodingTypeConverter.typeToInt(value.getEncodingType()));
        if (value.getCaption() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getCaption());
        }
        stmt.bindLong(12, PriorityConverter.priorityToInt(value.getPriority()));
        final String _tmp;
        _tmp = JSONConverter.toString(value.getOriginalLocationJSON());
        if (_tmp == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmp);
        }
        if (value.getVoiceCaptionFile() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getVoiceCaptionFile());
        }
        final Integer _tmp_1;
        if (value.getIsImported() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.getIsImported() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, _tmp_1);
        }
        if (value.getXmpJson() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getXmpJson());
        }
        // Position 17 carries the object's own id. For an object whose id is still 0, both this
        // slot and the WHERE slot bind 0, so the update only reaches a row that was actually
        // stored with _id 0.
        stmt.bindLong(17, value.getId());
        if (value.getDataHash() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getDataHash());
        }
        stmt.bindLong(19, ObservationTypeConverter.typeToInt(value.getTypeEnum()));
        final Long _tmp_2;
        _tmp_2 = DateConverter.toTimestamp(value.getCreatedDate());
        if (_tmp_2 == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, _tmp_2);
        }
        final int _tmp_3;
        _tmp_3 = value.isReadyToUpload() ? 1 : 0;
        stmt.bindLong(21, _tmp_3);
        final Long _tmp_4;
        _tmp_4 = DateConverter.toTimestamp(value.getReceivedAtServerDate());
        if (_tmp_4 == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindLong(22, _tmp_4);
        }
        final Long _tmp_5;
        _tmp_5 = DateConverter.toTimestamp(value.getAddedToAsignDate());
        if (_tmp_5 == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindLong(23, _tmp_5);
        }
        final Long _tmp_6;
        _tmp_6 = DateConverter.toTimestamp(value.getSentToServerDate());
        if (_tmp_6 == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindLong(24, _tmp_6);
        }
        final Long _tmp_7;
        _tmp_7 = DateConverter.toTimestamp(value.getGeoLocationDate());
        if (_tmp_7 == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindLong(25, _tmp_7);
        }
        stmt.bindDouble(26, value.getLatitude());
        stmt.bindDouble(27, value.getLongitude());
        stmt.bindDouble(28, value.getAccuracy());
        stmt.bindDouble(29, value.getAltitude());
        if (value.getGeoProvider() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getGeoProvider());
        }
        if (value.getSignature() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getSignature());
        }
        if (value.getUsername() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getUsername());
        }
        if (value.getServerURI() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getServerURI());
        }
        final int _tmp_8;
        _tmp_8 = value.isDeleted() ? 1 : 0;
        stmt.bindLong(34, _tmp_8);
        final int _tmp_9;
        _tmp_9 = value.isDeletedOnServer() ? 1 : 0;
        stmt.bindLong(35, _tmp_9);
        final int _tmp_10;
        _tmp_10 = value.isUploadingNow() ? 1 : 0;
        stmt.bindLong(36, _tmp_10);
        // The 37th value is the WHERE key. If no row has this id, the update matches nothing and
        // handle reports a count of 0, which the update method ignores.
        stmt.bindLong(37, value.getId());
      }
    };
    // A statement with no parameters, so nothing needs binding before each run; only its compiled
    // form is shared between calls.
    this.__preparedStmtOfDeleteAllPhotos = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so every row is removed whatever its username, server_uri or
        // deletion flags, including rows that belong to other users.
        final String _query = "DELETE FROM PhotoObservation";
        return _query;
      }
    };
  }

  /**
   * Inserts one photo and returns the row id SQLite assigned, as reported by insertAndReturnId.
   * When the object's id was 0 this is the newly chosen key. The object is not given that id here,
   * so callers who need it must use the return value.
   */
  @Override
  public long insert(final PhotoObservation photo) {
    // Runs before a transaction is opened, so a blocking call made from inside one of Room's
    // suspending transactions fails at once, before any statement is prepared.
    __db.assertNotSuspendingTransaction();
    // The transaction brackets a single statement. When insert is called inside a caller's own
    // transaction it nests, and the inserted row is only committed when that outer transaction
    // succeeds.
    __db.beginTransaction();
    try {
      // insertAndReturnId acquires the adapter's statement, binds the photo, runs the insert and
      // releases the statement again, returning the new row id.
      final long _result = __insertionAdapterOfPhotoObservation.insertAndReturnId(photo);
      // Success is marked only after the insert returns. If the adapter throws, this line is
      // skipped and endTransaction rolls the insert back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs on every path, success or exception, so the transaction opened above is never left
      // open on this thread.
      __db.endTransaction();
    }
  }

  /**
   * Removes the row whose _id equals photo.getId(), inside its own transaction. The count of
   * deleted rows from handle is dropped, so to the caller a missing row looks the same as one that
   * was deleted.
   */
  @Override
  public void delete(final PhotoObservation photo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the id, runs the DELETE and returns the number of affected rows, which for a
      // key match is 0 or 1.
      __deletionAdapterOfPhotoObservation.handle(photo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Overwrites the stored row for photo.getId() with every field of the object. It uses the same
   * begin, mark-success, end pattern as insert, so a constraint failure leaves the stored row as
   * it was.
   */
  @Override
  public void update(final PhotoObservation photo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If the UPDATE OR ABORT hits a constraint, the exception skips setTransactionSuccessful and
      // the finally block rolls the change back.
      __updateAdapterOfPhotoObservation.handle(photo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Empties the PhotoObservation table in one transaction. The shared statement is borrowed before
   * the transaction starts and handed back only after it ends, on both success and failure.
   */
  @Override
  public void deleteAllPhotos() {
    __db.assertNotSuspendingTransaction();
    // acquire reuses the compiled statement when no other call holds it and creates a fresh one
    // otherwise, so concurrent callers never share a statement mid-run.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllPhotos.acquire();
    // The transaction starts only after the statement is in hand, so an exception from acquire
    // leaves no open transaction behind.
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of rows removed. That count is discarded, so an
      // already empty table is not reported differently.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction in the same finally block, so the statement returns to its
      // SharedSQLiteStatement even when the delete throws.
      __preparedStmtOfDeleteAllPhotos.release(_stmt);
    }
  }

  /**
   * Loads every row of the table into a new list, with no filter on username, server or deletion
   * flags, in whatever order SQLite returns the rows. An empty table yields an empty list, never
   * null.
   */
  @Override
  public List<PhotoObservation> getAll() {
    // SELECT * returns every table column. The code below finds the columns by name, so their
    // order in the table does not matter, but each named column must exist.
    final String _sql = "SELECT * FROM PhotoObservation";
    // Borrows a query object from Room's pool with room for zero arguments. It goes back to the
    // pool in the finally block and must not be used after that.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false tells DBUtil not to copy the cursor into memory first, and null means the query cannot
    // be cancelled. The live cursor stays open until the finally block below.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // getColumnIndexOrThrow throws if a column is missing. A table lacking any of these 36
      // columns therefore makes the whole read fail before any row is built, rather than returning
      // half-filled objects.
      final int _cursorIndexOfGr4ServerID = CursorUtil.getColumnIndexOrThrow(_cursor, "gr4_server_id");
      final int _cursorIndexOfPreviewID = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_id");
      final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
      final int _cursorIndexOfOriginalFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "original_file_size");
      final int _cursorIndexOfDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "direction");
      final int _cursorIndexOfCameraMake = CursorUtil.getColumnIndexOrThrow(_cursor, "camera_make");
      final int _cursorIndexOfCameraModel = CursorUtil.getColumnIndexOrThrow(_cursor, "camera_model");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfEncodingType = CursorUtil.getColumnIndexOrThrow(_cursor, "encoding_type");
      final int _cursorIndexOfCaption = CursorUtil.getColumnIndexOrThrow(_cursor, "caption");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
      final int _cursorIndexOfOriginalLocationJSON = CursorUtil.getColumnIndexOrThrow(_cursor, "original_location_json");
      final int _cursorIndexOfVoiceCaptionFile = CursorUtil.getColumnIndexOrThrow(_cursor, "voice_caption_file");
      final int _cursorIndexOfIsImported = CursorUtil.getColumnIndexOrThrow(_cursor, "is_imported");
      final int _cursorIndexOfXmpJSON = CursorUtil.getColumnIndexOrThrow(_cursor, "xmp_json");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfDataHash = CursorUtil.getColumnIndexOrThrow(_cursor, "data_hash");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "created_date");
      final int _cursorIndexOfReadyToUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "ready_to_upload");
      final int _cursorIndexOfReceivedAtServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "received_at_server_date");
      final int _cursorIndexOfAddedToAsignDate = CursorUtil.getColumnIndexOrThrow(_cursor, "added_to_asign_date");
      final int _cursorIndexOfSentToServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "sent_to_server_date");
      final int _cursorIndexOfGeoLocDate = CursorUtil.getColumnIndexOrThrow(_cursor, "geo_loc_date");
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
      // Pre-sized from getCount so the list does not grow while rows are added. With no rows it is
      // simply an empty list.
      final List<PhotoObservation> _result = new ArrayList<PhotoObservation>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits every row exactly once and
      // stops when it returns false.
      while(_cursor.moveToNext()) {
        final PhotoObservation _item;
        // A new object for every row. The setters below cover every mapped column, so no value
        // carries over from one row to the next.
        _item = new PhotoObservation();
        final long _tmpGr4ServerID;
        // Numeric columns that the adapters always fill are read with getLong or getInt and no
        // isNull check, matching how the insert adapter binds a number for them every time.
        _tmpGr4ServerID = _cursor.getLong(_cursorIndexOfGr4ServerID);
        _item.setGr4ServerID(_tmpGr4ServerID);
        final long _tmpPreviewID;
        _tmpPreviewID = _cursor.getLong(_cursorIndexOfPreviewID);
        _item.setPreviewID(_tmpPreviewID);
        final String _tmpFilename;
        // Nullable text columns are checked with isNull first, so a stored NULL becomes a Java
        // null instead of depending on what getString returns for a NULL cell.
        if (_cursor.isNull(_cursorIndexOfFilename)) {
          _tmpFilename = null;
        } else {
          _tmpFilename = _cursor.getString(_cursorIndexOfFilename);
        }
        _item.setFilename(_tmpFilename);
        final long _tmpOriginalFileSize;
        _tmpOriginalFileSize = _cursor.getLong(_cursorIndexOfOriginalFileSize);
        _item.setOriginalFileSize(_tmpOriginalFileSize);
        final int _tmpDirection;
        // direction is written with bindLong from an int getter and read back with getInt. Values
        // that started as ints therefore round-trip unchanged.
        _tmpDirection = _cursor.getInt(_cursorIndexOfDirection);
        _item.setDirection(_tmpDirection);
        final String _tmpCameraMake;
        if (_cursor.isNull(_cursorIndexOfCameraMake)) {
          _tmpCameraMake = null;
        } else {
          _tmpCameraMake = _cursor.getString(_cursorIndexOfCameraMake);
        }
        _item.setCameraMake(_tmpCameraMake);
        final String _tmpCameraModel;
        if (_cursor.isNull(_cursorIndexOfCameraModel)) {
          _tmpCameraModel = null;
        } else {
          _tmpCameraModel = _cursor.getString(_cursorIndexOfCameraModel);
        }
        _item.setCameraModel(_tmpCameraModel);
        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
        _item.setWidth(_tmpWidth);
        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
        _item.setHeight(_tmpHeight);
        final int _tmpEncodingType;
        _tmpEncodingType = _cursor.getInt(_cursorIndexOfEncodingType);
        // The stored integer goes back through PhotoEncodingTypeConverter.intToType, the inverse
        // of the typeToInt call used when binding, so both directions must agree on the numbering.
        _item.setEncodingType(PhotoEncodingTypeConverter.intToType(_tmpEncodingType));
        final String _tmpCaption;
        if (_cursor.isNull(_cursorIndexOfCaption)) {
          _tmpCaption = null;
        } else {
          _tmpCaption = _cursor.getString(_cursorIndexOfCaption);
        }
        _item.setCaption(_tmpCaption);
        final int _tmpPriority;
        _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
        // priority follows the same pattern: the integer column is read with no null check and
        // decoded by PriorityConverter.intToPriority.
        _item.setPriority(PriorityConverter.intToPriority(_tmpPriority));
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfOriginalLocationJSON)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfOriginalLocationJSON);
        }
        // The location text, possibly null, is handed to JSONConverter.toJSON. What a null text
        // turns into is decided by that converter, not by this method.
        _item.setOriginalLocationJSON(JSONConverter.toJSON(_tmp));
        final String _tmpVoiceCaptionFile;
        if (_cursor.isNull(_cursorIndexOfVoiceCaptionFile)) {
          _tmpVoiceCaptionFile = null;
        } else {
          _tmpVoiceCaptionFile = _cursor.getString(_cursorIndexOfVoiceCaptionFile);
        }
        _item.setVoiceCaptionFile(_tmpVoiceCaptionFile);
        // Two steps rebuild the three-state flag: first SQL NULL or an Integer, then null or the
        // test value != 0. Any nonzero number reads back as true, so a stored 2 gives true as well
        // as a stored 1.
        final Integer _tmpIsImported;
        if (_cursor.isNull(_cursorIndexOfIsImported)) {
          _tmpIsImported = null;
        } else {
          _tmpIsImported = _cursor.getInt(_cursorIndexOfIsImported);
        }
        final Boolean _tmpIsImported1;
        if (_tmpIsImported == null) {
          _tmpIsImported1 = null;
        } else {
          _tmpIsImported1 = _tmpIsImported != 0;
        }
        _item.setIsImported(_tmpIsImported1);
        final String _tmpXmpJSON;
        if (_cursor.isNull(_cursorIndexOfXmpJSON)) {
          _tmpXmpJSON = null;
        } else {
          _tmpXmpJSON = _cursor.getString(_cursorIndexOfXmpJSON);
        }
        _item.setXmpJson(_tmpXmpJSON);
        final long _tmpId;
        // The primary key is always read, so the returned object can be passed straight back to
        // update or delete and will address this same row.
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpDataHash;
        if (_cursor.isNull(_cursorIndexOfDataHash)) {
          _tmpDataHash = null;
        } else {
          _tmpDataHash = _cursor.getString(_cursorIndexOfDataHash);
        }
        _item.setDataHash(_tmpDataHash);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        // type is decoded by ObservationTypeConverter.intToType, mirroring the typeToInt call in
        // both write adapters.
        _item.setTypeEnum(ObservationTypeConverter.intToType(_tmpType));
        final Long _tmpCreatedDate;
        if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
          _tmpCreatedDate = null;
        } else {
          _tmpCreatedDate = _cursor.getLong(_cursorIndexOfCreatedDate);
        }
        // created_date is read as a nullable Long and converted with DateConverter.toDate. A NULL
        // column passes null into the converter, and the converter's result is set as-is.
        _item.setCreatedDate(DateConverter.toDate(_tmpCreatedDate));
        final boolean _tmpReadyToUpload;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfReadyToUpload);
        // Boolean flags are rebuilt with != 0: a stored 0 gives false, and any other stored
        // integer gives true.
        _tmpReadyToUpload = _tmp_1 != 0;
        _item.setReadyToUpload(_tmpReadyToUpload);
        final Long _tmpReceivedAtServerDate;
        if (_cursor.isNull(_cursorIndexOfReceivedAtServerDate)) {
          _tmpReceivedAtServerDate = null;
        } else {
          _tmpReceivedAtServerDate = _cursor.getLong(_cursorIndexOfReceivedAtServerDate);
        }
        _item.setReceivedAtServerDate(DateConverter.toDate(_tmpReceivedAtServerDate));
        final Long _tmpAddedToAsignDate;
        if (_cursor.isNull(_cursorIndexOfAddedToAsignDate)) {
          _tmpAddedToAsignDate = null;
        } else {
          _tmpAddedToAsignDate = _cursor.getLong(_cursorIndexOfAddedToAsignDate);
        }
        _item.setAddedToAsignDate(DateConverter.toDate(_tmpAddedToAsignDate));
        final Long _tmpSentToServerDate;
        if (_cursor.isNull(_cursorIndexOfSentToServerDate)) {
          _tmpSentToServerDate = null;
        } else {
          _tmpSentToServerDate = _cursor.getLong(_cursorIndexOfSentToServerDate);
        }
        _item.setSentToServerDate(DateConverter.toDate(_tmpSentToServerDate));
        final Long _tmpGeoLocDate;
        if (_cursor.isNull(_cursorIndexOfGeoLocDate)) {
          _tmpGeoLocDate = null;
        } else {
          _tmpGeoLocDate = _cursor.getLong(_cursorIndexOfGeoLocDate);
        }
        _item.setGeoLocationDate(DateConverter.toDate(_tmpGeoLocDate));
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _item.setLatitude(_tmpLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        _item.setLongitude(_tmpLongitude);
        final float _tmpAccuracy;
        // accuracy uses getFloat to match the object's float field, while the neighbouring
        // coordinates use getDouble.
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
        final int _tmp_2;
        // is_deleted is copied onto the object, so rows already soft-deleted show up here with
        // their deleted flag true. getAll does not leave them out.
        _tmp_2 = _cursor.getInt(_cursorIndexOfDeleted);
        _tmpDeleted = _tmp_2 != 0;
        _item.setDeleted(_tmpDeleted);
        final boolean _tmpDeletedOnServer;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfDeletedOnServer);
        _tmpDeletedOnServer = _tmp_3 != 0;
        _item.setDeletedOnServer(_tmpDeletedOnServer);
        final boolean _tmpUploadingNow;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfUploadingNow);
        _tmpUploadingNow = _tmp_4 != 0;
        _item.setUploadingNow(_tmpUploadingNow);
        _result.add(_item);
      }
      // The list is returned from inside try, but the finally block still runs first, closing the
      // cursor and releasing the query.
      return _result;
    } finally {
      // Closing the cursor frees its window. The objects already built no longer depend on the
      // cursor and stay usable.
      _cursor.close();
      // Hands the query back to Room's pool, where another call may reuse it. That is why it is
      // released last, after the cursor that was reading from it is closed.
      _statement.release();
    }
  }

  /**
   * Looks up one row by its _id and returns a fully filled PhotoObservation, or null when no row
   * has that key.
   */
  @Override
  public PhotoObservation getById(final long id) {
    // The id is passed as a bound parameter, not spliced into the SQL text, so any long value is
    // treated purely as data.
    final String _sql = "SELECT * FROM PhotoObservation WHERE _id = ?";
    // Reserves one argument slot for the id that is bound just below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Argument indexes start at 1, and _argIndex names that first slot.
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    // The query runs on this call's thread and returns a live cursor; the column lookups below use
    // it before any row is read.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfGr4ServerID = CursorUtil.getColumnIndexOrThrow(_cursor, "gr4_server_id");
      final int _cursorIndexOfPreviewID = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_id");
      final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
      final int _cursorIndexOfOriginalFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "original_file_size");
      final int _cursorIndexOfDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "direction");
      final int _cursorIndexOfCameraMake = CursorUtil.getColumnIndexOrThrow(_cursor, "camera_make");
      final int _cursorIndexOfCameraModel = CursorUtil.getColumnIndexOrThrow(_cursor, "camera_model");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfEncodingType = CursorUtil.getColumnIndexOrThrow(_cursor, "encoding_type");
      final int _cursorIndexOfCaption = CursorUtil.getColumnIndexOrThrow(_cursor, "caption");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
      final int _cursorIndexOfOriginalLocationJSON = CursorUtil.getColumnIndexOrThrow(_cursor, "original_location_json");
      final int _cursorIndexOfVoiceCaptionFile = CursorUtil.getColumnIndexOrThrow(_cursor, "voice_caption_file");
      final int _cursorIndexOfIsImported = CursorUtil.getColumnIndexOrThrow(_cursor, "is_imported");
      final int _cursorIndexOfXmpJSON = CursorUtil.getColumnIndexOrThrow(_cursor, "xmp_json");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfDataHash = CursorUtil.getColumnIndexOrThrow(_cursor, "data_hash");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "created_date");
      final int _cursorIndexOfReadyToUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "ready_to_upload");
      final int _cursorIndexOfReceivedAtServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "received_at_server_date");
      final int _cursorIndexOfAddedToAsignDate = CursorUtil.getColumnIndexOrThrow(_cursor, "added_to_asign_date");
      final int _cursorIndexOfSentToServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "sent_to_server_date");
      final int _cursorIndexOfGeoLocDate = CursorUtil.getColumnIndexOrThrow(_cursor, "geo_loc_date");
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
      final PhotoObservation _result;
      // moveToFirst returns false on an empty result, which takes the else branch and yields null.
      // When rows exist only the first is mapped, and for a key column only one row is expected.
      if (_cursor.moveToFirst()) {
        _result = new PhotoObservation();
        final long _tmpGr4ServerID;
        // From here the mapping matches getAll's loop field for field, except that it runs once
        // and writes into _result instead of a list item.
        _tmpGr4ServerID = _cursor.getLong(_cursorIndexOfGr4ServerID);
        _result.setGr4ServerID(_tmpGr4ServerID);
        final long _tmpPreviewID;
        _tmpPreviewID = _cursor.getLong(_cursorIndexOfPreviewID);
        _result.setPreviewID(_tmpPreviewID);
        final String _tmpFilename;
        if (_cursor.isNull(_cursorIndexOfFilename)) {
          _tmpFilename = null;
        } else {
          _tmpFilename = _cursor.getString(_cursorIndexOfFilename);
        }
        _result.setFilename(_tmpFilename);
        final long _tmpOriginalFileSize;
        _tmpOriginalFileSize = _cursor.getLong(_cursorIndexOfOriginalFileSize);
        _result.setOriginalFileSize(_tmpOriginalFileSize);
        final int _tmpDirection;
        _tmpDirection = _cursor.getInt(_cursorIndexOfDirection);
        _result.setDirection(_tmpDirection);
        final String _tmpCameraMake;
        if (_cursor.isNull(_cursorIndexOfCameraMake)) {
          _tmpCameraMake = null;
        } else {
          _tmpCameraMake = _cursor.getString(_cursorIndexOfCameraMake);
        }
        _result.setCameraMake(_tmpCameraMake);
        final String _tmpCameraModel;
        if (_cursor.isNull(_cursorIndexOfCameraModel)) {
          _tmpCameraModel = null;
        } else {
          _tmpCameraModel = _cursor.getString(_cursorIndexOfCameraModel);
        }
        _result.setCameraModel(_tmpCameraModel);
        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
        _result.setWidth(_tmpWidth);
        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
        _result.setHeight(_tmpHeight);
        final int _tmpEncodingType;
        _tmpEncodingType = _cursor.getInt(_cursorIndexOfEncodingType);
        _result.setEncodingType(PhotoEncodingTypeConverter.intToType(_tmpEncodingType));
        final String _tmpCaption;
        if (_cursor.isNull(_cursorIndexOfCaption)) {
          _tmpCaption = null;
        } else {
          _tmpCaption = _cursor.getString(_cursorIndexOfCaption);
        }
        _result.setCaption(_tmpCaption);
        final int _tmpPriority;
        _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
        _result.setPriority(PriorityConverter.intToPriority(_tmpPriority));
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfOriginalLocationJSON)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfOriginalLocationJSON);
        }
        _result.setOriginalLocationJSON(JSONConverter.toJSON(_tmp));
        final String _tmpVoiceCaptionFile;
        if (_cursor.isNull(_cursorIndexOfVoiceCaptionFile)) {
          _tmpVoiceCaptionFile = null;
        } else {
          _tmpVoiceCaptionFile = _cursor.getString(_cursorIndexOfVoiceCaptionFile);
        }
        _result.setVoiceCaptionFile(_tmpVoiceCaptionFile);
        final Integer _tmpIsImported;
        if (_cursor.isNull(_cursorIndexOfIsImported)) {
          _tmpIsImported = null;
        } else {
          _tmpIsImported = _cursor.getInt(_cursorIndexOfIsImported);
        }
        final Boolean _tmpIsImported1;
        if (_tmpIsImported == null) {
          _tmpIsImported1 = null;
        } else {
          _tmpIsImported1 = _tmpIsImported != 0;
        }
        _result.setIsImported(_tmpIsImported1);
        final String _tmpXmpJSON;
        if (_cursor.isNull(_cursorIndexOfXmpJSON)) {
          _tmpXmpJSON = null;
        } else {
          _tmpXmpJSON = _cursor.getString(_cursorIndexOfXmpJSON);
        }
        _result.setXmpJson(_tmpXmpJSON);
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
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _result.setTypeEnum(ObservationTypeConverter.intToType(_tmpType));
        final Long _tmpCreatedDate;
        if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
          _tmpCreatedDate = null;
        } else {
          _tmpCreatedDate = _cursor.getLong(_cursorIndexOfCreatedDate);
        }
        _result.setCreatedDate(DateConverter.toDate(_tmpCreatedDate));
        final boolean _tmpReadyToUpload;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfReadyToUpload);
        _tmpReadyToUpload = _tmp_1 != 0;
        _result.setReadyToUpload(_tmpReadyToUpload);
        final Long _tmpReceivedAtServerDate;
        if (_cursor.isNull(_cursorIndexOfReceivedAtServerDate)) {
          _tmpReceivedAtServerDate = null;
        } else {
          _tmpReceivedAtServerDate = _cursor.getLong(_cursorIndexOfReceivedAtServerDate);
        }
        _result.setReceivedAtServerDate(DateConverter.toDate(_tmpReceivedAtServerDate));
        final Long _tmpAddedToAsignDate;
        if (_cursor.isNull(_cursorIndexOfAddedToAsignDate)) {
          _tmpAddedToAsignDate = null;
        } else {
          _tmpAddedToAsignDate = _cursor.getLong(_cursorIndexOfAddedToAsignDate);
        }
        _result.setAddedToAsignDate(DateConverter.toDate(_tmpAddedToAsignDate));
        final Long _tmpSentToServerDate;
        if (_cursor.isNull(_cursorIndexOfSentToServerDate)) {
          _tmpSentToServerDate = null;
        } else {
          _tmpSentToServerDate = _cursor.getLong(_cursorIndexOfSentToServerDate);
        }
        _result.setSentToServerDate(DateConverter.toDate(_tmpSentToServerDate));
        final Long _tmpGeoLocDate;
        if (_cursor.isNull(_cursorIndexOfGeoLocDate)) {
          _tmpGeoLocDate = null;
        } else {
          _tmpGeoLocDate = _cursor.getLong(_cursorIndexOfGeoLocDate);
        }
        _result.setGeoLocationDate(DateConverter.toDate(_tmpGeoLocDate));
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
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfDeleted);
        _tmpDeleted = _tmp_2 != 0;
        _result.setDeleted(_tmpDeleted);
        final boolean _tmpDeletedOnServer;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfDeletedOnServer);
        _tmpDeletedOnServer = _tmp_3 != 0;
        _result.setDeletedOnServer(_tmpDeletedOnServer);
        final boolean _tmpUploadingNow;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfUploadingNow);
        _tmpUploadingNow = _tmp_4 != 0;
        _result.setUploadingNow(_tmpUploadingNow);
      } else {
        // With no matching row the caller receives null, not an empty object, and has to check for
        // it before use.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Finds a photo by its signature text. Only the first matching row is mapped, so if several rows
   * share a signature, the one returned is whichever SQLite yields first, because there is no
   * ORDER BY.
   */
  @Override
  public PhotoObservation getBySignature(final String signature) {
    // Filters on signature alone: username, server and deletion flags are not considered, so a
    // soft-deleted row or another user's row can be returned.
    final String _sql = "SELECT * FROM PhotoObservation WHERE signature = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null signature binds SQL NULL, and signature = NULL is never true in SQL. A null argument
    // therefore always returns null, even when rows exist with no signature.
    if (signature == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, signature);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfGr4ServerID = CursorUtil.getColumnIndexOrThrow(_cursor, "gr4_server_id");
      final int _cursorIndexOfPreviewID = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_id");
      final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
      final int _cursorIndexOfOriginalFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "original_file_size");
      final int _cursorIndexOfDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "direction");
      final int _cursorIndexOfCameraMake = CursorUtil.getColumnIndexOrThrow(_cursor, "camera_make");
      final int _cursorIndexOfCameraModel = CursorUtil.getColumnIndexOrThrow(_cursor, "camera_model");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfEncodingType = CursorUtil.getColumnIndexOrThrow(_cursor, "encoding_type");
      final int _cursorIndexOfCaption = CursorUtil.getColumnIndexOrThrow(_cursor, "caption");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
      final int _cursorIndexOfOriginalLocationJSON = CursorUtil.getColumnIndexOrThrow(_cursor, "original_location_json");
      final int _cursorIndexOfVoiceCaptionFile = CursorUtil.getColumnIndexOrThrow(_cursor, "voice_caption_file");
      final int _cursorIndexOfIsImported = CursorUtil.getColumnIndexOrThrow(_cursor, "is_imported");
      final int _cursorIndexOfXmpJson = CursorUtil.getColumnIndexOrThrow(_cursor, "xmp_json");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfDataHash = CursorUtil.getColumnIndexOrThrow(_cursor, "data_hash");
      final int _cursorIndexOfTypeEnum = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "created_date");
      final int _cursorIndexOfReadyToUploadDate = CursorUtil.getColumnIndexOrThrow(_cursor, "ready_to_upload");
      final int _cursorIndexOfReceivedAtServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "received_at_server_date");
      final int _cursorIndexOfAddedToASignDate = CursorUtil.getColumnIndexOrThrow(_cursor, "added_to_asign_date");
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
      final PhotoObservation _result;
      // Takes the first row only. The rest of the result, if any, is left unread when the cursor
      // is closed.
      if(_cursor.moveToFirst()) {
        _result = new PhotoObservation();
        final long _tmpGr4ServerID;
        _tmpGr4ServerID = _cursor.getLong(_cursorIndexOfGr4ServerID);
        _result.setGr4ServerID(_tmpGr4ServerID);
        final long _tmpPreviewID;
        _tmpPreviewID = _cursor.getLong(_cursorIndexOfPreviewID);
        _result.setPreviewID(_tmpPreviewID);
        final String _tmpFilename;
        if (_cursor.isNull(_cursorIndexOfFilename)) {
          _tmpFilename = null;
        } else {
          _tmpFilename = _cursor.getString(_cursorIndexOfFilename);
        }
        _result.setFilename(_tmpFilename);
        final long _tmpOriginalFileSize;
        _tmpOriginalFileSize = _cursor.getLong(_cursorIndexOfOriginalFileSize);
        _result.setOriginalFileSize(_tmpOriginalFileSize);
        final int _tmpDirection;
        _tmpDirection = _cursor.getInt(_cursorIndexOfDirection);
        _result.setDirection(_tmpDirection);
        final String _tmpCameraMake;
        if (_cursor.isNull(_cursorIndexOfCameraMake)) {
          _tmpCameraMake = null;
        } else {
          _tmpCameraMake = _cursor.getString(_cursorIndexOfCameraMake);
        }
        _result.setCameraMake(_tmpCameraMake);
        final String _tmpCameraModel;
        if (_cursor.isNull(_cursorIndexOfCameraModel)) {
          _tmpCameraModel = null;
        } else {
          _tmpCameraModel = _cursor.getString(_cursorIndexOfCameraModel);
        }
        _result.setCameraModel(_tmpCameraModel);
        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
        _result.setWidth(_tmpWidth);
        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
        _result.setHeight(_tmpHeight);
        // encoding_type is read and passed straight into the converter without a temporary; the
        // result is the same as in getAll.
        _result.setEncodingType(PhotoEncodingTypeConverter.intToType(_cursor.getInt(_cursorIndexOfEncodingType)));
        final String _tmpCaption;
        if (_cursor.isNull(_cursorIndexOfCaption)) {
          _tmpCaption = null;
        } else {
          _tmpCaption = _cursor.getString(_cursorIndexOfCaption);
        }
        _result.setCaption(_tmpCaption);
        _result.setPriority(PriorityConverter.intToPriority(_cursor.getInt(_cursorIndexOfPriority)));
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfOriginalLocationJSON)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfOriginalLocationJSON);
        }
        _result.setOriginalLocationJSON(JSONConverter.toJSON(_tmp));
        final String _tmpVoiceCaptionFile;
        if (_cursor.isNull(_cursorIndexOfVoiceCaptionFile)) {
          _tmpVoiceCaptionFile = null;
        } else {
          _tmpVoiceCaptionFile = _cursor.getString(_cursorIndexOfVoiceCaptionFile);
        }
        _result.setVoiceCaptionFile(_tmpVoiceCaptionFile);
        final Boolean _tmpIsImported;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfIsImported)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfIsImported);
        }
        if (_tmp_1 == null) {
          _tmpIsImported = null;
        } else {
          _tmpIsImported = _tmp_1 != 0;
        }
        _result.setIsImported(_tmpIsImported);
        final String _tmpXmpJson;
        if (_cursor.isNull(_cursorIndexOfXmpJson)) {
          _tmpXmpJson = null;
        } else {
          _tmpXmpJson = _cursor.getString(_cursorIndexOfXmpJson);
        }
        _result.setXmpJson(_tmpXmpJson);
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
        // A ternary replaces the isNull branch used elsewhere: a NULL created_date gives a null
        // Long, otherwise the stored long is boxed before it reaches DateConverter.toDate.
        _result.setCreatedDate(DateConverter.toDate(_cursor.isNull(_cursorIndexOfCreatedDate) ? null : _cursor.getLong(_cursorIndexOfCreatedDate)));
        final boolean _tmpReadyToUpload;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfReadyToUploadDate);
        _tmpReadyToUpload = _tmp_2 != 0;
        _result.setReadyToUpload(_tmpReadyToUpload);
        // The four remaining date columns use the same inline null test, so each can independently
        // be null on the returned object.
        _result.setReceivedAtServerDate(DateConverter.toDate(_cursor.isNull(_cursorIndexOfReceivedAtServerDate) ? null : _cursor.getLong(_cursorIndexOfReceivedAtServerDate)));
        _result.setAddedToAsignDate(DateConverter.toDate(_cursor.isNull(_cursorIndexOfAddedToASignDate) ? null : _cursor.getLong(_cursorIndexOfAddedToASignDate)));
        _result.setSentToServerDate(DateConverter.toDate(_cursor.isNull(_cursorIndexOfSentToServerDate) ? null : _cursor.getLong(_cursorIndexOfSentToServerDate)));
        _result.setGeoLocationDate(DateConverter.toDate(_cursor.isNull(_cursorIndexOfGeoLocationDate) ? null : _cursor.getLong(_cursorIndexOfGeoLocationDate)));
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
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfDeleted);
        _tmpIsDeleted = _tmp_3 != 0;
        _result.setDeleted(_tmpIsDeleted);
        final boolean _tmpDeletedOnServer;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfDeletedOnServer);
        _tmpDeletedOnServer = _tmp_4 != 0;
        _result.setDeletedOnServer(_tmpDeletedOnServer);
        final boolean _tmpUploadingNow;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfUploadingNow);
        _tmpUploadingNow = _tmp_5 != 0;
        _result.setUploadingNow(_tmpUploadingNow);
      } else {
        // No row with this signature gives null.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the first photo whose data_hash equals the given text, or null. Unlike
   * getByDataHashForUser it ignores username and server, so it can return a row that belongs to
   * any user.
   */
  @Override
  public PhotoObservation getByDataHash(final String hash) {
    // Plain equality on data_hash, so the comparison is exact and case-sensitive, and there is no
    // ORDER BY to decide between duplicates.
    final String _sql = "SELECT * FROM PhotoObservation WHERE data_hash = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // As with signature, a null hash binds NULL and can never satisfy data_hash = ?, so calling
    // this with null returns null every time.
    if (hash == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, hash);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfGr4ServerID = CursorUtil.getColumnIndexOrThrow(_cursor, "gr4_server_id");
      final int _cursorIndexOfPreviewID = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_id");
      final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
      final int _cursorIndexOfOriginalFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "original_file_size");
      final int _cursorIndexOfDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "direction");
      final int _cursorIndexOfCameraMake = CursorUtil.getColumnIndexOrThrow(_cursor, "camera_make");
      final int _cursorIndexOfCameraModel = CursorUtil.getColumnIndexOrThrow(_cursor, "camera_model");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfEncodingType = CursorUtil.getColumnIndexOrThrow(_cursor, "encoding_type");
      final int _cursorIndexOfCaption = CursorUtil.getColumnIndexOrThrow(_cursor, "caption");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
      final int _cursorIndexOfOriginalLocationJSON = CursorUtil.getColumnIndexOrThrow(_cursor, "original_location_json");
      final int _cursorIndexOfVoiceCaptionFile = CursorUtil.getColumnIndexOrThrow(_cursor, "voice_caption_file");
      final int _cursorIndexOfIsImported = CursorUtil.getColumnIndexOrThrow(_cursor, "is_imported");
      final int _cursorIndexOfXmpJson = CursorUtil.getColumnIndexOrThrow(_cursor, "xmp_json");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfDataHash = CursorUtil.getColumnIndexOrThrow(_cursor, "data_hash");
      final int _cursorIndexOfTypeEnum = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "created_date");
      final int _cursorIndexOfReadyToUploadDate = CursorUtil.getColumnIndexOrThrow(_cursor, "ready_to_upload");
      final int _cursorIndexOfReceivedAtServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "received_at_server_date");
      final int _cursorIndexOfAddedToASignDate = CursorUtil.getColumnIndexOrThrow(_cursor, "added_to_asign_date");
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
      final PhotoObservation _result;
      // Only the first row is mapped. Without an ORDER BY, which of several rows with the same
      // hash is returned is not fixed by the query.
      if(_cursor.moveToFirst()) {
        _result = new PhotoObservation();
        final long _tmpGr4ServerID;
        _tmpGr4ServerID = _cursor.getLong(_cursorIndexOfGr4ServerID);
        _result.setGr4ServerID(_tmpGr4ServerID);
        final long _tmpPreviewID;
        _tmpPreviewID = _cursor.getLong(_cursorIndexOfPreviewID);
        _result.setPreviewID(_tmpPreviewID);
        final String _tmpFilename;
        if (_cursor.isNull(_cursorIndexOfFilename)) {
          _tmpFilename = null;
        } else {
          _tmpFilename = _cursor.getString(_cursorIndexOfFilename);
        }
        _result.setFilename(_tmpFilename);
        final long _tmpOriginalFileSize;
        _tmpOriginalFileSize = _cursor.getLong(_cursorIndexOfOriginalFileSize);
        _result.setOriginalFileSize(_tmpOriginalFileSize);
        final int _tmpDirection;
        _tmpDirection = _cursor.getInt(_cursorIndexOfDirection);
        _result.setDirection(_tmpDirection);
        final String _tmpCameraMake;
        if (_cursor.isNull(_cursorIndexOfCameraMake)) {
          _tmpCameraMake = null;
        } else {
          _tmpCameraMake = _cursor.getString(_cursorIndexOfCameraMake);
        }
        _result.setCameraMake(_tmpCameraMake);
        final String _tmpCameraModel;
        if (_cursor.isNull(_cursorIndexOfCameraModel)) {
          _tmpCameraModel = null;
        } else {
          _tmpCameraModel = _cursor.getString(_cursorIndexOfCameraModel);
        }
        _result.setCameraModel(_tmpCameraModel);
        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
        _result.setWidth(_tmpWidth);
        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
        _result.setHeight(_tmpHeight);
        _result.setEncodingType(PhotoEncodingTypeConverter.intToType(_cursor.getInt(_cursorIndexOfEncodingType)));
        final String _tmpCaption;
        if (_cursor.isNull(_cursorIndexOfCaption)) {
          _tmpCaption = null;
        } else {
          _tmpCaption = _cursor.getString(_cursorIndexOfCaption);
        }
        _result.setCaption(_tmpCaption);
        _result.setPriority(PriorityConverter.intToPriority(_cursor.getInt(_cursorIndexOfPriority)));
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfOriginalLocationJSON)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfOriginalLocationJSON);
        }
        _result.setOriginalLocationJSON(JSONConverter.toJSON(_tmp));
        final String _tmpVoiceCaptionFile;
        if (_cursor.isNull(_cursorIndexOfVoiceCaptionFile)) {
          _tmpVoiceCaptionFile = null;
        } else {
          _tmpVoiceCaptionFile = _cursor.getString(_cursorIndexOfVoiceCaptionFile);
        }
        _result.setVoiceCaptionFile(_tmpVoiceCaptionFile);
        final Boolean _tmpIsImported;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfIsImported)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfIsImported);
        }
        if (_tmp_1 == null) {
          _tmpIsImported = null;
        } else {
          _tmpIsImported = _tmp_1 != 0;
        }
        _result.setIsImported(_tmpIsImported);
        final String _tmpXmpJson;
        if (_cursor.isNull(_cursorIndexOfXmpJson)) {
          _tmpXmpJson = null;
        } else {
          _tmpXmpJson = _cursor.getString(_cursorIndexOfXmpJson);
        }
        _result.setXmpJson(_tmpXmpJson);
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
        // type is decoded inline from getInt, using the same ObservationTypeConverter mapping as
        // every other reader in this class.
        _result.setTypeEnum(ObservationTypeConverter.intToType(_cursor.getInt(_cursorIndexOfTypeEnum)));
        _result.setCreatedDate(DateConverter.toDate(_cursor.isNull(_cursorIndexOfCreatedDate) ? null : _cursor.getLong(_cursorIndexOfCreatedDate)));
        final boolean _tmpReadyToUpload;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfReadyToUploadDate);
        _tmpReadyToUpload = _tmp_2 != 0;
        _result.setReadyToUpload(_tmpReadyToUpload);
        _result.setReceivedAtServerDate(DateConverter.toDate(_cursor.isNull(_cursorIndexOfReceivedAtServerDate) ? null : _cursor.getLong(_cursorIndexOfReceivedAtServerDate)));
        _result.setAddedToAsignDate(DateConverter.toDate(_cursor.isNull(_cursorIndexOfAddedToASignDate) ? null : _cursor.getLong(_cursorIndexOfAddedToASignDate)));
        _result.setSentToServerDate(DateConverter.toDate(_cursor.isNull(_cursorIndexOfSentToServerDate) ? null : _cursor.getLong(_cursorIndexOfSentToServerDate)));
        _result.setGeoLocationDate(DateConverter.toDate(_cursor.isNull(_cursorIndexOfGeoLocationDate) ? null : _cursor.getLong(_cursorIndexOfGeoLocationDate)));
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
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfDeleted);
        _tmpIsDeleted = _tmp_3 != 0;
        _result.setDeleted(_tmpIsDeleted);
        final boolean _tmpDeletedOnServer;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfDeletedOnServer);
        _tmpDeletedOnServer = _tmp_4 != 0;
        _result.setDeletedOnServer(_tmpDeletedOnServer);
        final boolean _tmpUploadingNow;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfUploadingNow);
        _tmpUploadingNow = _tmp_5 != 0;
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

  /**
   * Looks up a photo by data_hash, limited to the given user, where rows with no username count as
   * belonging to everyone. Returns the first match or null.
   */
  @Override
  public PhotoObservation getByDataHashForUser(final String hash, final String username) {
    // The username test admits three cases: an exact match, NULL and the empty string. For user
    // 'a', rows with username 'a', NULL or '' match, while a row with 'b' does not, even when its
    // hash is the same.
    final String _sql = "SELECT * FROM PhotoObservation WHERE data_hash = ? AND (username = ? OR username IS NULL OR username = '')";
    // Two argument slots, filled in the order their ? marks appear: hash first, then username.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (hash == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, hash);
    }
    // The second placeholder is the username. Indexes follow the left-to-right order of ? marks in
    // the SQL, so the hash takes slot 1.
    _argIndex = 2;
    // A null username binds NULL, so username = ? fails for every row, and only rows whose
    // username is NULL or empty can match.
    if (username == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, username);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfGr4ServerID = CursorUtil.getColumnIndexOrThrow(_cursor, "gr4_server_id");
      final int _cursorIndexOfPreviewID = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_id");
      final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
      final int _cursorIndexOfOriginalFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "original_file_size");
      final int _cursorIndexOfDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "direction");
      final int _cursorIndexOfCameraMake = CursorUtil.getColumnIndexOrThrow(_cursor, "camera_make");
      final int _cursorIndexOfCameraModel = CursorUtil.getColumnIndexOrThrow(_cursor, "camera_model");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfEncodingType = CursorUtil.getColumnIndexOrThrow(_cursor, "encoding_type");
      final int _cursorIndexOfCaption = CursorUtil.getColumnIndexOrThrow(_cursor, "caption");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
      final int _cursorIndexOfOriginalLocationJSON = CursorUtil.getColumnIndexOrThrow(_cursor, "original_location_json");
      final int _cursorIndexOfVoiceCaptionFile = CursorUtil.getColumnIndexOrThrow(_cursor, "voice_caption_file");
      final int _cursorIndexOfIsImported = CursorUtil.getColumnIndexOrThrow(_cursor, "is_imported");
      final int _cursorIndexOfXmpJson = CursorUtil.getColumnIndexOrThrow(_cursor, "xmp_json");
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
      final PhotoObservation _result;
      // Only the first qualifying row is used. If a user's own row and an ownerless row share the
      // hash, which one comes first is not fixed by the query.
      if (_cursor.moveToFirst()) {
        _result = new PhotoObservation();
        // Simple numeric fields are set directly from the cursor instead of through named
        // temporaries; the values are the same as in the other readers.
        _result.setGr4ServerID(_cursor.getLong(_cursorIndexOfGr4ServerID));
        _result.setPreviewID(_cursor.getLong(_cursorIndexOfPreviewID));
        final String _tmpFilename;
        if (_cursor.isNull(_cursorIndexOfFilename)) {
          _tmpFilename = null;
        } else {
          _tmpFilename = _cursor.getString(_cursorIndexOfFilename);
        }
        _result.setFilename(_tmpFilename);
        _result.setOriginalFileSize(_cursor.getLong(_cursorIndexOfOriginalFileSize));
        _result.setDirection(_cursor.getInt(_cursorIndexOfDirection));
        final String _tmpCameraMake;
        if (_cursor.isNull(_cursorIndexOfCameraMake)) {
          _tmpCameraMake = null;
        } else {
          _tmpCameraMake = _cursor.getString(_cursorIndexOfCameraMake);
        }
        _result.setCameraMake(_tmpCameraMake);
        final String _tmpCameraModel;
        if (_cursor.isNull(_cursorIndexOfCameraModel)) {
          _tmpCameraModel = null;
        } else {
          _tmpCameraModel = _cursor.getString(_cursorIndexOfCameraModel);
        }
        _result.setCameraModel(_tmpCameraModel);
        _result.setWidth(_cursor.getInt(_cursorIndexOfWidth));
        _result.setHeight(_cursor.getInt(_cursorIndexOfHeight));
        _result.setEncodingType(PhotoEncodingTypeConverter.intToType(_cursor.getInt(_cursorIndexOfEncodingType)));
        final String _tmpCaption;
        if (_cursor.isNull(_cursorIndexOfCaption)) {
          _tmpCaption = null;
        } else {
          _tmpCaption = _cursor.getString(_cursorIndexOfCaption);
        }
        _result.setCaption(_tmpCaption);
        _result.setPriority(PriorityConverter.intToPriority(_cursor.getInt(_cursorIndexOfPriority)));
        final String _tmpOriginalLocationJSON;
        if (_cursor.isNull(_cursorIndexOfOriginalLocationJSON)) {
          _tmpOriginalLocationJSON = null;
        } else {
          _tmpOriginalLocationJSON = _cursor.getString(_cursorIndexOfOriginalLocationJSON);
        }
        // The location column is read into its own nullable string and converted, exactly as in
        // the list readers.
        _result.setOriginalLocationJSON(JSONConverter.toJSON(_tmpOriginalLocationJSON));
        final String _tmpVoiceCaptionFile;
        if (_cursor.isNull(_cursorIndexOfVoiceCaptionFile)) {
          _tmpVoiceCaptionFile = null;
        } else {
          _tmpVoiceCaptionFile = _cursor.getString(_cursorIndexOfVoiceCaptionFile);
        }
        _result.setVoiceCaptionFile(_tmpVoiceCaptionFile);
        final Integer _tmpIsImportedValue;
        if (_cursor.isNull(_cursorIndexOfIsImported)) {
          _tmpIsImportedValue = null;
        } else {
          _tmpIsImportedValue = _cursor.getInt(_cursorIndexOfIsImported);
        }
        final Boolean _tmpIsImported;
        if (_tmpIsImportedValue == null) {
          _tmpIsImported = null;
        } else {
          _tmpIsImported = _tmpIsImportedValue != 0;
        }
        _result.setIsImported(_tmpIsImported);
        final String _tmpXmpJson;
        if (_cursor.isNull(_cursorIndexOfXmpJson)) {
          _tmpXmpJson = null;
        } else {
          _tmpXmpJson = _cursor.getString(_cursorIndexOfXmpJson);
        }
        _result.setXmpJson(_tmpXmpJson);
        _result.setId(_cursor.getLong(_cursorIndexOfId));
        final String _tmpDataHash;
        if (_cursor.isNull(_cursorIndexOfDataHash)) {
          _tmpDataHash = null;
        } else {
          _tmpDataHash = _cursor.getString(_cursorIndexOfDataHash);
        }
        _result.setDataHash(_tmpDataHash);
        _result.setTypeEnum(ObservationTypeConverter.intToType(_cursor.getInt(_cursorIndexOfTypeEnum)));
        final Long _tmpCreatedDate;
        if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
          _tmpCreatedDate = null;
        } else {
          _tmpCreatedDate = _cursor.getLong(_cursorIndexOfCreatedDate);
        }
        _result.setCreatedDate(DateConverter.toDate(_tmpCreatedDate));
        final boolean _tmpReadyToUpload;
        final int _tmpReadyToUploadValue;
        _tmpReadyToUploadValue = _cursor.getInt(_cursorIndexOfReadyToUpload);
        _tmpReadyToUpload = _tmpReadyToUploadValue != 0;
        _result.setReadyToUpload(_tmpReadyToUpload);
        final Long _tmpReceivedAtServerDate;
        if (_cursor.isNull(_cursorIndexOfReceivedAtServerDate)) {
          _tmpReceivedAtServerDate = null;
        } else {
          _tmpReceivedAtServerDate = _cursor.getLong(_cursorIndexOfReceivedAtServerDate);
        }
        _result.setReceivedAtServerDate(DateConverter.toDate(_tmpReceivedAtServerDate));
        final Long _tmpAddedToAsignDate;
        if (_cursor.isNull(_cursorIndexOfAddedToAsignDate)) {
          _tmpAddedToAsignDate = null;
        } else {
          _tmpAddedToAsignDate = _cursor.getLong(_cursorIndexOfAddedToAsignDate);
        }
        _result.setAddedToAsignDate(DateConverter.toDate(_tmpAddedToAsignDate));
        final Long _tmpSentToServerDate;
        if (_cursor.isNull(_cursorIndexOfSentToServerDate)) {
          _tmpSentToServerDate = null;
        } else {
          _tmpSentToServerDate = _cursor.getLong(_cursorIndexOfSentToServerDate);
        }
        _result.setSentToServerDate(DateConverter.toDate(_tmpSentToServerDate));
        final Long _tmpGeoLocationDate;
        if (_cursor.isNull(_cursorIndexOfGeoLocationDate)) {
          _tmpGeoLocationDate = null;
        } else {
          _tmpGeoLocationDate = _cursor.getLong(_cursorIndexOfGeoLocationDate);
        }
        _result.setGeoLocationDate(DateConverter.toDate(_tmpGeoLocationDate));
        _result.setLatitude(_cursor.getDouble(_cursorIndexOfLatitude));
        _result.setLongitude(_cursor.getDouble(_cursorIndexOfLongitude));
        _result.setAccuracy(_cursor.getFloat(_cursorIndexOfAccuracy));
        _result.setAltitude(_cursor.getDouble(_cursorIndexOfAltitude));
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
        final int _tmpIsDeletedValue;
        _tmpIsDeletedValue = _cursor.getInt(_cursorIndexOfDeleted);
        _tmpIsDeleted = _tmpIsDeletedValue != 0;
        _result.setDeleted(_tmpIsDeleted);
        final boolean _tmpDeletedOnServer;
        final int _tmpDeletedOnServerValue;
        _tmpDeletedOnServerValue = _cursor.getInt(_cursorIndexOfDeletedOnServer);
        _tmpDeletedOnServer = _tmpDeletedOnServerValue != 0;
        _result.setDeletedOnServer(_tmpDeletedOnServer);
        final boolean _tmpUploadingNow;
        final int _tmpUploadingNowValue;
        _tmpUploadingNowValue = _cursor.getInt(_cursorIndexOfUploadingNow);
        _tmpUploadingNow = _tmpUploadingNowValue != 0;
        _result.setUploadingNow(_tmpUploadingNow);
      } else {
        // null when the hash exists neither for this user nor on any ownerless row.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Finds the photo whose gr4_server_id equals the argument, returning the first match or null.
   * Nothing else is filtered, so deleted rows and rows of any user can be returned.
   */
  @Override
  public PhotoObservation getByGR4ServerID(final long gr4ServerID) {
    // gr4_server_id is compared as an integer; the insert adapter always writes a number there, so
    // every row takes part in the comparison.
    final String _sql = "SELECT * FROM PhotoObservation WHERE gr4_server_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Bound as a long. Rows stored with gr4_server_id 0 all match an argument of 0, so a call with
    // 0 returns whichever of them SQLite yields first when there are several.
    _statement.bindLong(_argIndex, gr4ServerID);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfGr4ServerID = CursorUtil.getColumnIndexOrThrow(_cursor, "gr4_server_id");
      final int _cursorIndexOfPreviewID = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_id");
      final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
      final int _cursorIndexOfOriginalFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "original_file_size");
      final int _cursorIndexOfDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "direction");
      final int _cursorIndexOfCameraMake = CursorUtil.getColumnIndexOrThrow(_cursor, "camera_make");
      final int _cursorIndexOfCameraModel = CursorUtil.getColumnIndexOrThrow(_cursor, "camera_model");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfEncodingType = CursorUtil.getColumnIndexOrThrow(_cursor, "encoding_type");
      final int _cursorIndexOfCaption = CursorUtil.getColumnIndexOrThrow(_cursor, "caption");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
      final int _cursorIndexOfOriginalLocationJSON = CursorUtil.getColumnIndexOrThrow(_cursor, "original_location_json");
      final int _cursorIndexOfVoiceCaptionFile = CursorUtil.getColumnIndexOrThrow(_cursor, "voice_caption_file");
      final int _cursorIndexOfIsImported = CursorUtil.getColumnIndexOrThrow(_cursor, "is_imported");
      final int _cursorIndexOfXmpJson = CursorUtil.getColumnIndexOrThrow(_cursor, "xmp_json");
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
      final PhotoObservation _result;
      if (_cursor.moveToFirst()) {
        _result = new PhotoObservation();
        // Numeric fields are copied straight from the cursor here, with no temporaries, as in
        // getByDataHashForUser.
        _result.setGr4ServerID(_cursor.getLong(_cursorIndexOfGr4ServerID));
        _result.setPreviewID(_cursor.getLong(_cursorIndexOfPreviewID));
        final String _tmpFilename;
        if (_cursor.isNull(_cursorIndexOfFilename)) {
          _tmpFilename = null;
        } else {
          _tmpFilename = _cursor.getString(_cursorIndexOfFilename);
        }
        _result.setFilename(_tmpFilename);
        _result.setOriginalFileSize(_cursor.getLong(_cursorIndexOfOriginalFileSize));
        _result.setDirection(_cursor.getInt(_cursorIndexOfDirection));
        final String _tmpCameraMake;
        if (_cursor.isNull(_cursorIndexOfCameraMake)) {
          _tmpCameraMake = null;
        } else {
          _tmpCameraMake = _cursor.getString(_cursorIndexOfCameraMake);
        }
        _result.setCameraMake(_tmpCameraMake);
        final String _tmpCameraModel;
        if (_cursor.isNull(_cursorIndexOfCameraModel)) {
          _tmpCameraModel = null;
        } else {
          _tmpCameraModel = _cursor.getString(_cursorIndexOfCameraModel);
        }
        _result.setCameraModel(_tmpCameraModel);
        _result.setWidth(_cursor.getInt(_cursorIndexOfWidth));
        _result.setHeight(_cursor.getInt(_cursorIndexOfHeight));
        _result.setEncodingType(PhotoEncodingTypeConverter.intToType(_cursor.getInt(_cursorIndexOfEncodingType)));
        final String _tmpCaption;
        if (_cursor.isNull(_cursorIndexOfCaption)) {
          _tmpCaption = null;
        } else {
          _tmpCaption = _cursor.getString(_cursorIndexOfCaption);
        }
        _result.setCaption(_tmpCaption);
        _result.setPriority(PriorityConverter.intToPriority(_cursor.getInt(_cursorIndexOfPriority)));
        final String _tmpOriginalLocationJSON;
        if (_cursor.isNull(_cursorIndexOfOriginalLocationJSON)) {
          _tmpOriginalLocationJSON = null;
        } else {
          _tmpOriginalLocationJSON = _cursor.getString(_cursorIndexOfOriginalLocationJSON);
        }
        _result.setOriginalLocationJSON(JSONConverter.toJSON(_tmpOriginalLocationJSON));
        final String _tmpVoiceCaptionFile;
        if (_cursor.isNull(_cursorIndexOfVoiceCaptionFile)) {
          _tmpVoiceCaptionFile = null;
        } else {
          _tmpVoiceCaptionFile = _cursor.getString(_cursorIndexOfVoiceCaptionFile);
        }
        _result.setVoiceCaptionFile(_tmpVoiceCaptionFile);
        final Integer _tmpIsImportedValue;
        if (_cursor.isNull(_cursorIndexOfIsImported)) {
          _tmpIsImportedValue = null;
        } else {
          _tmpIsImportedValue = _cursor.getInt(_cursorIndexOfIsImported);
        }
        final Boolean _tmpIsImported;
        if (_tmpIsImportedValue == null) {
          _tmpIsImported = null;
        } else {
          _tmpIsImported = _tmpIsImportedValue != 0;
        }
        _result.setIsImported(_tmpIsImported);
        final String _tmpXmpJson;
        if (_cursor.isNull(_cursorIndexOfXmpJson)) {
          _tmpXmpJson = null;
        } else {
          _tmpXmpJson = _cursor.getString(_cursorIndexOfXmpJson);
        }
        _result.setXmpJson(_tmpXmpJson);
        _result.setId(_cursor.getLong(_cursorIndexOfId));
        final String _tmpDataHash;
        if (_cursor.isNull(_cursorIndexOfDataHash)) {
          _tmpDataHash = null;
        } else {
          _tmpDataHash = _cursor.getString(_cursorIndexOfDataHash);
        }
        _result.setDataHash(_tmpDataHash);
        _result.setTypeEnum(ObservationTypeConverter.intToType(_cursor.getInt(_cursorIndexOfTypeEnum)));
        final Long _tmpCreatedDate;
        if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
          _tmpCreatedDate = null;
        } else {
          _tmpCreatedDate = _cursor.getLong(_cursorIndexOfCreatedDate);
        }
        _result.setCreatedDate(DateConverter.toDate(_tmpCreatedDate));
        final boolean _tmpReadyToUpload;
        final int _tmpReadyToUploadValue;
        _tmpReadyToUploadValue = _cursor.getInt(_cursorIndexOfReadyToUpload);
        _tmpReadyToUpload = _tmpReadyToUploadValue != 0;
        _result.setReadyToUpload(_tmpReadyToUpload);
        final Long _tmpReceivedAtServerDate;
        if (_cursor.isNull(_cursorIndexOfReceivedAtServerDate)) {
          _tmpReceivedAtServerDate = null;
        } else {
          _tmpReceivedAtServerDate = _cursor.getLong(_cursorIndexOfReceivedAtServerDate);
        }
        _result.setReceivedAtServerDate(DateConverter.toDate(_tmpReceivedAtServerDate));
        final Long _tmpAddedToAsignDate;
        if (_cursor.isNull(_cursorIndexOfAddedToAsignDate)) {
          _tmpAddedToAsignDate = null;
        } else {
          _tmpAddedToAsignDate = _cursor.getLong(_cursorIndexOfAddedToAsignDate);
        }
        _result.setAddedToAsignDate(DateConverter.toDate(_tmpAddedToAsignDate));
        final Long _tmpSentToServerDate;
        if (_cursor.isNull(_cursorIndexOfSentToServerDate)) {
          _tmpSentToServerDate = null;
        } else {
          _tmpSentToServerDate = _cursor.getLong(_cursorIndexOfSentToServerDate);
        }
        _result.setSentToServerDate(DateConverter.toDate(_tmpSentToServerDate));
        final Long _tmpGeoLocationDate;
        if (_cursor.isNull(_cursorIndexOfGeoLocationDate)) {
          _tmpGeoLocationDate = null;
        } else {
          _tmpGeoLocationDate = _cursor.getLong(_cursorIndexOfGeoLocationDate);
        }
        _result.setGeoLocationDate(DateConverter.toDate(_tmpGeoLocationDate));
        _result.setLatitude(_cursor.getDouble(_cursorIndexOfLatitude));
        _result.setLongitude(_cursor.getDouble(_cursorIndexOfLongitude));
        _result.setAccuracy(_cursor.getFloat(_cursorIndexOfAccuracy));
        _result.setAltitude(_cursor.getDouble(_cursorIndexOfAltitude));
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
        final int _tmpIsDeletedValue;
        _tmpIsDeletedValue = _cursor.getInt(_cursorIndexOfDeleted);
        _tmpIsDeleted = _tmpIsDeletedValue != 0;
        _result.setDeleted(_tmpIsDeleted);
        final boolean _tmpDeletedOnServer;
        final int _tmpDeletedOnServerValue;
        _tmpDeletedOnServerValue = _cursor.getInt(_cursorIndexOfDeletedOnServer);
        _tmpDeletedOnServer = _tmpDeletedOnServerValue != 0;
        _result.setDeletedOnServer(_tmpDeletedOnServer);
        final boolean _tmpUploadingNow;
        final int _tmpUploadingNowValue;
        _tmpUploadingNowValue = _cursor.getInt(_cursorIndexOfUploadingNow);
        _tmpUploadingNow = _tmpUploadingNowValue != 0;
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

  /**
   * Returns every photo owned by the user plus every row with no username, soft-deleted ones
   * included, in no guaranteed order. An empty list means no such rows exist.
   */
  @Override
  public List<PhotoObservation> getAllForUser(final String username) {
    // There is no is_deleted condition here, unlike getAllUndeletedForUser, so callers that must
    // hide soft-deleted photos need that query instead.
    final String _sql = "SELECT * FROM PhotoObservation WHERE (username = ? OR username IS NULL OR username = '')";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // With a null username only rows whose username is NULL or empty are returned, since username
    // = NULL is never true.
    if (username == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, username);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfGr4ServerID = CursorUtil.getColumnIndexOrThrow(_cursor, "gr4_server_id");
      final int _cursorIndexOfPreviewID = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_id");
      final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
      final int _cursorIndexOfOriginalFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "original_file_size");
      final int _cursorIndexOfDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "direction");
      final int _cursorIndexOfCameraMake = CursorUtil.getColumnIndexOrThrow(_cursor, "camera_make");
      final int _cursorIndexOfCameraModel = CursorUtil.getColumnIndexOrThrow(_cursor, "camera_model");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfEncodingType = CursorUtil.getColumnIndexOrThrow(_cursor, "encoding_type");
      final int _cursorIndexOfCaption = CursorUtil.getColumnIndexOrThrow(_cursor, "caption");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
      final int _cursorIndexOfOriginalLocationJson = CursorUtil.getColumnIndexOrThrow(_cursor, "original_location_json");
      final int _cursorIndexOfVoiceCaptionFile = CursorUtil.getColumnIndexOrThrow(_cursor, "voice_caption_file");
      final int _cursorIndexOfIsImported = CursorUtil.getColumnIndexOrThrow(_cursor, "is_imported");
      final int _cursorIndexOfXmpJson = CursorUtil.getColumnIndexOrThrow(_cursor, "xmp_json");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfDataHash = CursorUtil.getColumnIndexOrThrow(_cursor, "data_hash");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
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
      // Pre-sized list; when nothing matches it stays empty and is still returned, never null.
      final List<PhotoObservation> _result = new ArrayList<PhotoObservation>(_cursor.getCount());
      // Each pass builds one object from the current row, so the list keeps the cursor's row
      // order.
      while(_cursor.moveToNext()) {
        final PhotoObservation _item;
        _item = new PhotoObservation();
        final long _tmpGR4ServerID;
        _tmpGR4ServerID = _cursor.getLong(_cursorIndexOfGr4ServerID);
        _item.setGr4ServerID(_tmpGR4ServerID);
        final long _tmpPreviewID;
        _tmpPreviewID = _cursor.getLong(_cursorIndexOfPreviewID);
        _item.setPreviewID(_tmpPreviewID);
        final String _tmpFilename;
        if (_cursor.isNull(_cursorIndexOfFilename)) {
          _tmpFilename = null;
        } else {
          _tmpFilename = _cursor.getString(_cursorIndexOfFilename);
        }
        _item.setFilename(_tmpFilename);
        final long _tmpOriginalFileSize;
        _tmpOriginalFileSize = _cursor.getLong(_cursorIndexOfOriginalFileSize);
        _item.setOriginalFileSize(_tmpOriginalFileSize);
        final int _tmpDirection;
        _tmpDirection = _cursor.getInt(_cursorIndexOfDirection);
        _item.setDirection(_tmpDirection);
        final String _tmpCameraMake;
        if (_cursor.isNull(_cursorIndexOfCameraMake)) {
          _tmpCameraMake = null;
        } else {
          _tmpCameraMake = _cursor.getString(_cursorIndexOfCameraMake);
        }
        _item.setCameraMake(_tmpCameraMake);
        final String _tmpCameraModel;
        if (_cursor.isNull(_cursorIndexOfCameraModel)) {
          _tmpCameraModel = null;
        } else {
          _tmpCameraModel = _cursor.getString(_cursorIndexOfCameraModel);
        }
        _item.setCameraModel(_tmpCameraModel);
        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
        _item.setWidth(_tmpWidth);
        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
        _item.setHeight(_tmpHeight);
        _item.setEncodingType(PhotoEncodingTypeConverter.intToType(_cursor.getInt(_cursorIndexOfEncodingType)));
        final String _tmpCaption;
        if (_cursor.isNull(_cursorIndexOfCaption)) {
          _tmpCaption = null;
        } else {
          _tmpCaption = _cursor.getString(_cursorIndexOfCaption);
        }
        _item.setCaption(_tmpCaption);
        _item.setPriority(PriorityConverter.intToPriority(_cursor.getInt(_cursorIndexOfPriority)));
        final String _tmpOriginalLocationText;
        if (_cursor.isNull(_cursorIndexOfOriginalLocationJson)) {
          _tmpOriginalLocationText = null;
        } else {
          _tmpOriginalLocationText = _cursor.getString(_cursorIndexOfOriginalLocationJson);
        }
        // If JSONConverter.toJSON throws for some stored text, the exception leaves the loop, no
        // list is returned, and the finally block still closes the cursor and releases the query.
        _item.setOriginalLocationJSON(JSONConverter.toJSON(_tmpOriginalLocationText));
        final String _tmpVoiceCaptionFile;
        if (_cursor.isNull(_cursorIndexOfVoiceCaptionFile)) {
          _tmpVoiceCaptionFile = null;
        } else {
          _tmpVoiceCaptionFile = _cursor.getString(_cursorIndexOfVoiceCaptionFile);
        }
        _item.setVoiceCaptionFile(_tmpVoiceCaptionFile);
        final Integer _tmpIsImportedValue;
        if (_cursor.isNull(_cursorIndexOfIsImported)) {
          _tmpIsImportedValue = null;
        } else {
          _tmpIsImportedValue = _cursor.getInt(_cursorIndexOfIsImported);
        }
        final Boolean _tmpIsImported;
        if (_tmpIsImportedValue == null) {
          _tmpIsImported = null;
        } else {
          _tmpIsImported = _tmpIsImportedValue != 0;
        }
        _item.setIsImported(_tmpIsImported);
        final String _tmpXmpJson;
        if (_cursor.isNull(_cursorIndexOfXmpJson)) {
          _tmpXmpJson = null;
        } else {
          _tmpXmpJson = _cursor.getString(_cursorIndexOfXmpJson);
        }
        _item.setXmpJson(_tmpXmpJson);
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
        // type is converted inline per row; rows of every type number are returned, since the
        // query does not filter on type.
        _item.setTypeEnum(ObservationTypeConverter.intToType(_cursor.getInt(_cursorIndexOfType)));
        final Long _tmpCreatedDateMillis;
        if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
          _tmpCreatedDateMillis = null;
        } else {
          _tmpCreatedDateMillis = _cursor.getLong(_cursorIndexOfCreatedDate);
        }
        _item.setCreatedDate(DateConverter.toDate(_tmpCreatedDateMillis));
        final boolean _tmpReadyToUpload;
        final int _tmpReadyToUploadValue;
        _tmpReadyToUploadValue = _cursor.getInt(_cursorIndexOfReadyToUpload);
        _tmpReadyToUpload = _tmpReadyToUploadValue != 0;
        _item.setReadyToUpload(_tmpReadyToUpload);
        final Long _tmpReceivedAtServerMillis;
        if (_cursor.isNull(_cursorIndexOfReceivedAtServerDate)) {
          _tmpReceivedAtServerMillis = null;
        } else {
          _tmpReceivedAtServerMillis = _cursor.getLong(_cursorIndexOfReceivedAtServerDate);
        }
        _item.setReceivedAtServerDate(DateConverter.toDate(_tmpReceivedAtServerMillis));
        final Long _tmpAddedToAsignMillis;
        if (_cursor.isNull(_cursorIndexOfAddedToAsignDate)) {
          _tmpAddedToAsignMillis = null;
        } else {
          _tmpAddedToAsignMillis = _cursor.getLong(_cursorIndexOfAddedToAsignDate);
        }
        _item.setAddedToAsignDate(DateConverter.toDate(_tmpAddedToAsignMillis));
        final Long _tmpSentToServerMillis;
        if (_cursor.isNull(_cursorIndexOfSentToServerDate)) {
          _tmpSentToServerMillis = null;
        } else {
          _tmpSentToServerMillis = _cursor.getLong(_cursorIndexOfSentToServerDate);
        }
        _item.setSentToServerDate(DateConverter.toDate(_tmpSentToServerMillis));
        final Long _tmpGeoLocationMillis;
        if (_cursor.isNull(_cursorIndexOfGeoLocationDate)) {
          _tmpGeoLocationMillis = null;
        } else {
          _tmpGeoLocationMillis = _cursor.getLong(_cursorIndexOfGeoLocationDate);
        }
        _item.setGeoLocationDate(DateConverter.toDate(_tmpGeoLocationMillis));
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
        final int _tmpIsDeletedValue;
        _tmpIsDeletedValue = _cursor.getInt(_cursorIndexOfIsDeleted);
        _tmpIsDeleted = _tmpIsDeletedValue != 0;
        _item.setDeleted(_tmpIsDeleted);
        final boolean _tmpIsDeletedOnServer;
        final int _tmpIsDeletedOnServerValue;
        _tmpIsDeletedOnServerValue = _cursor.getInt(_cursorIndexOfIsDeletedOnServer);
        _tmpIsDeletedOnServer = _tmpIsDeletedOnServerValue != 0;
        _item.setDeletedOnServer(_tmpIsDeletedOnServer);
        final boolean _tmpIsUploadingNow;
        final int _tmpIsUploadingNowValue;
        _tmpIsUploadingNowValue = _cursor.getInt(_cursorIndexOfIsUploadingNow);
        _tmpIsUploadingNow = _tmpIsUploadingNowValue != 0;
        // The uploading flag is copied as stored; this list does not filter on it.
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
   * Applies the same user filter as getAllForUser but drops rows whose is_deleted flag is set.
   * Neither is_deleted_on_server nor the upload flags are considered.
   */
  @Override
  public List<PhotoObservation> getAllUndeletedForUser(final String username) {
    // is_deleted = 0 matches rows written with a false flag. A NULL in that column would not
    // match, and the adapters in this class always write 0 or 1 there.
    final String _sql = "SELECT * FROM PhotoObservation WHERE is_deleted = 0 AND (username = ? OR username IS NULL OR username = '')";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // With a null username, only ownerless rows that are not soft-deleted are returned.
    if (username == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, username);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfGr4ServerID = CursorUtil.getColumnIndexOrThrow(_cursor, "gr4_server_id");
      final int _cursorIndexOfPreviewID = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_id");
      final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
      final int _cursorIndexOfOriginalFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "original_file_size");
      final int _cursorIndexOfDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "direction");
      final int _cursorIndexOfCameraMake = CursorUtil.getColumnIndexOrThrow(_cursor, "camera_make");
      final int _cursorIndexOfCameraModel = CursorUtil.getColumnIndexOrThrow(_cursor, "camera_model");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfEncodingType = CursorUtil.getColumnIndexOrThrow(_cursor, "encoding_type");
      final int _cursorIndexOfCaption = CursorUtil.getColumnIndexOrThrow(_cursor, "caption");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
      final int _cursorIndexOfOriginalLocationJson = CursorUtil.getColumnIndexOrThrow(_cursor, "original_location_json");
      final int _cursorIndexOfVoiceCaptionFile = CursorUtil.getColumnIndexOrThrow(_cursor, "voice_caption_file");
      final int _cursorIndexOfIsImported = CursorUtil.getColumnIndexOrThrow(_cursor, "is_imported");
      final int _cursorIndexOfXmpJson = CursorUtil.getColumnIndexOrThrow(_cursor, "xmp_json");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfDataHash = CursorUtil.getColumnIndexOrThrow(_cursor, "data_hash");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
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
      // Sized from the filtered count, so soft-deleted rows take no space in the list.
      final List<PhotoObservation> _result = new ArrayList<PhotoObservation>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PhotoObservation _item;
        _item = new PhotoObservation();
        final long _tmpGR4ServerID;
        _tmpGR4ServerID = _cursor.getLong(_cursorIndexOfGr4ServerID);
        _item.setGr4ServerID(_tmpGR4ServerID);
        final long _tmpPreviewID;
        _tmpPreviewID = _cursor.getLong(_cursorIndexOfPreviewID);
        _item.setPreviewID(_tmpPreviewID);
        final String _tmpFilename;
        if (_cursor.isNull(_cursorIndexOfFilename)) {
          _tmpFilename = null;
        } else {
          _tmpFilename = _cursor.getString(_cursorIndexOfFilename);
        }
        _item.setFilename(_tmpFilename);
        final long _tmpOriginalFileSize;
        _tmpOriginalFileSize = _cursor.getLong(_cursorIndexOfOriginalFileSize);
        _item.setOriginalFileSize(_tmpOriginalFileSize);
        final int _tmpDirection;
        _tmpDirection = _cursor.getInt(_cursorIndexOfDirection);
        _item.setDirection(_tmpDirection);
        final String _tmpCameraMake;
        if (_cursor.isNull(_cursorIndexOfCameraMake)) {
          _tmpCameraMake = null;
        } else {
          _tmpCameraMake = _cursor.getString(_cursorIndexOfCameraMake);
        }
        _item.setCameraMake(_tmpCameraMake);
        final String _tmpCameraModel;
        if (_cursor.isNull(_cursorIndexOfCameraModel)) {
          _tmpCameraModel = null;
        } else {
          _tmpCameraModel = _cursor.getString(_cursorIndexOfCameraModel);
        }
        _item.setCameraModel(_tmpCameraModel);
        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
        _item.setWidth(_tmpWidth);
        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
        _item.setHeight(_tmpHeight);
        _item.setEncodingType(PhotoEncodingTypeConverter.intToType(_cursor.getInt(_cursorIndexOfEncodingType)));
        final String _tmpCaption;
        if (_cursor.isNull(_cursorIndexOfCaption)) {
          _tmpCaption = null;
        } else {
          _tmpCaption = _cursor.getString(_cursorIndexOfCaption);
        }
        _item.setCaption(_tmpCaption);
        _item.setPriority(PriorityConverter.intToPriority(_cursor.getInt(_cursorIndexOfPriority)));
        final String _tmpOriginalLocationText;
        if (_cursor.isNull(_cursorIndexOfOriginalLocationJson)) {
          _tmpOriginalLocationText = null;
        } else {
          _tmpOriginalLocationText = _cursor.getString(_cursorIndexOfOriginalLocationJson);
        }
        _item.setOriginalLocationJSON(JSONConverter.toJSON(_tmpOriginalLocationText));
        final String _tmpVoiceCaptionFile;
        if (_cursor.isNull(_cursorIndexOfVoiceCaptionFile)) {
          _tmpVoiceCaptionFile = null;
        } else {
          _tmpVoiceCaptionFile = _cursor.getString(_cursorIndexOfVoiceCaptionFile);
        }
        _item.setVoiceCaptionFile(_tmpVoiceCaptionFile);
        final Integer _tmpIsImportedValue;
        if (_cursor.isNull(_cursorIndexOfIsImported)) {
          _tmpIsImportedValue = null;
        } else {
          _tmpIsImportedValue = _cursor.getInt(_cursorIndexOfIsImported);
        }
        final Boolean _tmpIsImported;
        if (_tmpIsImportedValue == null) {
          _tmpIsImported = null;
        } else {
          _tmpIsImported = _tmpIsImportedValue != 0;
        }
        _item.setIsImported(_tmpIsImported);
        final String _tmpXmpJson;
        if (_cursor.isNull(_cursorIndexOfXmpJson)) {
          _tmpXmpJson = null;
        } else {
          _tmpXmpJson = _cursor.getString(_cursorIndexOfXmpJson);
        }
        _item.setXmpJson(_tmpXmpJson);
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
        // type is decoded per row through ObservationTypeConverter, the same as in the unfiltered
        // list.
        _item.setTypeEnum(ObservationTypeConverter.intToType(_cursor.getInt(_cursorIndexOfType)));
        final Long _tmpCreatedDateMillis;
        if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
          _tmpCreatedDateMillis = null;
        } else {
          _tmpCreatedDateMillis = _cursor.getLong(_cursorIndexOfCreatedDate);
        }
        _item.setCreatedDate(DateConverter.toDate(_tmpCreatedDateMillis));
        final boolean _tmpReadyToUpload;
        final int _tmpReadyToUploadValue;
        _tmpReadyToUploadValue = _cursor.getInt(_cursorIndexOfReadyToUpload);
        _tmpReadyToUpload = _tmpReadyToUploadValue != 0;
        _item.setReadyToUpload(_tmpReadyToUpload);
        final Long _tmpReceivedAtServerMillis;
        if (_cursor.isNull(_cursorIndexOfReceivedAtServerDate)) {
          _tmpReceivedAtServerMillis = null;
        } else {
          _tmpReceivedAtServerMillis = _cursor.getLong(_cursorIndexOfReceivedAtServerDate);
        }
        _item.setReceivedAtServerDate(DateConverter.toDate(_tmpReceivedAtServerMillis));
        final Long _tmpAddedToAsignMillis;
        if (_cursor.isNull(_cursorIndexOfAddedToAsignDate)) {
          _tmpAddedToAsignMillis = null;
        } else {
          _tmpAddedToAsignMillis = _cursor.getLong(_cursorIndexOfAddedToAsignDate);
        }
        _item.setAddedToAsignDate(DateConverter.toDate(_tmpAddedToAsignMillis));
        final Long _tmpSentToServerMillis;
        if (_cursor.isNull(_cursorIndexOfSentToServerDate)) {
          _tmpSentToServerMillis = null;
        } else {
          _tmpSentToServerMillis = _cursor.getLong(_cursorIndexOfSentToServerDate);
        }
        _item.setSentToServerDate(DateConverter.toDate(_tmpSentToServerMillis));
        final Long _tmpGeoLocationMillis;
        if (_cursor.isNull(_cursorIndexOfGeoLocationDate)) {
          _tmpGeoLocationMillis = null;
        } else {
          _tmpGeoLocationMillis = _cursor.getLong(_cursorIndexOfGeoLocationDate);
        }
        _item.setGeoLocationDate(DateConverter.toDate(_tmpGeoLocationMillis));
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
        final int _tmpIsDeletedValue;
        _tmpIsDeletedValue = _cursor.getInt(_cursorIndexOfIsDeleted);
        // Always false for rows returned here, since the WHERE clause keeps only is_deleted = 0.
        // The flag is still read so that the object is complete when it is later passed to update.
        _tmpIsDeleted = _tmpIsDeletedValue != 0;
        _item.setDeleted(_tmpIsDeleted);
        final boolean _tmpIsDeletedOnServer;
        final int _tmpIsDeletedOnServerValue;
        _tmpIsDeletedOnServerValue = _cursor.getInt(_cursorIndexOfIsDeletedOnServer);
        _tmpIsDeletedOnServer = _tmpIsDeletedOnServerValue != 0;
        _item.setDeletedOnServer(_tmpIsDeletedOnServer);
        final boolean _tmpIsUploadingNow;
        final int _tmpIsUploadingNowValue;
        _tmpIsUploadingNowValue = _cursor.getInt(_cursorIndexOfIsUploadingNow);
        _tmpIsUploadingNow = _tmpIsUploadingNowValue != 0;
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
   * Lists the user's rows and ownerless rows that have no received_at_server_date and are not
   * marked deleted on the server. The local is_deleted flag and ready_to_upload are not checked,
   * so soft-deleted and not-yet-ready rows can appear.
   */
  @Override
  public java.util.List<PhotoObservation> getAllUnsentForUser(final String username) {
    // received_at_server_date IS NULL picks rows with no stored receipt date. Setting that date
    // and then calling update takes a row out of this list on the next call.
    final String _sql = "SELECT * FROM PhotoObservation WHERE received_at_server_date IS NULL AND is_deleted_on_server = 0 AND (username = ? OR username IS NULL OR username = '')";
    // One argument slot, for the username; the other conditions use constants written into the
    // SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null username limits the result to ownerless rows.
    if (username == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, username);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfGr4ServerID = CursorUtil.getColumnIndexOrThrow(_cursor, "gr4_server_id");
      final int _cursorIndexOfPreviewID = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_id");
      final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
      final int _cursorIndexOfOriginalFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "original_file_size");
      final int _cursorIndexOfDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "direction");
      final int _cursorIndexOfCameraMake = CursorUtil.getColumnIndexOrThrow(_cursor, "camera_make");
      final int _cursorIndexOfCameraModel = CursorUtil.getColumnIndexOrThrow(_cursor, "camera_model");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfEncodingType = CursorUtil.getColumnIndexOrThrow(_cursor, "encoding_type");
      final int _cursorIndexOfCaption = CursorUtil.getColumnIndexOrThrow(_cursor, "caption");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
      final int _cursorIndexOfOriginalLocationJSON = CursorUtil.getColumnIndexOrThrow(_cursor, "original_location_json");
      final int _cursorIndexOfVoiceCaptionFile = CursorUtil.getColumnIndexOrThrow(_cursor, "voice_caption_file");
      final int _cursorIndexOfIsImported = CursorUtil.getColumnIndexOrThrow(_cursor, "is_imported");
      final int _cursorIndexOfXmpJSON = CursorUtil.getColumnIndexOrThrow(_cursor, "xmp_json");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfDataHash = CursorUtil.getColumnIndexOrThrow(_cursor, "data_hash");
      final int _cursorIndexOfTypeEnum = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "created_date");
      final int _cursorIndexOfIsReadyToUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "ready_to_upload");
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
      // The list is built in the cursor's order, which this query does not specify.
      final java.util.List<PhotoObservation> _result = new ArrayList<PhotoObservation>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PhotoObservation _item;
        _item = new PhotoObservation();
        final long _tmpGr4ServerID;
        _tmpGr4ServerID = _cursor.getLong(_cursorIndexOfGr4ServerID);
        _item.setGr4ServerID(_tmpGr4ServerID);
        final long _tmpPreviewID;
        _tmpPreviewID = _cursor.getLong(_cursorIndexOfPreviewID);
        _item.setPreviewID(_tmpPreviewID);
        final String _tmpFilename;
        if (_cursor.isNull(_cursorIndexOfFilename)) {
          _tmpFilename = null;
        } else {
          _tmpFilename = _cursor.getString(_cursorIndexOfFilename);
        }
        _item.setFilename(_tmpFilename);
        final long _tmpOriginalFileSize;
        _tmpOriginalFileSize = _cursor.getLong(_cursorIndexOfOriginalFileSize);
        _item.setOriginalFileSize(_tmpOriginalFileSize);
        final int _tmpDirection;
        _tmpDirection = _cursor.getInt(_cursorIndexOfDirection);
        _item.setDirection(_tmpDirection);
        final String _tmpCameraMake;
        if (_cursor.isNull(_cursorIndexOfCameraMake)) {
          _tmpCameraMake = null;
        } else {
          _tmpCameraMake = _cursor.getString(_cursorIndexOfCameraMake);
        }
        _item.setCameraMake(_tmpCameraMake);
        final String _tmpCameraModel;
        if (_cursor.isNull(_cursorIndexOfCameraModel)) {
          _tmpCameraModel = null;
        } else {
          _tmpCameraModel = _cursor.getString(_cursorIndexOfCameraModel);
        }
        _item.setCameraModel(_tmpCameraModel);
        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
        _item.setWidth(_tmpWidth);
        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
        _item.setHeight(_tmpHeight);
        _item.setEncodingType(PhotoEncodingTypeConverter.intToType(_cursor.getInt(_cursorIndexOfEncodingType)));
        final String _tmpCaption;
        if (_cursor.isNull(_cursorIndexOfCaption)) {
          _tmpCaption = null;
        } else {
          _tmpCaption = _cursor.getString(_cursorIndexOfCaption);
        }
        _item.setCaption(_tmpCaption);
        _item.setPriority(PriorityConverter.intToPriority(_cursor.getInt(_cursorIndexOfPriority)));
        final String _tmpOriginalLocationText;
        if (_cursor.isNull(_cursorIndexOfOriginalLocationJSON)) {
          _tmpOriginalLocationText = null;
        } else {
          _tmpOriginalLocationText = _cursor.getString(_cursorIndexOfOriginalLocationJSON);
        }
        _item.setOriginalLocationJSON(JSONConverter.toJSON(_tmpOriginalLocationText));
        final String _tmpVoiceCaptionFile;
        if (_cursor.isNull(_cursorIndexOfVoiceCaptionFile)) {
          _tmpVoiceCaptionFile = null;
        } else {
          _tmpVoiceCaptionFile = _cursor.getString(_cursorIndexOfVoiceCaptionFile);
        }
        _item.setVoiceCaptionFile(_tmpVoiceCaptionFile);
        final Integer _tmpIsImportedValue;
        if (_cursor.isNull(_cursorIndexOfIsImported)) {
          _tmpIsImportedValue = null;
        } else {
          _tmpIsImportedValue = _cursor.getInt(_cursorIndexOfIsImported);
        }
        final Boolean _tmpIsImported;
        if (_tmpIsImportedValue == null) {
          _tmpIsImported = null;
        } else {
          _tmpIsImported = _tmpIsImportedValue != 0;
        }
        _item.setIsImported(_tmpIsImported);
        final String _tmpXmpJSON;
        if (_cursor.isNull(_cursorIndexOfXmpJSON)) {
          _tmpXmpJSON = null;
        } else {
          _tmpXmpJSON = _cursor.getString(_cursorIndexOfXmpJSON);
        }
        _item.setXmpJson(_tmpXmpJSON);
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
        final Long _tmpCreatedMillis;
        if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
          _tmpCreatedMillis = null;
        } else {
          _tmpCreatedMillis = _cursor.getLong(_cursorIndexOfCreatedDate);
        }
        _item.setCreatedDate(DateConverter.toDate(_tmpCreatedMillis));
        final boolean _tmpReadyToUpload;
        final int _tmpReadyToUploadValue;
        _tmpReadyToUploadValue = _cursor.getInt(_cursorIndexOfIsReadyToUpload);
        _tmpReadyToUpload = _tmpReadyToUploadValue != 0;
        _item.setReadyToUpload(_tmpReadyToUpload);
        final Long _tmpReceivedAtServerMillis;
        // received_at_server_date is NULL for every row returned, given the WHERE clause, so this
        // always takes the null branch, and the object's date is set from
        // DateConverter.toDate(null).
        if (_cursor.isNull(_cursorIndexOfReceivedAtServerDate)) {
          _tmpReceivedAtServerMillis = null;
        } else {
          _tmpReceivedAtServerMillis = _cursor.getLong(_cursorIndexOfReceivedAtServerDate);
        }
        _item.setReceivedAtServerDate(DateConverter.toDate(_tmpReceivedAtServerMillis));
        final Long _tmpAddedToAsignMillis;
        if (_cursor.isNull(_cursorIndexOfAddedToAsignDate)) {
          _tmpAddedToAsignMillis = null;
        } else {
          _tmpAddedToAsignMillis = _cursor.getLong(_cursorIndexOfAddedToAsignDate);
        }
        _item.setAddedToAsignDate(DateConverter.toDate(_tmpAddedToAsignMillis));
        final Long _tmpSentToServerMillis;
        if (_cursor.isNull(_cursorIndexOfSentToServerDate)) {
          _tmpSentToServerMillis = null;
        } else {
          _tmpSentToServerMillis = _cursor.getLong(_cursorIndexOfSentToServerDate);
        }
        _item.setSentToServerDate(DateConverter.toDate(_tmpSentToServerMillis));
        final Long _tmpGeoLocationMillis;
        if (_cursor.isNull(_cursorIndexOfGeoLocationDate)) {
          _tmpGeoLocationMillis = null;
        } else {
          _tmpGeoLocationMillis = _cursor.getLong(_cursorIndexOfGeoLocationDate);
        }
        _item.setGeoLocationDate(DateConverter.toDate(_tmpGeoLocationMillis));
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
        final int _tmpIsDeletedValue;
        _tmpIsDeletedValue = _cursor.getInt(_cursorIndexOfIsDeleted);
        _tmpIsDeleted = _tmpIsDeletedValue != 0;
        _item.setDeleted(_tmpIsDeleted);
        final boolean _tmpIsDeletedOnServer;
        final int _tmpIsDeletedOnServerValue;
        // is_deleted_on_server is always 0 in this result, so this flag is false for every
        // returned object.
        _tmpIsDeletedOnServerValue = _cursor.getInt(_cursorIndexOfIsDeletedOnServer);
        _tmpIsDeletedOnServer = _tmpIsDeletedOnServerValue != 0;
        _item.setDeletedOnServer(_tmpIsDeletedOnServer);
        final boolean _tmpIsUploadingNow;
        final int _tmpIsUploadingNowValue;
        _tmpIsUploadingNowValue = _cursor.getInt(_cursorIndexOfIsUploadingNow);
        _tmpIsUploadingNow = _tmpIsUploadingNowValue != 0;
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
   * Returns rows that are ready to upload, have no received_at_server_date and are not
   * soft-deleted, for the user or with no owner. is_uploading is not tested, so a row already
   * marked as uploading is still listed.
   */
  @Override
  public java.util.List<PhotoObservation> getAllToUploadForUser(final String username) {
    // Every condition must hold. A row with ready_to_upload 1, received_at_server_date NULL,
    // is_deleted 0 and a matching, NULL or empty username qualifies; changing any one of these
    // drops it out.
    final String _sql = "SELECT * FROM PhotoObservation WHERE ready_to_upload = 1 AND received_at_server_date IS NULL AND is_deleted = 0 AND (username = ? OR username IS NULL OR username = '')";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null username leaves only ownerless rows, which must still pass the upload conditions.
    if (username == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, username);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfGr4ServerID = CursorUtil.getColumnIndexOrThrow(_cursor, "gr4_server_id");
      final int _cursorIndexOfPreviewID = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_id");
      final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
      final int _cursorIndexOfOriginalFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "original_file_size");
      final int _cursorIndexOfDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "direction");
      final int _cursorIndexOfCameraMake = CursorUtil.getColumnIndexOrThrow(_cursor, "camera_make");
      final int _cursorIndexOfCameraModel = CursorUtil.getColumnIndexOrThrow(_cursor, "camera_model");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfEncodingType = CursorUtil.getColumnIndexOrThrow(_cursor, "encoding_type");
      final int _cursorIndexOfCaption = CursorUtil.getColumnIndexOrThrow(_cursor, "caption");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
      final int _cursorIndexOfOriginalLocationJSON = CursorUtil.getColumnIndexOrThrow(_cursor, "original_location_json");
      final int _cursorIndexOfVoiceCaptionFile = CursorUtil.getColumnIndexOrThrow(_cursor, "voice_caption_file");
      final int _cursorIndexOfIsImported = CursorUtil.getColumnIndexOrThrow(_cursor, "is_imported");
      final int _cursorIndexOfXmpJSON = CursorUtil.getColumnIndexOrThrow(_cursor, "xmp_json");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfDataHash = CursorUtil.getColumnIndexOrThrow(_cursor, "data_hash");
      final int _cursorIndexOfTypeEnum = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "created_date");
      final int _cursorIndexOfIsReadyToUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "ready_to_upload");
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
      // An empty list means nothing is waiting for upload for this user under these conditions;
      // null is never returned.
      final java.util.List<PhotoObservation> _result = new ArrayList<PhotoObservation>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PhotoObservation _item;
        _item = new PhotoObservation();
        final long _tmpGr4ServerID;
        _tmpGr4ServerID = _cursor.getLong(_cursorIndexOfGr4ServerID);
        _item.setGr4ServerID(_tmpGr4ServerID);
        final long _tmpPreviewID;
        _tmpPreviewID = _cursor.getLong(_cursorIndexOfPreviewID);
        _item.setPreviewID(_tmpPreviewID);
        final String _tmpFilename;
        if (_cursor.isNull(_cursorIndexOfFilename)) {
          _tmpFilename = null;
        } else {
          _tmpFilename = _cursor.getString(_cursorIndexOfFilename);
        }
        _item.setFilename(_tmpFilename);
        final long _tmpOriginalFileSize;
        _tmpOriginalFileSize = _cursor.getLong(_cursorIndexOfOriginalFileSize);
        _item.setOriginalFileSize(_tmpOriginalFileSize);
        final int _tmpDirection;
        _tmpDirection = _cursor.getInt(_cursorIndexOfDirection);
        _item.setDirection(_tmpDirection);
        final String _tmpCameraMake;
        if (_cursor.isNull(_cursorIndexOfCameraMake)) {
          _tmpCameraMake = null;
        } else {
          _tmpCameraMake = _cursor.getString(_cursorIndexOfCameraMake);
        }
        _item.setCameraMake(_tmpCameraMake);
        final String _tmpCameraModel;
        if (_cursor.isNull(_cursorIndexOfCameraModel)) {
          _tmpCameraModel = null;
        } else {
          _tmpCameraModel = _cursor.getString(_cursorIndexOfCameraModel);
        }
        _item.setCameraModel(_tmpCameraModel);
        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
        _item.setWidth(_tmpWidth);
        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
        _item.setHeight(_tmpHeight);
        _item.setEncodingType(PhotoEncodingTypeConverter.intToType(_cursor.getInt(_cursorIndexOfEncodingType)));
        final String _tmpCaption;
        if (_cursor.isNull(_cursorIndexOfCaption)) {
          _tmpCaption = null;
        } else {
          _tmpCaption = _cursor.getString(_cursorIndexOfCaption);
        }
        _item.setCaption(_tmpCaption);
        _item.setPriority(PriorityConverter.intToPriority(_cursor.getInt(_cursorIndexOfPriority)));
        final String _tmpOriginalLocationText;
        if (_cursor.isNull(_cursorIndexOfOriginalLocationJSON)) {
          _tmpOriginalLocationText = null;
        } else {
          _tmpOriginalLocationText = _cursor.getString(_cursorIndexOfOriginalLocationJSON);
        }
        _item.setOriginalLocationJSON(JSONConverter.toJSON(_tmpOriginalLocationText));
        final String _tmpVoiceCaptionFile;
        if (_cursor.isNull(_cursorIndexOfVoiceCaptionFile)) {
          _tmpVoiceCaptionFile = null;
        } else {
          _tmpVoiceCaptionFile = _cursor.getString(_cursorIndexOfVoiceCaptionFile);
        }
        _item.setVoiceCaptionFile(_tmpVoiceCaptionFile);
        final Integer _tmpIsImportedValue;
        if (_cursor.isNull(_cursorIndexOfIsImported)) {
          _tmpIsImportedValue = null;
        } else {
          _tmpIsImportedValue = _cursor.getInt(_cursorIndexOfIsImported);
        }
        final Boolean _tmpIsImported;
        if (_tmpIsImportedValue == null) {
          _tmpIsImported = null;
        } else {
          _tmpIsImported = _tmpIsImportedValue != 0;
        }
        _item.setIsImported(_tmpIsImported);
        final String _tmpXmpJSON;
        if (_cursor.isNull(_cursorIndexOfXmpJSON)) {
          _tmpXmpJSON = null;
        } else {
          _tmpXmpJSON = _cursor.getString(_cursorIndexOfXmpJSON);
        }
        _item.setXmpJson(_tmpXmpJSON);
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
        final Long _tmpCreatedMillis;
        if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
          _tmpCreatedMillis = null;
        } else {
          _tmpCreatedMillis = _cursor.getLong(_cursorIndexOfCreatedDate);
        }
        _item.setCreatedDate(DateConverter.toDate(_tmpCreatedMillis));
        final boolean _tmpReadyToUpload;
        final int _tmpReadyToUploadValue;
        _tmpReadyToUploadValue = _cursor.getInt(_cursorIndexOfIsReadyToUpload);
        // readyToUpload is true for every row returned, because the query filtered on
        // ready_to_upload = 1.
        _tmpReadyToUpload = _tmpReadyToUploadValue != 0;
        _item.setReadyToUpload(_tmpReadyToUpload);
        final Long _tmpReceivedAtServerMillis;
        if (_cursor.isNull(_cursorIndexOfReceivedAtServerDate)) {
          _tmpReceivedAtServerMillis = null;
        } else {
          _tmpReceivedAtServerMillis = _cursor.getLong(_cursorIndexOfReceivedAtServerDate);
        }
        _item.setReceivedAtServerDate(DateConverter.toDate(_tmpReceivedAtServerMillis));
        final Long _tmpAddedToAsignMillis;
        if (_cursor.isNull(_cursorIndexOfAddedToAsignDate)) {
          _tmpAddedToAsignMillis = null;
        } else {
          _tmpAddedToAsignMillis = _cursor.getLong(_cursorIndexOfAddedToAsignDate);
        }
        _item.setAddedToAsignDate(DateConverter.toDate(_tmpAddedToAsignMillis));
        final Long _tmpSentToServerMillis;
        if (_cursor.isNull(_cursorIndexOfSentToServerDate)) {
          _tmpSentToServerMillis = null;
        } else {
          _tmpSentToServerMillis = _cursor.getLong(_cursorIndexOfSentToServerDate);
        }
        _item.setSentToServerDate(DateConverter.toDate(_tmpSentToServerMillis));
        final Long _tmpGeoLocationMillis;
        if (_cursor.isNull(_cursorIndexOfGeoLocationDate)) {
          _tmpGeoLocationMillis = null;
        } else {
          _tmpGeoLocationMillis = _cursor.getLong(_cursorIndexOfGeoLocationDate);
        }
        _item.setGeoLocationDate(DateConverter.toDate(_tmpGeoLocationMillis));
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
        final int _tmpIsDeletedValue;
        _tmpIsDeletedValue = _cursor.getInt(_cursorIndexOfIsDeleted);
        _tmpIsDeleted = _tmpIsDeletedValue != 0;
        _item.setDeleted(_tmpIsDeleted);
        final boolean _tmpIsDeletedOnServer;
        final int _tmpIsDeletedOnServerValue;
        _tmpIsDeletedOnServerValue = _cursor.getInt(_cursorIndexOfIsDeletedOnServer);
        _tmpIsDeletedOnServer = _tmpIsDeletedOnServerValue != 0;
        _item.setDeletedOnServer(_tmpIsDeletedOnServer);
        final boolean _tmpIsUploadingNow;
        final int _tmpIsUploadingNowValue;
        // is_uploading is read here but was not part of the filter, so returned objects can carry
        // either value.
        _tmpIsUploadingNowValue = _cursor.getInt(_cursorIndexOfIsUploadingNow);
        _tmpIsUploadingNow = _tmpIsUploadingNowValue != 0;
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
   * Lists the undeleted photos of the user, plus ownerless ones, whose added_to_asign_date lies in
   * the closed range from startDate to endDate. Rows with a NULL added_to_asign_date never match.
   */
  @Override
  public List<PhotoObservation> getAllUndeletedForUserByDateTimeRange(final String username,
      final long startDate, final long endDate) {
    // BETWEEN includes both ends. With startDate 100 and endDate 200, stored values 100, 150 and
    // 200 match, while 99 and 201 do not. If startDate is greater than endDate, nothing matches.
    final String _sql = "SELECT * FROM PhotoObservation WHERE is_deleted = 0 AND added_to_asign_date BETWEEN ? AND ? AND (username = ? OR username IS NULL OR username = '')";
    // Three argument slots, numbered in the order their ? marks appear: start, end, then username.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // The range ends are compared with the raw stored numbers, so they must be in the same long
    // form that DateConverter.toTimestamp writes for added_to_asign_date.
    _statement.bindLong(_argIndex, startDate);
    _argIndex = 2;
    _statement.bindLong(_argIndex, endDate);
    // The username comes last because its placeholder follows the two range placeholders in the
    // SQL.
    _argIndex = 3;
    if (username == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, username);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfGr4ServerID = CursorUtil.getColumnIndexOrThrow(_cursor, "gr4_server_id");
      final int _cursorIndexOfPreviewID = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_id");
      final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
      final int _cursorIndexOfOriginalFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "original_file_size");
      final int _cursorIndexOfDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "direction");
      final int _cursorIndexOfCameraMake = CursorUtil.getColumnIndexOrThrow(_cursor, "camera_make");
      final int _cursorIndexOfCameraModel = CursorUtil.getColumnIndexOrThrow(_cursor, "camera_model");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfEncodingType = CursorUtil.getColumnIndexOrThrow(_cursor, "encoding_type");
      final int _cursorIndexOfCaption = CursorUtil.getColumnIndexOrThrow(_cursor, "caption");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
      final int _cursorIndexOfOriginalLocationJSON = CursorUtil.getColumnIndexOrThrow(_cursor, "original_location_json");
      final int _cursorIndexOfVoiceCaptionFile = CursorUtil.getColumnIndexOrThrow(_cursor, "voice_caption_file");
      final int _cursorIndexOfIsImported = CursorUtil.getColumnIndexOrThrow(_cursor, "is_imported");
      final int _cursorIndexOfXmpJson = CursorUtil.getColumnIndexOrThrow(_cursor, "xmp_json");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfDataHash = CursorUtil.getColumnIndexOrThrow(_cursor, "data_hash");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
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
      final int _cursorIndexOfUploadingNow = CursorUtil.getColumnIndexOrThrow(_cursor, "is_uploading");
      // The result keeps no particular order, since the query has a range filter but no ORDER BY.
      final List<PhotoObservation> _result = new ArrayList<PhotoObservation>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final PhotoObservation _item;
        _item = new PhotoObservation();
        final long _tmpGr4ServerID;
        _tmpGr4ServerID = _cursor.getLong(_cursorIndexOfGr4ServerID);
        _item.setGr4ServerID(_tmpGr4ServerID);
        final long _tmpPreviewID;
        _tmpPreviewID = _cursor.getLong(_cursorIndexOfPreviewID);
        _item.setPreviewID(_tmpPreviewID);
        final String _tmpFilename;
        if (_cursor.isNull(_cursorIndexOfFilename)) {
          _tmpFilename = null;
        } else {
          _tmpFilename = _cursor.getString(_cursorIndexOfFilename);
        }
        _item.setFilename(_tmpFilename);
        final long _tmpOriginalFileSize;
        _tmpOriginalFileSize = _cursor.getLong(_cursorIndexOfOriginalFileSize);
        _item.setOriginalFileSize(_tmpOriginalFileSize);
        final int _tmpDirection;
        _tmpDirection = _cursor.getInt(_cursorIndexOfDirection);
        _item.setDirection(_tmpDirection);
        final String _tmpCameraMake;
        if (_cursor.isNull(_cursorIndexOfCameraMake)) {
          _tmpCameraMake = null;
        } else {
          _tmpCameraMake = _cursor.getString(_cursorIndexOfCameraMake);
        }
        _item.setCameraMake(_tmpCameraMake);
        final String _tmpCameraModel;
        if (_cursor.isNull(_cursorIndexOfCameraModel)) {
          _tmpCameraModel = null;
        } else {
          _tmpCameraModel = _cursor.getString(_cursorIndexOfCameraModel);
        }
        _item.setCameraModel(_tmpCameraModel);
        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
        _item.setWidth(_tmpWidth);
        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
        _item.setHeight(_tmpHeight);
        // This reader uses numbered temporaries for converted values; each one feeds a single
        // setter and is not reused.
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfEncodingType);
        _item.setEncodingType(PhotoEncodingTypeConverter.intToType(_tmp));
        final String _tmpCaption;
        if (_cursor.isNull(_cursorIndexOfCaption)) {
          _tmpCaption = null;
        } else {
          _tmpCaption = _cursor.getString(_cursorIndexOfCaption);
        }
        _item.setCaption(_tmpCaption);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfPriority);
        _item.setPriority(PriorityConverter.intToPriority(_tmp_1));
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfOriginalLocationJSON)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfOriginalLocationJSON);
        }
        _item.setOriginalLocationJSON(JSONConverter.toJSON(_tmp_2));
        final String _tmpVoiceCaptionFile;
        if (_cursor.isNull(_cursorIndexOfVoiceCaptionFile)) {
          _tmpVoiceCaptionFile = null;
        } else {
          _tmpVoiceCaptionFile = _cursor.getString(_cursorIndexOfVoiceCaptionFile);
        }
        _item.setVoiceCaptionFile(_tmpVoiceCaptionFile);
        final Boolean _tmpIsImported;
        final Integer _tmp_3;
        if (_cursor.isNull(_cursorIndexOfIsImported)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(_cursorIndexOfIsImported);
        }
        if (_tmp_3 == null) {
          _tmpIsImported = null;
        } else {
          _tmpIsImported = _tmp_3 != 0;
        }
        _item.setIsImported(_tmpIsImported);
        final String _tmpXmpJson;
        if (_cursor.isNull(_cursorIndexOfXmpJson)) {
          _tmpXmpJson = null;
        } else {
          _tmpXmpJson = _cursor.getString(_cursorIndexOfXmpJson);
        }
        _item.setXmpJson(_tmpXmpJson);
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
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfType);
        _item.setTypeEnum(ObservationTypeConverter.intToType(_tmp_4));
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfCreatedDate);
        }
        _item.setCreatedDate(DateConverter.toDate(_tmp_5));
        final boolean _tmpReadyToUpload;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfReadyToUpload);
        _tmpReadyToUpload = _tmp_6 != 0;
        _item.setReadyToUpload(_tmpReadyToUpload);
        final Long _tmp_7;
        if (_cursor.isNull(_cursorIndexOfReceivedAtServerDate)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getLong(_cursorIndexOfReceivedAtServerDate);
        }
        _item.setReceivedAtServerDate(DateConverter.toDate(_tmp_7));
        final Long _tmp_8;
        // added_to_asign_date is never NULL in this result, since NULL fails the BETWEEN test, so
        // only the non-null branch is taken here.
        if (_cursor.isNull(_cursorIndexOfAddedToAsignDate)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getLong(_cursorIndexOfAddedToAsignDate);
        }
        _item.setAddedToAsignDate(DateConverter.toDate(_tmp_8));
        final Long _tmp_9;
        if (_cursor.isNull(_cursorIndexOfSentToServerDate)) {
          _tmp_9 = null;
        } else {
          _tmp_9 = _cursor.getLong(_cursorIndexOfSentToServerDate);
        }
        _item.setSentToServerDate(DateConverter.toDate(_tmp_9));
        final Long _tmp_10;
        if (_cursor.isNull(_cursorIndexOfGeoLocationDate)) {
          _tmp_10 = null;
        } else {
          _tmp_10 = _cursor.getLong(_cursorIndexOfGeoLocationDate);
        }
        _item.setGeoLocationDate(DateConverter.toDate(_tmp_10));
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
        final int _tmp_11;
        // Always 0 for rows returned, given is_deleted = 0 in the query, so deleted is false on
        // every object.
        _tmp_11 = _cursor.getInt(_cursorIndexOfIsDeleted);
        _tmpDeleted = _tmp_11 != 0;
        _item.setDeleted(_tmpDeleted);
        final boolean _tmpDeleted_on_server;
        final int _tmp_12;
        _tmp_12 = _cursor.getInt(_cursorIndexOfIsDeletedOnServer);
        _tmpDeleted_on_server = _tmp_12 != 0;
        _item.setDeletedOnServer(_tmpDeleted_on_server);
        final boolean _tmpUploadingNow;
        final int _tmp_13;
        _tmp_13 = _cursor.getInt(_cursorIndexOfUploadingNow);
        _tmpUploadingNow = _tmp_13 != 0;
        _item.setUploadingNow(_tmpUploadingNow);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Lists undeleted photos for one user and one server, newest created_date first. A row counts
   * for the server when server_uri equals serverURI, matches the LIKE pattern serverURILike, or is
   * empty or NULL; ownerless rows pass the user test in the same way.
   */
  @Override
  List<PhotoObservation> _getAllUndeletedForUserAndServer(final String serverURI,
      final String serverURILike, final String username) {
    // ORDER BY created_date DESC puts the largest stored timestamps first. SQLite sorts NULL below
    // every value, so rows with no created_date come last.
    final String _sql = "SELECT * FROM PhotoObservation WHERE is_deleted = 0 AND (server_uri = ? OR server_uri LIKE ? OR server_uri = '' OR server_uri IS NULL) AND (username = ? OR username IS NULL OR username = '') ORDER BY created_date DESC";
    // Three argument slots, in SQL order: exact server URI, server URI pattern, username.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // serverURI is compared for equality. A null value binds NULL, and that comparison then
    // matches nothing, leaving the LIKE test and the empty or NULL server tests.
    if (serverURI == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, serverURI);
    }
    _argIndex = 2;
    // serverURILike is used as a LIKE pattern exactly as given, so % and _ inside it act as
    // wildcards; building the pattern is the caller's job. A null pattern matches nothing.
    if (serverURILike == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, serverURILike);
    }
    _argIndex = 3;
    // The third slot is the username, matching the last ? in the SQL, after the two server
    // arguments.
    if (username == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, username);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfGr4ServerID = CursorUtil.getColumnIndexOrThrow(_cursor, "gr4_server_id");
      final int _cursorIndexOfPreviewID = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_id");
      final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
      final int _cursorIndexOfOriginalFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "original_file_size");
      final int _cursorIndexOfDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "direction");
      final int _cursorIndexOfCameraMake = CursorUtil.getColumnIndexOrThrow(_cursor, "camera_make");
      final int _cursorIndexOfCameraModel = CursorUtil.getColumnIndexOrThrow(_cursor, "camera_model");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfEncodingType = CursorUtil.getColumnIndexOrThrow(_cursor, "encoding_type");
      final int _cursorIndexOfCaption = CursorUtil.getColumnIndexOrThrow(_cursor, "caption");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
      final int _cursorIndexOfOriginalLocationJSON = CursorUtil.getColumnIndexOrThrow(_cursor, "original_location_json");
      final int _cursorIndexOfVoiceCaptionFile = CursorUtil.getColumnIndexOrThrow(_cursor, "voice_caption_file");
      final int _cursorIndexOfIsImported = CursorUtil.getColumnIndexOrThrow(_cursor, "is_imported");
      final int _cursorIndexOfXmpJson = CursorUtil.getColumnIndexOrThrow(_cursor, "xmp_json");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfDataHash = CursorUtil.getColumnIndexOrThrow(_cursor, "data_hash");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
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
      final int _cursorIndexOfUploadingNow = CursorUtil.getColumnIndexOrThrow(_cursor, "is_uploading");
      final List<PhotoObservation> _result = new ArrayList<PhotoObservation>(_cursor.getCount());
      // Rows arrive already sorted by the query, and the list keeps that order, newest first.
      while (_cursor.moveToNext()) {
        final PhotoObservation _item;
        _item = new PhotoObservation();
        final long _tmpGr4ServerID;
        _tmpGr4ServerID = _cursor.getLong(_cursorIndexOfGr4ServerID);
        _item.setGr4ServerID(_tmpGr4ServerID);
        final long _tmpPreviewID;
        _tmpPreviewID = _cursor.getLong(_cursorIndexOfPreviewID);
        _item.setPreviewID(_tmpPreviewID);
        final String _tmpFilename;
        if (_cursor.isNull(_cursorIndexOfFilename)) {
          _tmpFilename = null;
        } else {
          _tmpFilename = _cursor.getString(_cursorIndexOfFilename);
        }
        _item.setFilename(_tmpFilename);
        final long _tmpOriginalFileSize;
        _tmpOriginalFileSize = _cursor.getLong(_cursorIndexOfOriginalFileSize);
        _item.setOriginalFileSize(_tmpOriginalFileSize);
        final int _tmpDirection;
        _tmpDirection = _cursor.getInt(_cursorIndexOfDirection);
        _item.setDirection(_tmpDirection);
        final String _tmpCameraMake;
        if (_cursor.isNull(_cursorIndexOfCameraMake)) {
          _tmpCameraMake = null;
        } else {
          _tmpCameraMake = _cursor.getString(_cursorIndexOfCameraMake);
        }
        _item.setCameraMake(_tmpCameraMake);
        final String _tmpCameraModel;
        if (_cursor.isNull(_cursorIndexOfCameraModel)) {
          _tmpCameraModel = null;
        } else {
          _tmpCameraModel = _cursor.getString(_cursorIndexOfCameraModel);
        }
        _item.setCameraModel(_tmpCameraModel);
        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
        _item.setWidth(_tmpWidth);
        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
        _item.setHeight(_tmpHeight);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfEncodingType);
        _item.setEncodingType(PhotoEncodingTypeConverter.intToType(_tmp));
        final String _tmpCaption;
        if (_cursor.isNull(_cursorIndexOfCaption)) {
          _tmpCaption = null;
        } else {
          _tmpCaption = _cursor.getString(_cursorIndexOfCaption);
        }
        _item.setCaption(_tmpCaption);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfPriority);
        _item.setPriority(PriorityConverter.intToPriority(_tmp_1));
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfOriginalLocationJSON)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfOriginalLocationJSON);
        }
        // Location text is converted per row with JSONConverter.toJSON, as in the other list
        // readers.
        _item.setOriginalLocationJSON(JSONConverter.toJSON(_tmp_2));
        final String _tmpVoiceCaptionFile;
        if (_cursor.isNull(_cursorIndexOfVoiceCaptionFile)) {
          _tmpVoiceCaptionFile = null;
        } else {
          _tmpVoiceCaptionFile = _cursor.getString(_cursorIndexOfVoiceCaptionFile);
        }
        _item.setVoiceCaptionFile(_tmpVoiceCaptionFile);
        final Boolean _tmpIsImported;
        final Integer _tmp_3;
        if (_cursor.isNull(_cursorIndexOfIsImported)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(_cursorIndexOfIsImported);
        }
        if (_tmp_3 == null) {
          _tmpIsImported = null;
        } else {
          _tmpIsImported = _tmp_3 != 0;
        }
        _item.setIsImported(_tmpIsImported);
        final String _tmpXmpJson;
        if (_cursor.isNull(_cursorIndexOfXmpJson)) {
          _tmpXmpJson = null;
        } else {
          _tmpXmpJson = _cursor.getString(_cursorIndexOfXmpJson);
        }
        _item.setXmpJson(_tmpXmpJson);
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
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfType);
        _item.setTypeEnum(ObservationTypeConverter.intToType(_tmp_4));
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfCreatedDate);
        }
        _item.setCreatedDate(DateConverter.toDate(_tmp_5));
        final boolean _tmpReadyToUpload;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfReadyToUpload);
        _tmpReadyToUpload = _tmp_6 != 0;
        _item.setReadyToUpload(_tmpReadyToUpload);
        final Long _tmp_7;
        if (_cursor.isNull(_cursorIndexOfReceivedAtServerDate)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getLong(_cursorIndexOfReceivedAtServerDate);
        }
        _item.setReceivedAtServerDate(DateConverter.toDate(_tmp_7));
        final Long _tmp_8;
        if (_cursor.isNull(_cursorIndexOfAddedToAsignDate)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getLong(_cursorIndexOfAddedToAsignDate);
        }
        _item.setAddedToAsignDate(DateConverter.toDate(_tmp_8));
        final Long _tmp_9;
        if (_cursor.isNull(_cursorIndexOfSentToServerDate)) {
          _tmp_9 = null;
        } else {
          _tmp_9 = _cursor.getLong(_cursorIndexOfSentToServerDate);
        }
        _item.setSentToServerDate(DateConverter.toDate(_tmp_9));
        final Long _tmp_10;
        if (_cursor.isNull(_cursorIndexOfGeoLocationDate)) {
          _tmp_10 = null;
        } else {
          _tmp_10 = _cursor.getLong(_cursorIndexOfGeoLocationDate);
        }
        _item.setGeoLocationDate(DateConverter.toDate(_tmp_10));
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
        // Always false in this result, since only rows with is_deleted = 0 were selected.
        final boolean _tmpDeleted;
        final int _tmp_11;
        _tmp_11 = _cursor.getInt(_cursorIndexOfIsDeleted);
        _tmpDeleted = _tmp_11 != 0;
        _item.setDeleted(_tmpDeleted);
        final boolean _tmpDeleted_on_server;
        final int _tmp_12;
        _tmp_12 = _cursor.getInt(_cursorIndexOfIsDeletedOnServer);
        _tmpDeleted_on_server = _tmp_12 != 0;
        _item.setDeletedOnServer(_tmpDeleted_on_server);
        final boolean _tmpUploadingNow;
        final int _tmp_13;
        _tmp_13 = _cursor.getInt(_cursorIndexOfUploadingNow);
        _tmpUploadingNow = _tmp_13 != 0;
        _item.setUploadingNow(_tmpUploadingNow);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Finds the first photo with the given data_hash whose username and server_uri pass the same
   * inclusive tests as _getAllUndeletedForUserAndServer. There is no is_deleted condition, so a
   * soft-deleted row can be returned; null means no match.
   */
  @Override
  PhotoObservation _getByDataHashForUserAndServer(final String hash, final String safeUsername,
      final String safeServerURI, final String safeServerURILike) {
    // The ? marks are, left to right, hash, username, exact server URI and server URI pattern. For
    // server x and pattern x%, a row with server_uri x/1 matches through LIKE, and a row with an
    // empty server_uri matches as unassigned.
    final String _sql = "SELECT * FROM PhotoObservation WHERE data_hash = ? AND (username = ? OR username IS NULL OR username = '') AND (server_uri = ? OR server_uri LIKE ? OR server_uri = '' OR server_uri IS NULL)";
    // Four argument slots, one for each placeholder in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    // A null hash binds NULL and fails data_hash = ?, so no row can match and the method returns
    // null.
    if (hash == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, hash);
    }
    _argIndex = 2;
    // A null username leaves only rows whose username is NULL or empty.
    if (safeUsername == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, safeUsername);
    }
    _argIndex = 3;
    // A null exact URI leaves only the LIKE test and the empty or NULL server tests.
    if (safeServerURI == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, safeServerURI);
    }
    _argIndex = 4;
    // The pattern is bound as ordinary text; any wildcards in it are interpreted by LIKE inside
    // SQLite.
    if (safeServerURILike == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, safeServerURILike);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfGr4ServerID = CursorUtil.getColumnIndexOrThrow(_cursor, "gr4_server_id");
      final int _cursorIndexOfPreviewID = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_id");
      final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
      final int _cursorIndexOfOriginalFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "original_file_size");
      final int _cursorIndexOfDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "direction");
      final int _cursorIndexOfCameraMake = CursorUtil.getColumnIndexOrThrow(_cursor, "camera_make");
      final int _cursorIndexOfCameraModel = CursorUtil.getColumnIndexOrThrow(_cursor, "camera_model");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfEncodingType = CursorUtil.getColumnIndexOrThrow(_cursor, "encoding_type");
      final int _cursorIndexOfCaption = CursorUtil.getColumnIndexOrThrow(_cursor, "caption");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
      final int _cursorIndexOfOriginalLocationJSON = CursorUtil.getColumnIndexOrThrow(_cursor, "original_location_json");
      final int _cursorIndexOfVoiceCaptionFile = CursorUtil.getColumnIndexOrThrow(_cursor, "voice_caption_file");
      final int _cursorIndexOfIsImported = CursorUtil.getColumnIndexOrThrow(_cursor, "is_imported");
      final int _cursorIndexOfXmpJson = CursorUtil.getColumnIndexOrThrow(_cursor, "xmp_json");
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
      final PhotoObservation _result;
      // Only the first qualifying row is used. With no ORDER BY, if an exact server match and an
      // empty-server row share the hash, either one may be returned.
      if(_cursor.moveToFirst()) {
        _result = new PhotoObservation();
        final long _tmpGr4ServerID;
        _tmpGr4ServerID = _cursor.getLong(_cursorIndexOfGr4ServerID);
        _result.setGr4ServerID(_tmpGr4ServerID);
        final long _tmpPreviewID;
        _tmpPreviewID = _cursor.getLong(_cursorIndexOfPreviewID);
        _result.setPreviewID(_tmpPreviewID);
        final String _tmpFilename;
        if (_cursor.isNull(_cursorIndexOfFilename)) {
          _tmpFilename = null;
        } else {
          _tmpFilename = _cursor.getString(_cursorIndexOfFilename);
        }
        _result.setFilename(_tmpFilename);
        final long _tmpOriginalFileSize;
        _tmpOriginalFileSize = _cursor.getLong(_cursorIndexOfOriginalFileSize);
        _result.setOriginalFileSize(_tmpOriginalFileSize);
        final int _tmpDirection;
        _tmpDirection = _cursor.getInt(_cursorIndexOfDirection);
        _result.setDirection(_tmpDirection);
        final String _tmpCameraMake;
        if (_cursor.isNull(_cursorIndexOfCameraMake)) {
          _tmpCameraMake = null;
        } else {
          _tmpCameraMake = _cursor.getString(_cursorIndexOfCameraMake);
        }
        _result.setCameraMake(_tmpCameraMake);
        final String _tmpCameraModel;
        if (_cursor.isNull(_cursorIndexOfCameraModel)) {
          _tmpCameraModel = null;
        } else {
          _tmpCameraModel = _cursor.getString(_cursorIndexOfCameraModel);
        }
        _result.setCameraModel(_tmpCameraModel);
        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
        _result.setWidth(_tmpWidth);
        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
        _result.setHeight(_tmpHeight);
        _result.setEncodingType(PhotoEncodingTypeConverter.intToType(_cursor.getInt(_cursorIndexOfEncodingType)));
        final String _tmpCaption;
        if (_cursor.isNull(_cursorIndexOfCaption)) {
          _tmpCaption = null;
        } else {
          _tmpCaption = _cursor.getString(_cursorIndexOfCaption);
        }
        _result.setCaption(_tmpCaption);
        _result.setPriority(PriorityConverter.intToPriority(_cursor.getInt(_cursorIndexOfPriority)));
        final String _tmpOriginalLocationJSON;
        if (_cursor.isNull(_cursorIndexOfOriginalLocationJSON)) {
          _tmpOriginalLocationJSON = null;
        } else {
          _tmpOriginalLocationJSON = _cursor.getString(_cursorIndexOfOriginalLocationJSON);
        }
        _result.setOriginalLocationJSON(JSONConverter.toJSON(_tmpOriginalLocationJSON));
        final String _tmpVoiceCaptionFile;
        if (_cursor.isNull(_cursorIndexOfVoiceCaptionFile)) {
          _tmpVoiceCaptionFile = null;
        } else {
          _tmpVoiceCaptionFile = _cursor.getString(_cursorIndexOfVoiceCaptionFile);
        }
        _result.setVoiceCaptionFile(_tmpVoiceCaptionFile);
        final Boolean _tmpIsImported;
        final Integer _tmpIsImportedValue;
        if (_cursor.isNull(_cursorIndexOfIsImported)) {
          _tmpIsImportedValue = null;
        } else {
          _tmpIsImportedValue = _cursor.getInt(_cursorIndexOfIsImported);
        }
        if (_tmpIsImportedValue == null) {
          _tmpIsImported = null;
        } else {
          _tmpIsImported = _tmpIsImportedValue != 0;
        }
        _result.setIsImported(_tmpIsImported);
        final String _tmpXmpJson;
        if (_cursor.isNull(_cursorIndexOfXmpJson)) {
          _tmpXmpJson = null;
        } else {
          _tmpXmpJson = _cursor.getString(_cursorIndexOfXmpJson);
        }
        _result.setXmpJson(_tmpXmpJson);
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
        // Dates here go through explicit Date temporaries before the setter; this is the same
        // conversion as elsewhere, split into two named steps.
        final Date _tmpCreatedDate;
        final Long _tmpCreatedDateMillis;
        if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
          _tmpCreatedDateMillis = null;
        } else {
          _tmpCreatedDateMillis = _cursor.getLong(_cursorIndexOfCreatedDate);
        }
        _tmpCreatedDate = DateConverter.toDate(_tmpCreatedDateMillis);
        _result.setCreatedDate(_tmpCreatedDate);
        final boolean _tmpReadyToUpload;
        final int _tmpReadyToUploadValue;
        _tmpReadyToUploadValue = _cursor.getInt(_cursorIndexOfReadyToUpload);
        _tmpReadyToUpload = _tmpReadyToUploadValue != 0;
        _result.setReadyToUpload(_tmpReadyToUpload);
        final Date _tmpReceivedAtServerDate;
        final Long _tmpReceivedAtServerDateMillis;
        if (_cursor.isNull(_cursorIndexOfReceivedAtServerDate)) {
          _tmpReceivedAtServerDateMillis = null;
        } else {
          _tmpReceivedAtServerDateMillis = _cursor.getLong(_cursorIndexOfReceivedAtServerDate);
        }
        _tmpReceivedAtServerDate = DateConverter.toDate(_tmpReceivedAtServerDateMillis);
        _result.setReceivedAtServerDate(_tmpReceivedAtServerDate);
        final Date _tmpAddedToASignDate;
        final Long _tmpAddedToAsignDateMillis;
        if (_cursor.isNull(_cursorIndexOfAddedToAsignDate)) {
          _tmpAddedToAsignDateMillis = null;
        } else {
          _tmpAddedToAsignDateMillis = _cursor.getLong(_cursorIndexOfAddedToAsignDate);
        }
        _tmpAddedToASignDate = DateConverter.toDate(_tmpAddedToAsignDateMillis);
        _result.setAddedToAsignDate(_tmpAddedToASignDate);
        final Date _tmpSentToServerDate;
        final Long _tmpSentToServerDateMillis;
        if (_cursor.isNull(_cursorIndexOfSentToServerDate)) {
          _tmpSentToServerDateMillis = null;
        } else {
          _tmpSentToServerDateMillis = _cursor.getLong(_cursorIndexOfSentToServerDate);
        }
        _tmpSentToServerDate = DateConverter.toDate(_tmpSentToServerDateMillis);
        _result.setSentToServerDate(_tmpSentToServerDate);
        final Date _tmpGeoLocationDate;
        final Long _tmpGeoLocationDateMillis;
        if (_cursor.isNull(_cursorIndexOfGeoLocationDate)) {
          _tmpGeoLocationDateMillis = null;
        } else {
          _tmpGeoLocationDateMillis = _cursor.getLong(_cursorIndexOfGeoLocationDate);
        }
        _tmpGeoLocationDate = DateConverter.toDate(_tmpGeoLocationDateMillis);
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
        // server_uri is copied as stored, so the caller can tell whether the match came from an
        // exact URI, the pattern, or an empty or NULL value.
        _result.setServerURI(_tmpServerURI);
        final boolean _tmpIsDeleted;
        final int _tmpIsDeletedValue;
        _tmpIsDeletedValue = _cursor.getInt(_cursorIndexOfIsDeleted);
        _tmpIsDeleted = _tmpIsDeletedValue != 0;
        _result.setDeleted(_tmpIsDeleted);
        final boolean _tmpIsDeletedOnServer;
        final int _tmpIsDeletedOnServerValue;
        _tmpIsDeletedOnServerValue = _cursor.getInt(_cursorIndexOfIsDeletedOnServer);
        _tmpIsDeletedOnServer = _tmpIsDeletedOnServerValue != 0;
        _result.setDeletedOnServer(_tmpIsDeletedOnServer);
        final boolean _tmpIsUploadingNow;
        final int _tmpIsUploadingNowValue;
        _tmpIsUploadingNowValue = _cursor.getInt(_cursorIndexOfIsUploadingNow);
        _tmpIsUploadingNow = _tmpIsUploadingNowValue != 0;
        _result.setUploadingNow(_tmpIsUploadingNow);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Runs any caller-built query and maps each row with the lenient converter below, so the SELECT
   * may return only some columns, or extra ones that are ignored. The query is not released here;
   * whoever built it keeps ownership.
   */
  @Override
  List<PhotoObservation> getWithRawQuery(final SupportSQLiteQuery query) {
    // Checked before running, so raw queries follow the same transaction rule as the fixed ones.
    __db.assertNotSuspendingTransaction();
    // The caller's SupportSQLiteQuery supplies both the SQL and its bound arguments; this method
    // adds none.
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      // Pre-sized from the row count; an empty result gives an empty list.
      final List<PhotoObservation> _result = new ArrayList<PhotoObservation>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PhotoObservation _item;
        // Each row goes to the cursor converter, which looks the column indexes up again for every
        // row, because it takes only the cursor.
        _item = __entityCursorConverter_galdetoAsignClientDatabaseroomObservationPhotoObservation(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Only the cursor is closed. The SupportSQLiteQuery came from the caller and is left for the
      // caller to manage.
      _cursor.close();
    }
  }

  /**
   * Lists the type converter classes that must be supplied to the database from outside. None are
   * needed, because every converter used here is called through static methods.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Builds one PhotoObservation from the cursor's current row for getWithRawQuery. Each column is
   * found with getColumnIndex, which returns -1 when the column is absent, and a missing column
   * leaves that field at whatever new PhotoObservation() sets.
   */
  private PhotoObservation __entityCursorConverter_galdetoAsignClientDatabaseroomObservationPhotoObservation(
      final Cursor cursor) {
    // Indexes are resolved on every call, because a raw query's columns are not known in advance.
    // A SELECT that renames a column with an alias leaves the matching field unset.
    final int columnIndexOfGr4ServerID = cursor.getColumnIndex("gr4_server_id");
    final int columnIndexOfPreviewID = cursor.getColumnIndex("preview_id");
    final int columnIndexOfFilename = cursor.getColumnIndex("filename");
    final int columnIndexOfOriginalFileSize = cursor.getColumnIndex("original_file_size");
    final int columnIndexOfDirection = cursor.getColumnIndex("direction");
    final int columnIndexOfCameraMake = cursor.getColumnIndex("camera_make");
    final int columnIndexOfCameraModel = cursor.getColumnIndex("camera_model");
    final int columnIndexOfWidth = cursor.getColumnIndex("width");
    final int columnIndexOfHeight = cursor.getColumnIndex("height");
    final int columnIndexOfEncodingType = cursor.getColumnIndex("encoding_type");
    final int columnIndexOfCaption = cursor.getColumnIndex("caption");
    final int columnIndexOfPriority = cursor.getColumnIndex("priority");
    final int columnIndexOfOriginalLocationJSON = cursor.getColumnIndex("original_location_json");
    final int columnIndexOfVoiceCaptionFile = cursor.getColumnIndex("voice_caption_file");
    final int columnIndexOfIsImported = cursor.getColumnIndex("is_imported");
    final int columnIndexOfXmpJson = cursor.getColumnIndex("xmp_json");
    final int columnIndexOfId = cursor.getColumnIndex("_id");
    final int columnIndexOfDataHash = cursor.getColumnIndex("data_hash");
    final int columnIndexOfTypeEnum = cursor.getColumnIndex("type");
    final int columnIndexOfCreatedDate = cursor.getColumnIndex("created_date");
    final int columnIndexOfReadyToUpload = cursor.getColumnIndex("ready_to_upload");
    final int columnIndexOfReceivedAtServerDate = cursor.getColumnIndex("received_at_server_date");
    final int columnIndexOfAddedToAsignDate = cursor.getColumnIndex("added_to_asign_date");
    final int columnIndexOfSentToServerDate = cursor.getColumnIndex("sent_to_server_date");
    final int columnIndexOfGeoLocationDate = cursor.getColumnIndex("geo_loc_date");
    final int columnIndexOfLatitude = cursor.getColumnIndex("latitude");
    final int columnIndexOfLongitude = cursor.getColumnIndex("longitude");
    final int columnIndexOfAccuracy = cursor.getColumnIndex("accuracy");
    final int columnIndexOfAltitude = cursor.getColumnIndex("altitude");
    final int columnIndexOfGeoProvider = cursor.getColumnIndex("geo_provider");
    final int columnIndexOfSignature = cursor.getColumnIndex("signature");
    final int columnIndexOfUsername = cursor.getColumnIndex("username");
    final int columnIndexOfServerURI = cursor.getColumnIndex("server_uri");
    final int columnIndexOfIsDeleted = cursor.getColumnIndex("is_deleted");
    final int columnIndexOfIsDeletedOnServer = cursor.getColumnIndex("is_deleted_on_server");
    final int columnIndexOfIsUploadingNow = cursor.getColumnIndex("is_uploading");
    // Created before any column is read, so fields for missing columns keep the object's own
    // initial values.
    final PhotoObservation _entity = new PhotoObservation();
    // The -1 guard takes the place of the throw used by the fixed queries. For a query selecting
    // only _id and filename, just those two fields are set.
    if (columnIndexOfGr4ServerID != -1) {
      final long _tmpGr4ServerID;
      _tmpGr4ServerID = cursor.getLong(columnIndexOfGr4ServerID);
      _entity.setGr4ServerID(_tmpGr4ServerID);
    }
    if (columnIndexOfPreviewID != -1) {
      final long _tmpPreviewID;
      _tmpPreviewID = cursor.getLong(columnIndexOfPreviewID);
      _entity.setPreviewID(_tmpPreviewID);
    }
    if (columnIndexOfFilename != -1) {
      final String _tmpFilename;
      if (cursor.isNull(columnIndexOfFilename)) {
        _tmpFilename = null;
      } else {
        _tmpFilename = cursor.getString(columnIndexOfFilename);
      }
      _entity.setFilename(_tmpFilename);
    }
    if (columnIndexOfOriginalFileSize != -1) {
      final long _tmpOriginalFileSize;
      _tmpOriginalFileSize = cursor.getLong(columnIndexOfOriginalFileSize);
      _entity.setOriginalFileSize(_tmpOriginalFileSize);
    }
    if (columnIndexOfDirection != -1) {
      final int _tmpDirection;
      _tmpDirection = cursor.getInt(columnIndexOfDirection);
      _entity.setDirection(_tmpDirection);
    }
    if (columnIndexOfCameraMake != -1) {
      final String _tmpCameraMake;
      if (cursor.isNull(columnIndexOfCameraMake)) {
        _tmpCameraMake = null;
      } else {
        _tmpCameraMake = cursor.getString(columnIndexOfCameraMake);
      }
      _entity.setCameraMake(_tmpCameraMake);
    }
    if (columnIndexOfCameraModel != -1) {
      final String _tmpCameraModel;
      if (cursor.isNull(columnIndexOfCameraModel)) {
        _tmpCameraModel = null;
      } else {
        _tmpCameraModel = cursor.getString(columnIndexOfCameraModel);
      }
      _entity.setCameraModel(_tmpCameraModel);
    }
    if (columnIndexOfWidth != -1) {
      final int _tmpWidth;
      _tmpWidth = cursor.getInt(columnIndexOfWidth);
      _entity.setWidth(_tmpWidth);
    }
    if (columnIndexOfHeight != -1) {
      final int _tmpHeight;
      _tmpHeight = cursor.getInt(columnIndexOfHeight);
      _entity.setHeight(_tmpHeight);
    }
    if (columnIndexOfEncodingType != -1) {
      // When encoding_type is present it is decoded through the same converter as in the fixed
      // readers. When absent, the setter is not called at all.
      _entity.setEncodingType(PhotoEncodingTypeConverter.intToType(cursor.getInt(columnIndexOfEncodingType)));
    }
    if (columnIndexOfCaption != -1) {
      final String _tmpCaption;
      if (cursor.isNull(columnIndexOfCaption)) {
        _tmpCaption = null;
      } else {
        _tmpCaption = cursor.getString(columnIndexOfCaption);
      }
      _entity.setCaption(_tmpCaption);
    }
    if (columnIndexOfPriority != -1) {
      _entity.setPriority(PriorityConverter.intToPriority(cursor.getInt(columnIndexOfPriority)));
    }
    if (columnIndexOfOriginalLocationJSON != -1) {
      final String _tmpOriginalLocationJSON;
      if (cursor.isNull(columnIndexOfOriginalLocationJSON)) {
        _tmpOriginalLocationJSON = null;
      } else {
        _tmpOriginalLocationJSON = cursor.getString(columnIndexOfOriginalLocationJSON);
      }
      _entity.setOriginalLocationJSON(JSONConverter.toJSON(_tmpOriginalLocationJSON));
    }
    if (columnIndexOfVoiceCaptionFile != -1) {
      final String _tmpVoiceCaptionFile;
      if (cursor.isNull(columnIndexOfVoiceCaptionFile)) {
        _tmpVoiceCaptionFile = null;
      } else {
        _tmpVoiceCaptionFile = cursor.getString(columnIndexOfVoiceCaptionFile);
      }
      _entity.setVoiceCaptionFile(_tmpVoiceCaptionFile);
    }
    // The nullable is_imported flag keeps its three states here too: NULL gives null, 0 gives
    // false, and anything else gives true.
    if (columnIndexOfIsImported != -1) {
      final Boolean _tmpIsImported;
      final Integer _tmpIsImportedValue;
      if (cursor.isNull(columnIndexOfIsImported)) {
        _tmpIsImportedValue = null;
      } else {
        _tmpIsImportedValue = cursor.getInt(columnIndexOfIsImported);
      }
      if (_tmpIsImportedValue == null) {
        _tmpIsImported = null;
      } else {
        _tmpIsImported = _tmpIsImportedValue != 0;
      }
      _entity.setIsImported(_tmpIsImported);
    }
    if (columnIndexOfXmpJson != -1) {
      final String _tmpXmpJson;
      if (cursor.isNull(columnIndexOfXmpJson)) {
        _tmpXmpJson = null;
      } else {
        _tmpXmpJson = cursor.getString(columnIndexOfXmpJson);
      }
      _entity.setXmpJson(_tmpXmpJson);
    }
    // A projection without _id leaves the object's id at its initial value, so such an object does
    // not address its source row when passed to update or delete.
    if (columnIndexOfId != -1) {
      final long _tmpId;
      _tmpId = cursor.getLong(columnIndexOfId);
      _entity.setId(_tmpId);
    }
    if (columnIndexOfDataHash != -1) {
      final String _tmpDataHash;
      if (cursor.isNull(columnIndexOfDataHash)) {
        _tmpDataHash = null;
      } else {
        _tmpDataHash = cursor.getString(columnIndexOfDataHash);
      }
      _entity.setDataHash(_tmpDataHash);
    }
    if (columnIndexOfTypeEnum != -1) {
      _entity.setTypeEnum(ObservationTypeConverter.intToType(cursor.getInt(columnIndexOfTypeEnum)));
    }
    // Date columns, when present, are handled as in the fixed readers: NULL becomes a null Long
    // that is passed to DateConverter.toDate.
    if (columnIndexOfCreatedDate != -1) {
      final Date _tmpCreatedDate;
      final Long _tmpCreatedDateMillis;
      if (cursor.isNull(columnIndexOfCreatedDate)) {
        _tmpCreatedDateMillis = null;
      } else {
        _tmpCreatedDateMillis = cursor.getLong(columnIndexOfCreatedDate);
      }
      _tmpCreatedDate = DateConverter.toDate(_tmpCreatedDateMillis);
      _entity.setCreatedDate(_tmpCreatedDate);
    }
    // When a raw query leaves out a flag column, the object keeps its initial flag. Passing that
    // object to update writes the initial value over the stored one, since the update adapter
    // binds every field.
    if (columnIndexOfReadyToUpload != -1) {
      final boolean _tmpReadyToUpload;
      final int _tmpReadyToUploadValue;
      _tmpReadyToUploadValue = cursor.getInt(columnIndexOfReadyToUpload);
      _tmpReadyToUpload = _tmpReadyToUploadValue != 0;
      _entity.setReadyToUpload(_tmpReadyToUpload);
    }
    if (columnIndexOfReceivedAtServerDate != -1) {
      final Date _tmpReceivedAtServerDate;
      final Long _tmpReceivedAtServerDateMillis;
      if (cursor.isNull(columnIndexOfReceivedAtServerDate)) {
        _tmpReceivedAtServerDateMillis = null;
      } else {
        _tmpReceivedAtServerDateMillis = cursor.getLong(columnIndexOfReceivedAtServerDate);
      }
      _tmpReceivedAtServerDate = DateConverter.toDate(_tmpReceivedAtServerDateMillis);
      _entity.setReceivedAtServerDate(_tmpReceivedAtServerDate);
    }
    if (columnIndexOfAddedToAsignDate != -1) {
      final Date _tmpAddedToASignDate;
      final Long _tmpAddedToAsignDateMillis;
      if (cursor.isNull(columnIndexOfAddedToAsignDate)) {
        _tmpAddedToAsignDateMillis = null;
      } else {
        _tmpAddedToAsignDateMillis = cursor.getLong(columnIndexOfAddedToAsignDate);
      }
      _tmpAddedToASignDate = DateConverter.toDate(_tmpAddedToAsignDateMillis);
      _entity.setAddedToAsignDate(_tmpAddedToASignDate);
    }
    if (columnIndexOfSentToServerDate != -1) {
      final Date _tmpSentToServerDate;
      final Long _tmpSentToServerDateMillis;
      if (cursor.isNull(columnIndexOfSentToServerDate)) {
        _tmpSentToServerDateMillis = null;
      } else {
        _tmpSentToServerDateMillis = cursor.getLong(columnIndexOfSentToServerDate);
      }
      _tmpSentToServerDate = DateConverter.toDate(_tmpSentToServerDateMillis);
      _entity.setSentToServerDate(_tmpSentToServerDate);
    }
    if (columnIndexOfGeoLocationDate != -1) {
      final Date _tmpGeoLocationDate;
      final Long _tmpGeoLocationDateMillis;
      if (cursor.isNull(columnIndexOfGeoLocationDate)) {
        _tmpGeoLocationDateMillis = null;
      } else {
        _tmpGeoLocationDateMillis = cursor.getLong(columnIndexOfGeoLocationDate);
      }
      _tmpGeoLocationDate = DateConverter.toDate(_tmpGeoLocationDateMillis);
      _entity.setGeoLocationDate(_tmpGeoLocationDate);
    }
    if (columnIndexOfLatitude != -1) {
      final double _tmpLatitude;
      _tmpLatitude = cursor.getDouble(columnIndexOfLatitude);
      _entity.setLatitude(_tmpLatitude);
    }
    if (columnIndexOfLongitude != -1) {
      final double _tmpLongitude;
      _tmpLongitude = cursor.getDouble(columnIndexOfLongitude);
      _entity.setLongitude(_tmpLongitude);
    }
    if (columnIndexOfAccuracy != -1) {
      final float _tmpAccuracy;
      _tmpAccuracy = cursor.getFloat(columnIndexOfAccuracy);
      _entity.setAccuracy(_tmpAccuracy);
    }
    if (columnIndexOfAltitude != -1) {
      final double _tmpAltitude;
      _tmpAltitude = cursor.getDouble(columnIndexOfAltitude);
      _entity.setAltitude(_tmpAltitude);
    }
    if (columnIndexOfGeoProvider != -1) {
      final String _tmpGeoProvider;
      if (cursor.isNull(columnIndexOfGeoProvider)) {
        _tmpGeoProvider = null;
      } else {
        _tmpGeoProvider = cursor.getString(columnIndexOfGeoProvider);
      }
      _entity.setGeoProvider(_tmpGeoProvider);
    }
    if (columnIndexOfSignature != -1) {
      final String _tmpSignature;
      if (cursor.isNull(columnIndexOfSignature)) {
        _tmpSignature = null;
      } else {
        _tmpSignature = cursor.getString(columnIndexOfSignature);
      }
      _entity.setSignature(_tmpSignature);
    }
    if (columnIndexOfUsername != -1) {
      final String _tmpUsername;
      if (cursor.isNull(columnIndexOfUsername)) {
        _tmpUsername = null;
      } else {
        _tmpUsername = cursor.getString(columnIndexOfUsername);
      }
      _entity.setUsername(_tmpUsername);
    }
    if (columnIndexOfServerURI != -1) {
      final String _tmpServerURI;
      if (cursor.isNull(columnIndexOfServerURI)) {
        _tmpServerURI = null;
      } else {
        _tmpServerURI = cursor.getString(columnIndexOfServerURI);
      }
      _entity.setServerURI(_tmpServerURI);
    }
    // is_deleted is copied only if selected. Raw queries apply whatever deletion filter their own
    // SQL contains, and this method adds none.
    if (columnIndexOfIsDeleted != -1) {
      final boolean _tmpIsDeleted;
      final int _tmpIsDeletedValue;
      _tmpIsDeletedValue = cursor.getInt(columnIndexOfIsDeleted);
      _tmpIsDeleted = _tmpIsDeletedValue != 0;
      _entity.setDeleted(_tmpIsDeleted);
    }
    if (columnIndexOfIsDeletedOnServer != -1) {
      final boolean _tmpIsDeletedOnServer;
      final int _tmpIsDeletedOnServerValue;
      _tmpIsDeletedOnServerValue = cursor.getInt(columnIndexOfIsDeletedOnServer);
      _tmpIsDeletedOnServer = _tmpIsDeletedOnServerValue != 0;
      _entity.setDeletedOnServer(_tmpIsDeletedOnServer);
    }
    if (columnIndexOfIsUploadingNow != -1) {
      final boolean _tmpIsUploadingNow;
      final int _tmpIsUploadingNowValue;
      _tmpIsUploadingNowValue = cursor.getInt(columnIndexOfIsUploadingNow);
      _tmpIsUploadingNow = _tmpIsUploadingNowValue != 0;
      _entity.setUploadingNow(_tmpIsUploadingNow);
    }
    // The entity is returned even when none of the known columns were present, so an empty or
    // unrelated projection yields objects holding only initial values.
    return _entity;
  }
}
