/*
 * Writes, changes and reads video observation records in the SQLite table VideoObservation,
 * mapping its 38 columns to the getters and setters of VideoObservation. Three entity adapters and
 * one shared statement are built once in the constructor. The insert, delete, update and clear-all
 * methods each use one of them inside a transaction of their own on the shared RoomDatabase. Each
 * read compiles a pooled query, binds its arguments and looks up every column index by name. It
 * then copies each row into a fresh VideoObservation, turning stored integers back into booleans,
 * priorities, types and dates, and stored text back into JSON. Each read closes its cursor and
 * releases its query in a finally block.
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

import galdeto.asign.client.databaseroom.converters.DateConverter;
import galdeto.asign.client.databaseroom.converters.JSONConverter;
import galdeto.asign.client.databaseroom.converters.ObservationTypeConverter;
import galdeto.asign.client.databaseroom.converters.PriorityConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Concrete data access object for VideoObservation rows. It keeps no row data of its own, only the
 * database handle and the statement holders built in the constructor, so one instance can serve
 * many calls.
 */
public final class VideoObservationDao_Impl extends VideoObservationDao {
  /**
   * Database handle shared by every adapter and query in this class. It supplies the transactions,
   * the compiled statements and the query execution that every method relies on.
   */
  private final RoomDatabase __db;

  /**
   * Holds the INSERT for a whole VideoObservation and binds an entity into it. Only insert uses
   * it.
   */
  private final EntityInsertionAdapter<VideoObservation> __insertionAdapterOfVideoObservation;

  /**
   * Holds the DELETE that targets one row by _id. Only delete uses it, and only the entity's id is
   * read from the object passed in.
   */
  private final EntityDeletionOrUpdateAdapter<VideoObservation> __deletionAdapterOfVideoObservation;

  /**
   * Holds the UPDATE that rewrites all 38 columns of the row whose _id matches. Only update uses
   * it.
   */
  private final EntityDeletionOrUpdateAdapter<VideoObservation> __updateAdapterOfVideoObservation;

  /**
   * Compiled DELETE of every row. deleteAllVideos borrows it with acquire and hands it back with
   * release, so the SQL is not recompiled on each call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllVideos;

  /**
   * Builds the four statement holders against the given database. No SQL runs here: each
   * createQuery string is compiled only when its statement is first acquired, so a wrong column
   * name shows up on first use, not at construction.
   */
  public VideoObservationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfVideoObservation = new EntityInsertionAdapter<VideoObservation>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR ABORT makes a constraint clash, such as a duplicate key, abort this statement
        // and throw; insert then rolls its transaction back. The nineteenth placeholder is wrapped
        // in nullif(?, 0), so an entity whose id is 0 puts NULL in _id, while any other id, say
        // 42, is written as 42. The order of this column list fixes every bind position used
        // below.
        return "INSERT OR ABORT INTO `VideoObservation` (`gr4_server_id`,`storyboard_id`,`filename`,`original_file_size`,`width`,`height`,`fps`,`frame_count`,`duration_millis`,`thumbnail_file`,`is_decrypted`,`direction`,`caption`,`priority`,`original_location_json`,`voice_caption_file`,`is_imported`,`xmp_json`,`_id`,`data_hash`,`type`,`created_date`,`ready_to_upload`,`received_at_server_date`,`added_to_asign_date`,`sent_to_server_date`,`geo_loc_date`,`latitude`,`longitude`,`accuracy`,`altitude`,`geo_provider`,`signature`,`username`,`server_uri`,`is_deleted`,`is_deleted_on_server`,`is_uploading`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Copies one entity into the statement's 38 placeholders. Each position must match the
      // column at the same place in the INSERT list, so adding or moving a column means
      // renumbering every later bind here and in the update adapter.
      @Override
      public void bind(SupportSQLiteStatement stmt, VideoObservation value) {
        // The two server and storyboard ids go to positions 1 and 2 as integers with no null case.
        // The same holds for the file size, width, height, frame count and duration that follow.
        stmt.bindLong(1, value.getGr4ServerID());
        stmt.bindLong(2, value.getStoryboardID());
        // Nullable text follows one pattern throughout: a null getter result binds SQL NULL, and
        // anything else binds the string. An empty filename is therefore stored as '' and stays
        // distinct from NULL.
        if (value.getFilename() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFilename());
        }
        stmt.bindLong(4, value.getOriginalFileSize());
        stmt.bindLong(5, value.getWidth());
        stmt.bindLong(6, value.getHeight());
        // The frame rate is bound as a REAL through bindDouble. The readers narrow it back with
        // getFloat, so extra double precision is not kept across a round trip.
        stmt.bindDouble(7, value.getFps());
        stmt.bindLong(8, value.getFrameCount());
        stmt.bindLong(9, value.getDurationMillis());
        if (value.getThumbnailFile() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getThumbnailFile());
        }
        // is_decrypted is stored as 1 for true and 0 for false. The readers treat any non-zero
        // stored integer as true.
        final int _tmp;
        _tmp = value.isDecrypted() ? 1 : 0;
        stmt.bindLong(11, _tmp);
        // Direction is bound as a plain integer with no null case and is read back with getInt.
        stmt.bindLong(12, value.getDirection());
        if (value.getCaption() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getCaption());
        }
        // The priority becomes an int through PriorityConverter.priorityToInt and is restored by
        // intToPriority. The two must keep the same mapping for a row to come back with the
        // priority it was saved with.
        final int _tmp_1;
        _tmp_1 = PriorityConverter.priorityToInt(value.getPriority());
        stmt.bindLong(14, _tmp_1);
        // The location JSON is turned into text by JSONConverter.toString. A null result stores
        // NULL, and any other result stores the text.
        final String _tmp_2;
        _tmp_2 = JSONConverter.toString(value.getOriginalLocationJSON());
        if (_tmp_2 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, _tmp_2);
        }
        if (value.getVoiceCaptionFile() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getVoiceCaptionFile());
        }
        // is_imported keeps three states: a null Boolean binds NULL, true binds 1 and false binds
        // 0. The readers restore null, true and false from exactly those values.
        final Integer _tmp_3;
        if (value.getIsImported() == null) {
          _tmp_3 = null;
        } else {
          _tmp_3 = value.getIsImported() ? 1 : 0;
        }
        if (_tmp_3 == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, _tmp_3);
        }
        // The XMP JSON is kept as the plain string the entity holds; unlike the location JSON, no
        // converter touches it.
        if (value.getXmpJson() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getXmpJson());
        }
        // Position 19 feeds the nullif(?, 0) wrapper. An id of 0 becomes NULL, and a set id such
        // as 7 stays 7. insert returns the row id the database reports, which the caller can store
        // back on the entity for later updates and deletes.
        stmt.bindLong(19, value.getId());
        // The data hash is stored as given; getByDataHash later compares it with equality, so a
        // null hash here can never be found by that lookup.
        if (value.getDataHash() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getDataHash());
        }
        // The observation type is stored as the int from ObservationTypeConverter.typeToInt, with
        // no null case.
        final int _tmp_4;
        _tmp_4 = ObservationTypeConverter.typeToInt(value.getTypeEnum());
        stmt.bindLong(21, _tmp_4);
        // Each Date goes through DateConverter.toTimestamp, and a null result binds NULL. Several
        // lookups depend on this: the IS NULL tests on received_at_server_date decide whether a
        // row still counts as unsent.
        final Long _tmp_5;
        _tmp_5 = DateConverter.toTimestamp(value.getCreatedDate());
        if (_tmp_5 == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindLong(22, _tmp_5);
        }
        final int _tmp_6;
        _tmp_6 = value.isReadyToUpload() ? 1 : 0;
        stmt.bindLong(23, _tmp_6);
        // received_at_server_date is the column the unsent and to-upload queries require to be
        // NULL. Once a non-null timestamp is stored here, the row drops out of both lists.
        final Long _tmp_7;
        _tmp_7 = DateConverter.toTimestamp(value.getReceivedAtServerDate());
        if (_tmp_7 == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindLong(24, _tmp_7);
        }
        // added_to_asign_date is the column the date-range query compares with BETWEEN. A row
        // whose date converts to null is stored as NULL and is never in range.
        final Long _tmp_8;
        _tmp_8 = DateConverter.toTimestamp(value.getAddedToAsignDate());
        if (_tmp_8 == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindLong(25, _tmp_8);
        }
        final Long _tmp_9;
        _tmp_9 = DateConverter.toTimestamp(value.getSentToServerDate());
        if (_tmp_9 == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindLong(26, _tmp_9);
        }
        final Long _tmp_10;
        _tmp_10 = DateConverter.toTimestamp(value.getGeoLocationDate());
        if (_tmp_10 == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindLong(27, _tmp_10);
        }
        // Latitude, longitude, accuracy and altitude are bound as REAL with no null case. The
        // readers restore accuracy as a float and the other three as doubles.
        stmt.bindDouble(28, value.getLatitude());
        stmt.bindDouble(29, value.getLongitude());
        stmt.bindDouble(30, value.getAccuracy());
        stmt.bindDouble(31, value.getAltitude());
        if (value.getGeoProvider() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getGeoProvider());
        }
        // The signature is stored as text and is the key that getBySignature matches exactly.
        if (value.getSignature() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getSignature());
        }
        // The username feeds the ownership test in the list queries. A NULL or empty username here
        // makes the row visible to every user those queries are asked about.
        if (value.getUsername() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getUsername());
        }
        // The server URI feeds the server test in _getAllUndeletedForUserAndServer. A NULL or ''
        // value there matches any server.
        if (value.getServerURI() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.getServerURI());
        }
        // The three flags at positions 36 to 38 are stored as 1 or 0. The list queries compare
        // is_deleted and is_deleted_on_server with 0, which matches the false written here.
        final int _tmp_11;
        _tmp_11 = value.isDeleted() ? 1 : 0;
        stmt.bindLong(36, _tmp_11);
        final int _tmp_12;
        _tmp_12 = value.isDeletedOnServer() ? 1 : 0;
        stmt.bindLong(37, _tmp_12);
        // The uploading flag is stored like the others, but no query in this class filters on it.
        final int _tmp_13;
        _tmp_13 = value.isUploadingNow() ? 1 : 0;
        stmt.bindLong(38, _tmp_13);
      }
    };
    // Deletes by primary key only. Every field of the passed entity other than its id is ignored.
    this.__deletionAdapterOfVideoObservation = new EntityDeletionOrUpdateAdapter<VideoObservation>(__db) {
      @Override
      public String createQuery() {
        // If no row has the bound id, the statement affects zero rows and raises no error.
        return "DELETE FROM `VideoObservation` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VideoObservation value) {
        stmt.bindLong(1, value.getId());
      }
    };
    // Rewrites every column of the row whose _id equals the entity's id, so the entity passed in
    // must carry all current values, not just the changed ones.
    this.__updateAdapterOfVideoObservation = new EntityDeletionOrUpdateAdapter<VideoObservation>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT throws on a constraint clash, and update then rolls back, leaving the
        // row unchanged. If no row has the id, nothing is written and no error is raised, so
        // update cannot create a row.
        return "UPDATE OR ABORT `VideoObservation` SET `gr4_server_id` = ?,`storyboard_id` = ?,`filename` = ?,`original_file_size` = ?,`width` = ?,`height` = ?,`fps` = ?,`frame_count` = ?,`duration_millis` = ?,`thumbnail_file` = ?,`is_decrypted` = ?,`direction` = ?,`caption` = ?,`priority` = ?,`original_location_json` = ?,`voice_caption_file` = ?,`is_imported` = ?,`xmp_json` = ?,`_id` = ?,`data_hash` = ?,`type` = ?,`created_date` = ?,`ready_to_upload` = ?,`received_at_server_date` = ?,`added_to_asign_date` = ?,`sent_to_server_date` = ?,`geo_loc_date` = ?,`latitude` = ?,`longitude` = ?,`accuracy` = ?,`altitude` = ?,`geo_provider` = ?,`signature` = ?,`username` = ?,`server_uri` = ?,`is_deleted` = ?,`is_deleted_on_server` = ?,`is_uploading` = ? WHERE `_id` = ?";
      }

      // Binds positions 1 to 38 in the same way as the insertion adapter, then binds the id again
      // at 39 for the WHERE clause.
      @Override
      public void bind(SupportSQLiteStatement stmt, VideoObservation value) {
        stmt.bindLong(1, value.getGr4ServerID());
        stmt.bindLong(2, value.getStoryboardID());
        if (value.getFilename() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFilename());
        }
        stmt.bindLong(4, value.getOriginalFileSize());
        stmt.bindLong(5, value.getWidth());
        stmt.bindLong(6, value.getHeight());
        stmt.bindDouble(7, value.getFps());
        stmt.bindLong(8, value.getFrameCount());
        stmt.bindLong(9, value.getDurationMillis());
        if (value.getThumbnailFile() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getThumbnailFile());
        }
        final int _tmp;
        _tmp = value.isDecrypted() ? 1 : 0;
        stmt.bindLong(11, _tmp);
        stmt.bindLong(12, value.getDirection());
        if (value.getCaption() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getCaption());
        }
        final int _tmp_1;
        _tmp_1 = PriorityConverter.priorityToInt(value.getPriority());
        stmt.bindLong(14, _tmp_1);
        final String _tmp_2;
        _tmp_2 = JSONConverter.toString(value.getOriginalLocationJSON());
        if (_tmp_2 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, _tmp_2);
        }
        if (value.getVoiceCaptionFile() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getVoiceCaptionFile());
        }
        // A null isImported on the entity writes NULL here, so an update clears a stored true or
        // false unless the entity still holds it.
        final Integer _tmp_3;
        if (value.getIsImported() == null) {
          _tmp_3 = null;
        } else {
          _tmp_3 = value.getIsImported() ? 1 : 0;
        }
        if (_tmp_3 == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, _tmp_3);
        }
        if (value.getXmpJson() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getXmpJson());
        }
        // _id is also set, to its own value, because the SET list names every column. The same id
        // reaches position 39, so the key never changes through this statement.
        stmt.bindLong(19, value.getId());
        if (value.getDataHash() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getDataHash());
        }
        final int _tmp_4;
        _tmp_4 = ObservationTypeConverter.typeToInt(value.getTypeEnum());
        stmt.bindLong(21, _tmp_4);
        final Long _tmp_5;
        // Every date column is overwritten on update. An entity read earlier still carries its
        // dates, but a new entity with unset dates stores NULL in each of them.
        _tmp_5 = DateConverter.toTimestamp(value.getCreatedDate());
        if (_tmp_5 == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindLong(22, _tmp_5);
        }
        final int _tmp_6;
        _tmp_6 = value.isReadyToUpload() ? 1 : 0;
        stmt.bindLong(23, _tmp_6);
        final Long _tmp_7;
        _tmp_7 = DateConverter.toTimestamp(value.getReceivedAtServerDate());
        if (_tmp_7 == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindLong(24, _tmp_7);
        }
        final Long _tmp_8;
        _tmp_8 = DateConverter.toTimestamp(value.getAddedToAsignDate());
        if (_tmp_8 == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindLong(25, _tmp_8);
        }
        final Long _tmp_9;
        _tmp_9 = DateConverter.toTimestamp(value.getSentToServerDate());
        if (_tmp_9 == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindLong(26, _tmp_9);
        }
        final Long _tmp_10;
        _tmp_10 = DateConverter.toTimestamp(value.getGeoLocationDate());
        if (_tmp_10 == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindLong(27, _tmp_10);
        }
        // The coordinates are overwritten with whatever the entity holds, including 0 when they
        // were never set on it.
        stmt.bindDouble(28, value.getLatitude());
        stmt.bindDouble(29, value.getLongitude());
        stmt.bindDouble(30, value.getAccuracy());
        stmt.bindDouble(31, value.getAltitude());
        if (value.getGeoProvider() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getGeoProvider());
        }
        if (value.getSignature() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getSignature());
        }
        if (value.getUsername() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getUsername());
        }
        if (value.getServerURI() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.getServerURI());
        }
        final int _tmp_11;
        _tmp_11 = value.isDeleted() ? 1 : 0;
        stmt.bindLong(36, _tmp_11);
        final int _tmp_12;
        _tmp_12 = value.isDeletedOnServer() ? 1 : 0;
        stmt.bindLong(37, _tmp_12);
        final int _tmp_13;
        _tmp_13 = value.isUploadingNow() ? 1 : 0;
        stmt.bindLong(38, _tmp_13);
        // The thirty-ninth placeholder is the WHERE _id = ?. An update therefore only finds its
        // row when the entity carries the id the row is stored under, such as the id a read filled
        // in or the id insert returned.
        stmt.bindLong(39, value.getId());
      }
    };
    // Shared statement that empties the table. acquire hands back the cached compiled statement
    // while no other caller holds it, and compiles a separate one if it is already in use.
    this.__preparedStmtOfDeleteAllVideos = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so every row goes, whatever its user, server or flags.
        final String _query = "DELETE FROM VideoObservation";
        return _query;
      }
    };
  }

  /**
   * Inserts one entity and returns its row id. The steps run in a fixed order: guard, begin,
   * insert, mark success, end. If insertAndReturnId throws, for example on the ABORT conflict,
   * setTransactionSuccessful is skipped and endTransaction rolls the insert back.
   */
  @Override
  public long insert(final VideoObservation video) {
    // Room's guard throws here if this blocking call is made while a suspending transaction is
    // open on the database from a context that does not own it.
    __db.assertNotSuspendingTransaction();
    // Starting the transaction before the insert lets endTransaction undo the insert when anything
    // later in the block throws.
    __db.beginTransaction();
    try {
      // Acquires the compiled INSERT, binds the entity and runs executeInsert. The long returned
      // is the new row id, or -1 when SQLite reports that no row was inserted.
      long _result = __insertionAdapterOfVideoObservation.insertAndReturnId(video);
      // This must come after the insert and before endTransaction; without it, the finally block
      // would roll the row back even after a successful insert.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // endTransaction runs on every path: it commits when the transaction was marked successful
      // and rolls back otherwise. If the caller already holds a transaction, this one is nested,
      // and its work is kept only when the outer one commits.
      __db.endTransaction();
    }
  }

  /**
   * Deletes the row whose _id equals the entity's id, inside its own transaction. The row count
   * from handle is dropped, so deleting an entity that is not stored returns without any signal.
   */
  @Override
  public void delete(final VideoObservation video) {
    // Same coroutine guard as in insert, run before the transaction opens.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the id into the shared DELETE, runs it and returns the affected-row count,
      // which is not used here.
      __deletionAdapterOfVideoObservation.handle(video);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Writes all fields of the entity over its stored row using the same transaction pattern as
   * insert. handle's row count is dropped, so an unknown id leaves the table unchanged and no
   * error is raised.
   */
  @Override
  public void update(final VideoObservation video) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Any constraint failure raised by UPDATE OR ABORT leaves the method before
      // setTransactionSuccessful, so the row keeps its old values.
      __updateAdapterOfVideoObservation.handle(video);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Empties the table in one transaction. The statement is acquired before the transaction starts
   * and released in the finally after endTransaction, so it goes back to its holder even when
   * executeUpdateDelete throws.
   */
  @Override
  public void deleteAllVideos() {
    __db.assertNotSuspendingTransaction();
    // The statement is borrowed before beginTransaction, so a failure inside acquire leaves no
    // transaction open.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllVideos.acquire();
    __db.beginTransaction();
    try {
      // Returns the number of rows deleted, which this method does not use; an already empty table
      // simply deletes zero rows.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release must follow every acquire. Otherwise the holder keeps treating its cached
      // statement as in use and compiles a new one on each later call.
      __preparedStmtOfDeleteAllVideos.release(_stmt);
    }
  }

  /**
   * Loads every row, including rows flagged deleted, as new objects. The query has no ORDER BY, so
   * the order is whatever SQLite returns. An empty table gives an empty list, never null.
   */
  @Override
  public List<VideoObservation> getAll() {
    // SELECT * is safe to map by name because each column index below is looked up from the
    // cursor, not assumed from column order.
    final String _sql = "SELECT * FROM VideoObservation";
    // RoomSQLiteQuery.acquire takes a pooled query object sized for the given number of arguments,
    // here 0. The finally block must hand it back with release.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs the query directly. With maybeCopy false, the live cursor is returned rather than an
    // in-memory copy, and with no cancellation signal the query cannot be cancelled midway.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Every column index is resolved once, before the loop. getColumnIndexOrThrow throws if a
      // column is missing, so a table lacking any of the 38 columns fails here rather than filling
      // fields from the wrong data.
      final int _cursorIndexOfGR4ServerID = CursorUtil.getColumnIndexOrThrow(_cursor, "gr4_server_id");
      final int _cursorIndexOfStoryboardID = CursorUtil.getColumnIndexOrThrow(_cursor, "storyboard_id");
      final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
      final int _cursorIndexOfOriginalFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "original_file_size");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfFps = CursorUtil.getColumnIndexOrThrow(_cursor, "fps");
      final int _cursorIndexOfFrameCount = CursorUtil.getColumnIndexOrThrow(_cursor, "frame_count");
      final int _cursorIndexOfDurationMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "duration_millis");
      final int _cursorIndexOfThumbnailFile = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_file");
      final int _cursorIndexOfIsDecrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_decrypted");
      final int _cursorIndexOfDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "direction");
      final int _cursorIndexOfCaption = CursorUtil.getColumnIndexOrThrow(_cursor, "caption");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
      final int _cursorIndexOfOriginalLocationJSON = CursorUtil.getColumnIndexOrThrow(_cursor, "original_location_json");
      final int _cursorIndexOfVoiceCaptionFile = CursorUtil.getColumnIndexOrThrow(_cursor, "voice_caption_file");
      final int _cursorIndexOfIsImported = CursorUtil.getColumnIndexOrThrow(_cursor, "is_imported");
      final int _cursorIndexOfXmpJson = CursorUtil.getColumnIndexOrThrow(_cursor, "xmp_json");
      // _id is located like any other column; this value is what delete and update later bind to
      // find the row again.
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
      // The list is pre-sized from the cursor's row count. A new cursor sits before the first row,
      // so moveToNext visits each row exactly once, starting from the first.
      final List<VideoObservation> _result = new ArrayList<VideoObservation>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final VideoObservation _item;
        // Each row gets a fresh entity filled only through setters, so VideoObservation needs a
        // no-argument constructor and a setter for every mapped column.
        _item = new VideoObservation();
        _item.setGr4ServerID(_cursor.getLong(_cursorIndexOfGR4ServerID));
        _item.setStoryboardID(_cursor.getLong(_cursorIndexOfStoryboardID));
        // isNull is checked before getString, so a NULL text column yields a null field rather
        // than whatever getString would return for it.
        if (_cursor.isNull(_cursorIndexOfFilename)) {
          _item.setFilename(null);
        } else {
          _item.setFilename(_cursor.getString(_cursorIndexOfFilename));
        }
        _item.setOriginalFileSize(_cursor.getLong(_cursorIndexOfOriginalFileSize));
        _item.setWidth(_cursor.getInt(_cursorIndexOfWidth));
        _item.setHeight(_cursor.getInt(_cursorIndexOfHeight));
        // fps was written with bindDouble; getFloat narrows it back to float precision.
        _item.setFps(_cursor.getFloat(_cursorIndexOfFps));
        _item.setFrameCount(_cursor.getInt(_cursorIndexOfFrameCount));
        _item.setDurationMillis(_cursor.getLong(_cursorIndexOfDurationMillis));
        if (_cursor.isNull(_cursorIndexOfThumbnailFile)) {
          _item.setThumbnailFile(null);
        } else {
          _item.setThumbnailFile(_cursor.getString(_cursorIndexOfThumbnailFile));
        }
        // Any non-zero stored integer counts as true: 1 gives true, 0 gives false, and a stray 2
        // would also give true.
        final boolean _tmpIsDecrypted;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsDecrypted);
        _tmpIsDecrypted = _tmp != 0;
        _item.setDecrypted(_tmpIsDecrypted);
        // Direction is read with getInt, matching the integer bound by the adapters.
        _item.setDirection(_cursor.getInt(_cursorIndexOfDirection));
        if (_cursor.isNull(_cursorIndexOfCaption)) {
          _item.setCaption(null);
        } else {
          _item.setCaption(_cursor.getString(_cursorIndexOfCaption));
        }
        final int _tmpPriority;
        _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
        // The stored int is passed to PriorityConverter.intToPriority, which must accept every
        // value priorityToInt can write.
        _item.setPriority(PriorityConverter.intToPriority(_tmpPriority));
        final String _tmp_1;
        // The JSON text is null when the column is NULL, and JSONConverter.toJSON is then called
        // with that null, so the converter decides what a missing location becomes.
        if (_cursor.isNull(_cursorIndexOfOriginalLocationJSON)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfOriginalLocationJSON);
        }
        _item.setOriginalLocationJSON(JSONConverter.toJSON(_tmp_1));
        if (_cursor.isNull(_cursorIndexOfVoiceCaptionFile)) {
          _item.setVoiceCaptionFile(null);
        } else {
          _item.setVoiceCaptionFile(_cursor.getString(_cursorIndexOfVoiceCaptionFile));
        }
        // Two steps keep the three states apart: NULL becomes a null Boolean, 0 becomes false, and
        // any other integer, say 1, becomes true.
        final Boolean _tmpIsImported;
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfIsImported)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfIsImported);
        }
        if (_tmp_2 == null) {
          _tmpIsImported = null;
        } else {
          _tmpIsImported = _tmp_2 != 0;
        }
        _item.setIsImported(_tmpIsImported);
        if (_cursor.isNull(_cursorIndexOfXmpJson)) {
          _item.setXmpJson(null);
        } else {
          _item.setXmpJson(_cursor.getString(_cursorIndexOfXmpJson));
        }
        // The primary key is read as a plain long and is what later update and delete calls will
        // bind.
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        if (_cursor.isNull(_cursorIndexOfDataHash)) {
          _item.setDataHash(null);
        } else {
          _item.setDataHash(_cursor.getString(_cursorIndexOfDataHash));
        }
        final int _tmpTypeEnum;
        _tmpTypeEnum = _cursor.getInt(_cursorIndexOfTypeEnum);
        // The type goes back through ObservationTypeConverter.intToType, the counterpart of
        // typeToInt in the adapters.
        _item.setTypeEnum(ObservationTypeConverter.intToType(_tmpTypeEnum));
        // Each date is read as a Long only when the column is not NULL, and DateConverter.toDate
        // gets null otherwise. The same two steps repeat for the received, added, sent and
        // geolocation dates below.
        final Date _tmpCreatedDate;
        final Long _tmp_3;
        if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfCreatedDate);
        }
        _tmpCreatedDate = DateConverter.toDate(_tmp_3);
        _item.setCreatedDate(_tmpCreatedDate);
        // ready_to_upload comes back as true for any non-zero value, the same rule as the other
        // flags.
        final boolean _tmpReadyToUpload;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfReadyToUpload);
        _tmpReadyToUpload = _tmp_4 != 0;
        _item.setReadyToUpload(_tmpReadyToUpload);
        final Date _tmpReceivedAtServerDate;
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfReceivedAtServerDate)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfReceivedAtServerDate);
        }
        _tmpReceivedAtServerDate = DateConverter.toDate(_tmp_5);
        _item.setReceivedAtServerDate(_tmpReceivedAtServerDate);
        final Date _tmpAddedToAsignDate;
        final Long _tmp_6;
        if (_cursor.isNull(_cursorIndexOfAddedToAsignDate)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getLong(_cursorIndexOfAddedToAsignDate);
        }
        _tmpAddedToAsignDate = DateConverter.toDate(_tmp_6);
        _item.setAddedToAsignDate(_tmpAddedToAsignDate);
        final Date _tmpSentToServerDate;
        final Long _tmp_7;
        if (_cursor.isNull(_cursorIndexOfSentToServerDate)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getLong(_cursorIndexOfSentToServerDate);
        }
        _tmpSentToServerDate = DateConverter.toDate(_tmp_7);
        _item.setSentToServerDate(_tmpSentToServerDate);
        final Date _tmpGeoLocationDate;
        final Long _tmp_8;
        if (_cursor.isNull(_cursorIndexOfGeoLocationDate)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getLong(_cursorIndexOfGeoLocationDate);
        }
        _tmpGeoLocationDate = DateConverter.toDate(_tmp_8);
        _item.setGeoLocationDate(_tmpGeoLocationDate);
        _item.setLatitude(_cursor.getDouble(_cursorIndexOfLatitude));
        _item.setLongitude(_cursor.getDouble(_cursorIndexOfLongitude));
        // Accuracy is narrowed to a float, while latitude, longitude and altitude are read as
        // doubles.
        _item.setAccuracy(_cursor.getFloat(_cursorIndexOfAccuracy));
        _item.setAltitude(_cursor.getDouble(_cursorIndexOfAltitude));
        if (_cursor.isNull(_cursorIndexOfGeoProvider)) {
          _item.setGeoProvider(null);
        } else {
          _item.setGeoProvider(_cursor.getString(_cursorIndexOfGeoProvider));
        }
        if (_cursor.isNull(_cursorIndexOfSignature)) {
          _item.setSignature(null);
        } else {
          _item.setSignature(_cursor.getString(_cursorIndexOfSignature));
        }
        if (_cursor.isNull(_cursorIndexOfUsername)) {
          _item.setUsername(null);
        } else {
          _item.setUsername(_cursor.getString(_cursorIndexOfUsername));
        }
        if (_cursor.isNull(_cursorIndexOfServerURI)) {
          _item.setServerURI(null);
        } else {
          _item.setServerURI(_cursor.getString(_cursorIndexOfServerURI));
        }
        // The deleted, deleted-on-server and uploading flags close the row with the same
        // non-zero-is-true rule.
        final boolean _tmpIsDeleted;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfIsDeleted);
        _tmpIsDeleted = _tmp_9 != 0;
        _item.setDeleted(_tmpIsDeleted);
        final boolean _tmpIsDeletedOnServer;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfIsDeletedOnServer);
        _tmpIsDeletedOnServer = _tmp_10 != 0;
        _item.setDeletedOnServer(_tmpIsDeletedOnServer);
        final boolean _tmpIsUploadingNow;
        final int _tmp_11;
        _tmp_11 = _cursor.getInt(_cursorIndexOfIsUploadingNow);
        _tmpIsUploadingNow = _tmp_11 != 0;
        _item.setUploadingNow(_tmpIsUploadingNow);
        // The filled entity is appended, so the list keeps cursor order.
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed first and the pooled query released after. Both happen even if
      // mapping a row throws, so a failed read does not leak either.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks up one row by _id and maps it field by field as getAll does. It returns null when no row
   * has that id.
   */
  @Override
  public VideoObservation getById(final long id) {
    // A single bound placeholder holds the id, so the same compiled text serves every id.
    final String _sql = "SELECT * FROM VideoObservation WHERE _id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id fills placeholder 1; SQLite counts placeholders from 1, not 0.
    _statement.bindLong(_argIndex, id);
    // The guard runs before the query is executed; by then the pooled query is already bound, and
    // it is released in the finally block.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The indexes are looked up even when no row matches, so a missing column throws here
      // regardless of the id asked for.
      final int _cursorIndexOfGR4ServerID = CursorUtil.getColumnIndexOrThrow(_cursor, "gr4_server_id");
      final int _cursorIndexOfStoryboardID = CursorUtil.getColumnIndexOrThrow(_cursor, "storyboard_id");
      final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
      final int _cursorIndexOfOriginalFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "original_file_size");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfFps = CursorUtil.getColumnIndexOrThrow(_cursor, "fps");
      final int _cursorIndexOfFrameCount = CursorUtil.getColumnIndexOrThrow(_cursor, "frame_count");
      final int _cursorIndexOfDurationMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "duration_millis");
      final int _cursorIndexOfThumbnailFile = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_file");
      final int _cursorIndexOfIsDecrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_decrypted");
      final int _cursorIndexOfDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "direction");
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
      final VideoObservation _result;
      // moveToFirst returns false on an empty result, which leads to the null branch. Otherwise
      // only the first row is mapped.
      if (_cursor.moveToFirst()) {
        _result = new VideoObservation();
        _result.setGr4ServerID(_cursor.getLong(_cursorIndexOfGR4ServerID));
        _result.setStoryboardID(_cursor.getLong(_cursorIndexOfStoryboardID));
        if (_cursor.isNull(_cursorIndexOfFilename)) {
          _result.setFilename(null);
        } else {
          _result.setFilename(_cursor.getString(_cursorIndexOfFilename));
        }
        _result.setOriginalFileSize(_cursor.getLong(_cursorIndexOfOriginalFileSize));
        _result.setWidth(_cursor.getInt(_cursorIndexOfWidth));
        _result.setHeight(_cursor.getInt(_cursorIndexOfHeight));
        _result.setFps(_cursor.getFloat(_cursorIndexOfFps));
        _result.setFrameCount(_cursor.getInt(_cursorIndexOfFrameCount));
        _result.setDurationMillis(_cursor.getLong(_cursorIndexOfDurationMillis));
        if (_cursor.isNull(_cursorIndexOfThumbnailFile)) {
          _result.setThumbnailFile(null);
        } else {
          _result.setThumbnailFile(_cursor.getString(_cursorIndexOfThumbnailFile));
        }
        final boolean _tmpIsDecrypted;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsDecrypted);
        _tmpIsDecrypted = _tmp != 0;
        _result.setDecrypted(_tmpIsDecrypted);
        _result.setDirection(_cursor.getInt(_cursorIndexOfDirection));
        if (_cursor.isNull(_cursorIndexOfCaption)) {
          _result.setCaption(null);
        } else {
          _result.setCaption(_cursor.getString(_cursorIndexOfCaption));
        }
        final int _tmpPriority;
        _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
        _result.setPriority(PriorityConverter.intToPriority(_tmpPriority));
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfOriginalLocationJSON)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfOriginalLocationJSON);
        }
        _result.setOriginalLocationJSON(JSONConverter.toJSON(_tmp_1));
        if (_cursor.isNull(_cursorIndexOfVoiceCaptionFile)) {
          _result.setVoiceCaptionFile(null);
        } else {
          _result.setVoiceCaptionFile(_cursor.getString(_cursorIndexOfVoiceCaptionFile));
        }
        final Boolean _tmpIsImported;
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfIsImported)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfIsImported);
        }
        if (_tmp_2 == null) {
          _tmpIsImported = null;
        } else {
          _tmpIsImported = _tmp_2 != 0;
        }
        _result.setIsImported(_tmpIsImported);
        if (_cursor.isNull(_cursorIndexOfXmpJson)) {
          _result.setXmpJson(null);
        } else {
          _result.setXmpJson(_cursor.getString(_cursorIndexOfXmpJson));
        }
        _result.setId(_cursor.getLong(_cursorIndexOfId));
        if (_cursor.isNull(_cursorIndexOfDataHash)) {
          _result.setDataHash(null);
        } else {
          _result.setDataHash(_cursor.getString(_cursorIndexOfDataHash));
        }
        final int _tmpTypeEnum;
        _tmpTypeEnum = _cursor.getInt(_cursorIndexOfTypeEnum);
        _result.setTypeEnum(ObservationTypeConverter.intToType(_tmpTypeEnum));
        final Date _tmpCreatedDate;
        final Long _tmp_3;
        if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfCreatedDate);
        }
        _tmpCreatedDate = DateConverter.toDate(_tmp_3);
        _result.setCreatedDate(_tmpCreatedDate);
        final boolean _tmpReadyToUpload;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfReadyToUpload);
        _tmpReadyToUpload = _tmp_4 != 0;
        _result.setReadyToUpload(_tmpReadyToUpload);
        final Date _tmpReceivedAtServerDate;
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfReceivedAtServerDate)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfReceivedAtServerDate);
        }
        _tmpReceivedAtServerDate = DateConverter.toDate(_tmp_5);
        _result.setReceivedAtServerDate(_tmpReceivedAtServerDate);
        final Date _tmpAddedToAsignDate;
        final Long _tmp_6;
        if (_cursor.isNull(_cursorIndexOfAddedToAsignDate)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getLong(_cursorIndexOfAddedToAsignDate);
        }
        _tmpAddedToAsignDate = DateConverter.toDate(_tmp_6);
        _result.setAddedToAsignDate(_tmpAddedToAsignDate);
        final Date _tmpSentToServerDate;
        final Long _tmp_7;
        if (_cursor.isNull(_cursorIndexOfSentToServerDate)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getLong(_cursorIndexOfSentToServerDate);
        }
        _tmpSentToServerDate = DateConverter.toDate(_tmp_7);
        _result.setSentToServerDate(_tmpSentToServerDate);
        final Date _tmpGeoLocationDate;
        final Long _tmp_8;
        if (_cursor.isNull(_cursorIndexOfGeoLocationDate)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getLong(_cursorIndexOfGeoLocationDate);
        }
        _tmpGeoLocationDate = DateConverter.toDate(_tmp_8);
        _result.setGeoLocationDate(_tmpGeoLocationDate);
        _result.setLatitude(_cursor.getDouble(_cursorIndexOfLatitude));
        _result.setLongitude(_cursor.getDouble(_cursorIndexOfLongitude));
        _result.setAccuracy(_cursor.getFloat(_cursorIndexOfAccuracy));
        _result.setAltitude(_cursor.getDouble(_cursorIndexOfAltitude));
        if (_cursor.isNull(_cursorIndexOfGeoProvider)) {
          _result.setGeoProvider(null);
        } else {
          _result.setGeoProvider(_cursor.getString(_cursorIndexOfGeoProvider));
        }
        if (_cursor.isNull(_cursorIndexOfSignature)) {
          _result.setSignature(null);
        } else {
          _result.setSignature(_cursor.getString(_cursorIndexOfSignature));
        }
        if (_cursor.isNull(_cursorIndexOfUsername)) {
          _result.setUsername(null);
        } else {
          _result.setUsername(_cursor.getString(_cursorIndexOfUsername));
        }
        if (_cursor.isNull(_cursorIndexOfServerURI)) {
          _result.setServerURI(null);
        } else {
          _result.setServerURI(_cursor.getString(_cursorIndexOfServerURI));
        }
        final boolean _tmpIsDeleted;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfIsDeleted);
        _tmpIsDeleted = _tmp_9 != 0;
        _result.setDeleted(_tmpIsDeleted);
        final boolean _tmpIsDeletedOnServer;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfIsDeletedOnServer);
        _tmpIsDeletedOnServer = _tmp_10 != 0;
        _result.setDeletedOnServer(_tmpIsDeletedOnServer);
        final boolean _tmpIsUploadingNow;
        final int _tmp_11;
        _tmp_11 = _cursor.getInt(_cursorIndexOfIsUploadingNow);
        _tmpIsUploadingNow = _tmp_11 != 0;
        _result.setUploadingNow(_tmpIsUploadingNow);
      } else {
        // A missing row is reported as null, not by an exception, so callers must check the
        // result.
        _result = null;
      }
      // At most one entity is built; the cursor is closed without looking at any further row.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Finds a row by its signature text. A null argument binds NULL, and because signature = NULL is
   * never true in SQL, a null signature always returns null, even when rows lack a signature. If
   * several rows share a signature, only the first one the cursor yields is mapped, and with no
   * ORDER BY that choice is not fixed.
   */
  @Override
  public VideoObservation getBySignature(final String signature) {
    // Equality on text is case-sensitive under SQLite's default collation, so the signature must
    // match byte for byte.
    final String _sql = "SELECT * FROM VideoObservation WHERE signature = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (signature == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, signature);
    }
    __db.assertNotSuspendingTransaction();
    // The returned cursor is read in place, as in the other lookups, and closed in the finally
    // block below.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfGR4ServerID = CursorUtil.getColumnIndexOrThrow(_cursor, "gr4_server_id");
      final int _cursorIndexOfStoryboardID = CursorUtil.getColumnIndexOrThrow(_cursor, "storyboard_id");
      final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
      final int _cursorIndexOfOriginalFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "original_file_size");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfFps = CursorUtil.getColumnIndexOrThrow(_cursor, "fps");
      final int _cursorIndexOfFrameCount = CursorUtil.getColumnIndexOrThrow(_cursor, "frame_count");
      final int _cursorIndexOfDurationMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "duration_millis");
      final int _cursorIndexOfThumbnailFile = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_file");
      final int _cursorIndexOfIsDecrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_decrypted");
      final int _cursorIndexOfDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "direction");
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
      final VideoObservation _result;
      // Only the first matching row is read; any other row with the same signature is ignored.
      if (_cursor.moveToFirst()) {
        _result = new VideoObservation();
        _result.setGr4ServerID(_cursor.getLong(_cursorIndexOfGR4ServerID));
        _result.setStoryboardID(_cursor.getLong(_cursorIndexOfStoryboardID));
        if (_cursor.isNull(_cursorIndexOfFilename)) {
          _result.setFilename(null);
        } else {
          _result.setFilename(_cursor.getString(_cursorIndexOfFilename));
        }
        _result.setOriginalFileSize(_cursor.getLong(_cursorIndexOfOriginalFileSize));
        _result.setWidth(_cursor.getInt(_cursorIndexOfWidth));
        _result.setHeight(_cursor.getInt(_cursorIndexOfHeight));
        _result.setFps(_cursor.getFloat(_cursorIndexOfFps));
        _result.setFrameCount(_cursor.getInt(_cursorIndexOfFrameCount));
        _result.setDurationMillis(_cursor.getLong(_cursorIndexOfDurationMillis));
        if (_cursor.isNull(_cursorIndexOfThumbnailFile)) {
          _result.setThumbnailFile(null);
        } else {
          _result.setThumbnailFile(_cursor.getString(_cursorIndexOfThumbnailFile));
        }
        final boolean _tmpIsDecrypted;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsDecrypted);
        _tmpIsDecrypted = _tmp != 0;
        _result.setDecrypted(_tmpIsDecrypted);
        _result.setDirection(_cursor.getInt(_cursorIndexOfDirection));
        if (_cursor.isNull(_cursorIndexOfCaption)) {
          _result.setCaption(null);
        } else {
          _result.setCaption(_cursor.getString(_cursorIndexOfCaption));
        }
        final int _tmpPriority;
        _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
        _result.setPriority(PriorityConverter.intToPriority(_tmpPriority));
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfOriginalLocationJSON)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfOriginalLocationJSON);
        }
        _result.setOriginalLocationJSON(JSONConverter.toJSON(_tmp_1));
        if (_cursor.isNull(_cursorIndexOfVoiceCaptionFile)) {
          _result.setVoiceCaptionFile(null);
        } else {
          _result.setVoiceCaptionFile(_cursor.getString(_cursorIndexOfVoiceCaptionFile));
        }
        final Boolean _tmpIsImported;
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfIsImported)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfIsImported);
        }
        if (_tmp_2 == null) {
          _tmpIsImported = null;
        } else {
          _tmpIsImported = _tmp_2 != 0;
        }
        _result.setIsImported(_tmpIsImported);
        if (_cursor.isNull(_cursorIndexOfXmpJson)) {
          _result.setXmpJson(null);
        } else {
          _result.setXmpJson(_cursor.getString(_cursorIndexOfXmpJson));
        }
        _result.setId(_cursor.getLong(_cursorIndexOfId));
        if (_cursor.isNull(_cursorIndexOfDataHash)) {
          _result.setDataHash(null);
        } else {
          _result.setDataHash(_cursor.getString(_cursorIndexOfDataHash));
        }
        final int _tmpTypeEnum;
        _tmpTypeEnum = _cursor.getInt(_cursorIndexOfTypeEnum);
        _result.setTypeEnum(ObservationTypeConverter.intToType(_tmpTypeEnum));
        final Date _tmpCreatedDate;
        final Long _tmp_3;
        if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfCreatedDate);
        }
        _tmpCreatedDate = DateConverter.toDate(_tmp_3);
        _result.setCreatedDate(_tmpCreatedDate);
        final boolean _tmpReadyToUpload;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfReadyToUpload);
        _tmpReadyToUpload = _tmp_4 != 0;
        _result.setReadyToUpload(_tmpReadyToUpload);
        final Date _tmpReceivedAtServerDate;
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfReceivedAtServerDate)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfReceivedAtServerDate);
        }
        _tmpReceivedAtServerDate = DateConverter.toDate(_tmp_5);
        _result.setReceivedAtServerDate(_tmpReceivedAtServerDate);
        final Date _tmpAddedToAsignDate;
        final Long _tmp_6;
        if (_cursor.isNull(_cursorIndexOfAddedToAsignDate)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getLong(_cursorIndexOfAddedToAsignDate);
        }
        _tmpAddedToAsignDate = DateConverter.toDate(_tmp_6);
        _result.setAddedToAsignDate(_tmpAddedToAsignDate);
        final Date _tmpSentToServerDate;
        final Long _tmp_7;
        if (_cursor.isNull(_cursorIndexOfSentToServerDate)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getLong(_cursorIndexOfSentToServerDate);
        }
        _tmpSentToServerDate = DateConverter.toDate(_tmp_7);
        _result.setSentToServerDate(_tmpSentToServerDate);
        final Date _tmpGeoLocationDate;
        final Long _tmp_8;
        if (_cursor.isNull(_cursorIndexOfGeoLocationDate)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getLong(_cursorIndexOfGeoLocationDate);
        }
        _tmpGeoLocationDate = DateConverter.toDate(_tmp_8);
        _result.setGeoLocationDate(_tmpGeoLocationDate);
        _result.setLatitude(_cursor.getDouble(_cursorIndexOfLatitude));
        _result.setLongitude(_cursor.getDouble(_cursorIndexOfLongitude));
        _result.setAccuracy(_cursor.getFloat(_cursorIndexOfAccuracy));
        _result.setAltitude(_cursor.getDouble(_cursorIndexOfAltitude));
        if (_cursor.isNull(_cursorIndexOfGeoProvider)) {
          _result.setGeoProvider(null);
        } else {
          _result.setGeoProvider(_cursor.getString(_cursorIndexOfGeoProvider));
        }
        if (_cursor.isNull(_cursorIndexOfSignature)) {
          _result.setSignature(null);
        } else {
          _result.setSignature(_cursor.getString(_cursorIndexOfSignature));
        }
        if (_cursor.isNull(_cursorIndexOfUsername)) {
          _result.setUsername(null);
        } else {
          _result.setUsername(_cursor.getString(_cursorIndexOfUsername));
        }
        if (_cursor.isNull(_cursorIndexOfServerURI)) {
          _result.setServerURI(null);
        } else {
          _result.setServerURI(_cursor.getString(_cursorIndexOfServerURI));
        }
        final boolean _tmpIsDeleted;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfIsDeleted);
        _tmpIsDeleted = _tmp_9 != 0;
        _result.setDeleted(_tmpIsDeleted);
        final boolean _tmpIsDeletedOnServer;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfIsDeletedOnServer);
        _tmpIsDeletedOnServer = _tmp_10 != 0;
        _result.setDeletedOnServer(_tmpIsDeletedOnServer);
        final boolean _tmpIsUploadingNow;
        final int _tmp_11;
        _tmp_11 = _cursor.getInt(_cursorIndexOfIsUploadingNow);
        _tmpIsUploadingNow = _tmp_11 != 0;
        _result.setUploadingNow(_tmpIsUploadingNow);
      } else {
        _result = null;
      }
      // Returns the mapped entity, or null when the signature matched nothing.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks up a row by data_hash with the same rules as getBySignature. A null hash binds NULL and
   * matches no row, and among rows with equal hashes only the first returned is used. A non-null
   * result therefore shows that at least one stored row has that hash.
   */
  @Override
  public VideoObservation getByDataHash(final String hash) {
    // The hash is compared with plain equality, so a stored hash that differs only in letter case
    // does not match.
    final String _sql = "SELECT * FROM VideoObservation WHERE data_hash = ?";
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
      final int _cursorIndexOfGR4ServerID = CursorUtil.getColumnIndexOrThrow(_cursor, "gr4_server_id");
      final int _cursorIndexOfStoryboardID = CursorUtil.getColumnIndexOrThrow(_cursor, "storyboard_id");
      final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
      final int _cursorIndexOfOriginalFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "original_file_size");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfFps = CursorUtil.getColumnIndexOrThrow(_cursor, "fps");
      final int _cursorIndexOfFrameCount = CursorUtil.getColumnIndexOrThrow(_cursor, "frame_count");
      final int _cursorIndexOfDurationMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "duration_millis");
      final int _cursorIndexOfThumbnailFile = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_file");
      final int _cursorIndexOfIsDecrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_decrypted");
      final int _cursorIndexOfDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "direction");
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
      final VideoObservation _result;
      // moveToFirst again decides between one mapped entity and null; any rows after the first are
      // not inspected.
      if (_cursor.moveToFirst()) {
        _result = new VideoObservation();
        _result.setGr4ServerID(_cursor.getLong(_cursorIndexOfGR4ServerID));
        _result.setStoryboardID(_cursor.getLong(_cursorIndexOfStoryboardID));
        if (_cursor.isNull(_cursorIndexOfFilename)) {
          _result.setFilename(null);
        } else {
          _result.setFilename(_cursor.getString(_cursorIndexOfFilename));
        }
        _result.setOriginalFileSize(_cursor.getLong(_cursorIndexOfOriginalFileSize));
        _result.setWidth(_cursor.getInt(_cursorIndexOfWidth));
        _result.setHeight(_cursor.getInt(_cursorIndexOfHeight));
        _result.setFps(_cursor.getFloat(_cursorIndexOfFps));
        _result.setFrameCount(_cursor.getInt(_cursorIndexOfFrameCount));
        _result.setDurationMillis(_cursor.getLong(_cursorIndexOfDurationMillis));
        if (_cursor.isNull(_cursorIndexOfThumbnailFile)) {
          _result.setThumbnailFile(null);
        } else {
          _result.setThumbnailFile(_cursor.getString(_cursorIndexOfThumbnailFile));
        }
        final boolean _tmpIsDecrypted;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsDecrypted);
        _tmpIsDecrypted = _tmp != 0;
        _result.setDecrypted(_tmpIsDecrypted);
        _result.setDirection(_cursor.getInt(_cursorIndexOfDirection));
        if (_cursor.isNull(_cursorIndexOfCaption)) {
          _result.setCaption(null);
        } else {
          _result.setCaption(_cursor.getString(_cursorIndexOfCaption));
        }
        final int _tmpPriority;
        _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
        _result.setPriority(PriorityConverter.intToPriority(_tmpPriority));
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfOriginalLocationJSON)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfOriginalLocationJSON);
        }
        _result.setOriginalLocationJSON(JSONConverter.toJSON(_tmp_1));
        if (_cursor.isNull(_cursorIndexOfVoiceCaptionFile)) {
          _result.setVoiceCaptionFile(null);
        } else {
          _result.setVoiceCaptionFile(_cursor.getString(_cursorIndexOfVoiceCaptionFile));
        }
        final Boolean _tmpIsImported;
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfIsImported)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfIsImported);
        }
        if (_tmp_2 == null) {
          _tmpIsImported = null;
        } else {
          _tmpIsImported = _tmp_2 != 0;
        }
        _result.setIsImported(_tmpIsImported);
        if (_cursor.isNull(_cursorIndexOfXmpJson)) {
          _result.setXmpJson(null);
        } else {
          _result.setXmpJson(_cursor.getString(_cursorIndexOfXmpJson));
        }
        _result.setId(_cursor.getLong(_cursorIndexOfId));
        if (_cursor.isNull(_cursorIndexOfDataHash)) {
          _result.setDataHash(null);
        } else {
          _result.setDataHash(_cursor.getString(_cursorIndexOfDataHash));
        }
        final int _tmpTypeEnum;
        _tmpTypeEnum = _cursor.getInt(_cursorIndexOfTypeEnum);
        _result.setTypeEnum(ObservationTypeConverter.intToType(_tmpTypeEnum));
        final Date _tmpCreatedDate;
        final Long _tmp_3;
        if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfCreatedDate);
        }
        _tmpCreatedDate = DateConverter.toDate(_tmp_3);
        _result.setCreatedDate(_tmpCreatedDate);
        final boolean _tmpReadyToUpload;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfReadyToUpload);
        _tmpReadyToUpload = _tmp_4 != 0;
        _result.setReadyToUpload(_tmpReadyToUpload);
        final Date _tmpReceivedAtServerDate;
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfReceivedAtServerDate)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfReceivedAtServerDate);
        }
        _tmpReceivedAtServerDate = DateConverter.toDate(_tmp_5);
        _result.setReceivedAtServerDate(_tmpReceivedAtServerDate);
        final Date _tmpAddedToAsignDate;
        final Long _tmp_6;
        if (_cursor.isNull(_cursorIndexOfAddedToAsignDate)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getLong(_cursorIndexOfAddedToAsignDate);
        }
        _tmpAddedToAsignDate = DateConverter.toDate(_tmp_6);
        _result.setAddedToAsignDate(_tmpAddedToAsignDate);
        final Date _tmpSentToServerDate;
        final Long _tmp_7;
        if (_cursor.isNull(_cursorIndexOfSentToServerDate)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getLong(_cursorIndexOfSentToServerDate);
        }
        _tmpSentToServerDate = DateConverter.toDate(_tmp_7);
        _result.setSentToServerDate(_tmpSentToServerDate);
        final Date _tmpGeoLocationDate;
        final Long _tmp_8;
        if (_cursor.isNull(_cursorIndexOfGeoLocationDate)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getLong(_cursorIndexOfGeoLocationDate);
        }
        _tmpGeoLocationDate = DateConverter.toDate(_tmp_8);
        _result.setGeoLocationDate(_tmpGeoLocationDate);
        _result.setLatitude(_cursor.getDouble(_cursorIndexOfLatitude));
        _result.setLongitude(_cursor.getDouble(_cursorIndexOfLongitude));
        _result.setAccuracy(_cursor.getFloat(_cursorIndexOfAccuracy));
        _result.setAltitude(_cursor.getDouble(_cursorIndexOfAltitude));
        if (_cursor.isNull(_cursorIndexOfGeoProvider)) {
          _result.setGeoProvider(null);
        } else {
          _result.setGeoProvider(_cursor.getString(_cursorIndexOfGeoProvider));
        }
        if (_cursor.isNull(_cursorIndexOfSignature)) {
          _result.setSignature(null);
        } else {
          _result.setSignature(_cursor.getString(_cursorIndexOfSignature));
        }
        if (_cursor.isNull(_cursorIndexOfUsername)) {
          _result.setUsername(null);
        } else {
          _result.setUsername(_cursor.getString(_cursorIndexOfUsername));
        }
        if (_cursor.isNull(_cursorIndexOfServerURI)) {
          _result.setServerURI(null);
        } else {
          _result.setServerURI(_cursor.getString(_cursorIndexOfServerURI));
        }
        final boolean _tmpIsDeleted;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfIsDeleted);
        _tmpIsDeleted = _tmp_9 != 0;
        _result.setDeleted(_tmpIsDeleted);
        final boolean _tmpIsDeletedOnServer;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfIsDeletedOnServer);
        _tmpIsDeletedOnServer = _tmp_10 != 0;
        _result.setDeletedOnServer(_tmpIsDeletedOnServer);
        final boolean _tmpIsUploadingNow;
        final int _tmp_11;
        _tmp_11 = _cursor.getInt(_cursorIndexOfIsUploadingNow);
        _tmpIsUploadingNow = _tmp_11 != 0;
        _result.setUploadingNow(_tmpIsUploadingNow);
      } else {
        _result = null;
      }
      // Returns one entity or null, never a list, even when several rows hold the same hash.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Finds a row by gr4_server_id, bound as a long. If several rows hold the same value, such as 0,
   * all of them match and only the first one returned is mapped.
   */
  @Override
  public VideoObservation getByGR4ServerID(final long gr4ServerID) {
    // The server id is compared as an integer, so no null case exists for the argument.
    final String _sql = "SELECT * FROM VideoObservation WHERE gr4_server_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The primitive long is bound directly at placeholder 1 with no null branch, unlike the string
    // lookups.
    _statement.bindLong(_argIndex, gr4ServerID);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfGR4ServerID = CursorUtil.getColumnIndexOrThrow(_cursor, "gr4_server_id");
      final int _cursorIndexOfStoryboardID = CursorUtil.getColumnIndexOrThrow(_cursor, "storyboard_id");
      final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
      final int _cursorIndexOfOriginalFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "original_file_size");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfFps = CursorUtil.getColumnIndexOrThrow(_cursor, "fps");
      final int _cursorIndexOfFrameCount = CursorUtil.getColumnIndexOrThrow(_cursor, "frame_count");
      final int _cursorIndexOfDurationMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "duration_millis");
      final int _cursorIndexOfThumbnailFile = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_file");
      final int _cursorIndexOfIsDecrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_decrypted");
      final int _cursorIndexOfDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "direction");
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
      final VideoObservation _result;
      // An empty result leads to null, and otherwise the first row is mapped in full.
      if (_cursor.moveToFirst()) {
        _result = new VideoObservation();
        _result.setGr4ServerID(_cursor.getLong(_cursorIndexOfGR4ServerID));
        _result.setStoryboardID(_cursor.getLong(_cursorIndexOfStoryboardID));
        if (_cursor.isNull(_cursorIndexOfFilename)) {
          _result.setFilename(null);
        } else {
          _result.setFilename(_cursor.getString(_cursorIndexOfFilename));
        }
        _result.setOriginalFileSize(_cursor.getLong(_cursorIndexOfOriginalFileSize));
        _result.setWidth(_cursor.getInt(_cursorIndexOfWidth));
        _result.setHeight(_cursor.getInt(_cursorIndexOfHeight));
        _result.setFps(_cursor.getFloat(_cursorIndexOfFps));
        _result.setFrameCount(_cursor.getInt(_cursorIndexOfFrameCount));
        _result.setDurationMillis(_cursor.getLong(_cursorIndexOfDurationMillis));
        if (_cursor.isNull(_cursorIndexOfThumbnailFile)) {
          _result.setThumbnailFile(null);
        } else {
          _result.setThumbnailFile(_cursor.getString(_cursorIndexOfThumbnailFile));
        }
        final boolean _tmpIsDecrypted;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsDecrypted);
        _tmpIsDecrypted = _tmp != 0;
        _result.setDecrypted(_tmpIsDecrypted);
        _result.setDirection(_cursor.getInt(_cursorIndexOfDirection));
        if (_cursor.isNull(_cursorIndexOfCaption)) {
          _result.setCaption(null);
        } else {
          _result.setCaption(_cursor.getString(_cursorIndexOfCaption));
        }
        final int _tmpPriority;
        _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
        _result.setPriority(PriorityConverter.intToPriority(_tmpPriority));
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfOriginalLocationJSON)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfOriginalLocationJSON);
        }
        _result.setOriginalLocationJSON(JSONConverter.toJSON(_tmp_1));
        if (_cursor.isNull(_cursorIndexOfVoiceCaptionFile)) {
          _result.setVoiceCaptionFile(null);
        } else {
          _result.setVoiceCaptionFile(_cursor.getString(_cursorIndexOfVoiceCaptionFile));
        }
        final Boolean _tmpIsImported;
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfIsImported)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfIsImported);
        }
        if (_tmp_2 == null) {
          _tmpIsImported = null;
        } else {
          _tmpIsImported = _tmp_2 != 0;
        }
        _result.setIsImported(_tmpIsImported);
        if (_cursor.isNull(_cursorIndexOfXmpJson)) {
          _result.setXmpJson(null);
        } else {
          _result.setXmpJson(_cursor.getString(_cursorIndexOfXmpJson));
        }
        _result.setId(_cursor.getLong(_cursorIndexOfId));
        if (_cursor.isNull(_cursorIndexOfDataHash)) {
          _result.setDataHash(null);
        } else {
          _result.setDataHash(_cursor.getString(_cursorIndexOfDataHash));
        }
        final int _tmpTypeEnum;
        _tmpTypeEnum = _cursor.getInt(_cursorIndexOfTypeEnum);
        _result.setTypeEnum(ObservationTypeConverter.intToType(_tmpTypeEnum));
        final Date _tmpCreatedDate;
        final Long _tmp_3;
        if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfCreatedDate);
        }
        _tmpCreatedDate = DateConverter.toDate(_tmp_3);
        _result.setCreatedDate(_tmpCreatedDate);
        final boolean _tmpReadyToUpload;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfReadyToUpload);
        _tmpReadyToUpload = _tmp_4 != 0;
        _result.setReadyToUpload(_tmpReadyToUpload);
        final Date _tmpReceivedAtServerDate;
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfReceivedAtServerDate)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfReceivedAtServerDate);
        }
        _tmpReceivedAtServerDate = DateConverter.toDate(_tmp_5);
        _result.setReceivedAtServerDate(_tmpReceivedAtServerDate);
        final Date _tmpAddedToAsignDate;
        final Long _tmp_6;
        if (_cursor.isNull(_cursorIndexOfAddedToAsignDate)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getLong(_cursorIndexOfAddedToAsignDate);
        }
        _tmpAddedToAsignDate = DateConverter.toDate(_tmp_6);
        _result.setAddedToAsignDate(_tmpAddedToAsignDate);
        final Date _tmpSentToServerDate;
        final Long _tmp_7;
        if (_cursor.isNull(_cursorIndexOfSentToServerDate)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getLong(_cursorIndexOfSentToServerDate);
        }
        _tmpSentToServerDate = DateConverter.toDate(_tmp_7);
        _result.setSentToServerDate(_tmpSentToServerDate);
        final Date _tmpGeoLocationDate;
        final Long _tmp_8;
        if (_cursor.isNull(_cursorIndexOfGeoLocationDate)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getLong(_cursorIndexOfGeoLocationDate);
        }
        _tmpGeoLocationDate = DateConverter.toDate(_tmp_8);
        _result.setGeoLocationDate(_tmpGeoLocationDate);
        _result.setLatitude(_cursor.getDouble(_cursorIndexOfLatitude));
        _result.setLongitude(_cursor.getDouble(_cursorIndexOfLongitude));
        _result.setAccuracy(_cursor.getFloat(_cursorIndexOfAccuracy));
        _result.setAltitude(_cursor.getDouble(_cursorIndexOfAltitude));
        if (_cursor.isNull(_cursorIndexOfGeoProvider)) {
          _result.setGeoProvider(null);
        } else {
          _result.setGeoProvider(_cursor.getString(_cursorIndexOfGeoProvider));
        }
        if (_cursor.isNull(_cursorIndexOfSignature)) {
          _result.setSignature(null);
        } else {
          _result.setSignature(_cursor.getString(_cursorIndexOfSignature));
        }
        if (_cursor.isNull(_cursorIndexOfUsername)) {
          _result.setUsername(null);
        } else {
          _result.setUsername(_cursor.getString(_cursorIndexOfUsername));
        }
        if (_cursor.isNull(_cursorIndexOfServerURI)) {
          _result.setServerURI(null);
        } else {
          _result.setServerURI(_cursor.getString(_cursorIndexOfServerURI));
        }
        final boolean _tmpIsDeleted;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfIsDeleted);
        _tmpIsDeleted = _tmp_9 != 0;
        _result.setDeleted(_tmpIsDeleted);
        final boolean _tmpIsDeletedOnServer;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfIsDeletedOnServer);
        _tmpIsDeletedOnServer = _tmp_10 != 0;
        _result.setDeletedOnServer(_tmpIsDeletedOnServer);
        final boolean _tmpIsUploadingNow;
        final int _tmp_11;
        _tmp_11 = _cursor.getInt(_cursorIndexOfIsUploadingNow);
        _tmpIsUploadingNow = _tmp_11 != 0;
        _result.setUploadingNow(_tmpIsUploadingNow);
      } else {
        _result = null;
      }
      // The result is the first matching row or null; the caller cannot tell from it whether other
      // rows share the id.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Lists rows the server has not yet acknowledged: received_at_server_date must be NULL and
   * is_deleted_on_server 0. It does not test is_deleted or ready_to_upload, so rows deleted
   * locally or not yet ready still appear. Rows with no owner are included for any user.
   */
  @Override
  public List<VideoObservation> getAllUnsentForUser(final String username) {
    // The user test keeps a row whose username equals the argument, is NULL or is ''. With the
    // argument "u1", rows owned by "u1", by nobody or by '' match, while rows owned by "u2" do
    // not.
    final String _sql = "SELECT * FROM VideoObservation WHERE received_at_server_date IS NULL AND is_deleted_on_server = 0 AND (username = ? OR username IS NULL OR username = '')";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null username binds NULL. username = NULL is never true, so then only rows with a NULL or
    // empty username come back.
    if (username == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, username);
    }
    // The guard comes after binding and before execution, as in the single-row lookups.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfGR4ServerID = CursorUtil.getColumnIndexOrThrow(_cursor, "gr4_server_id");
      final int _cursorIndexOfStoryboardID = CursorUtil.getColumnIndexOrThrow(_cursor, "storyboard_id");
      final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
      final int _cursorIndexOfOriginalFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "original_file_size");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfFps = CursorUtil.getColumnIndexOrThrow(_cursor, "fps");
      final int _cursorIndexOfFrameCount = CursorUtil.getColumnIndexOrThrow(_cursor, "frame_count");
      final int _cursorIndexOfDurationMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "duration_millis");
      final int _cursorIndexOfThumbnailFile = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_file");
      final int _cursorIndexOfIsDecrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_decrypted");
      final int _cursorIndexOfDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "direction");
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
      // As in getAll, the list is never null and follows the cursor's order, which this SQL leaves
      // unspecified.
      final List<VideoObservation> _result = new ArrayList<VideoObservation>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final VideoObservation _item;
        _item = new VideoObservation();
        _item.setGr4ServerID(_cursor.getLong(_cursorIndexOfGR4ServerID));
        _item.setStoryboardID(_cursor.getLong(_cursorIndexOfStoryboardID));
        if (_cursor.isNull(_cursorIndexOfFilename)) {
          _item.setFilename(null);
        } else {
          _item.setFilename(_cursor.getString(_cursorIndexOfFilename));
        }
        _item.setOriginalFileSize(_cursor.getLong(_cursorIndexOfOriginalFileSize));
        _item.setWidth(_cursor.getInt(_cursorIndexOfWidth));
        _item.setHeight(_cursor.getInt(_cursorIndexOfHeight));
        _item.setFps(_cursor.getFloat(_cursorIndexOfFps));
        _item.setFrameCount(_cursor.getInt(_cursorIndexOfFrameCount));
        _item.setDurationMillis(_cursor.getLong(_cursorIndexOfDurationMillis));
        if (_cursor.isNull(_cursorIndexOfThumbnailFile)) {
          _item.setThumbnailFile(null);
        } else {
          _item.setThumbnailFile(_cursor.getString(_cursorIndexOfThumbnailFile));
        }
        final boolean _tmpIsDecrypted;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsDecrypted);
        _tmpIsDecrypted = _tmp != 0;
        _item.setDecrypted(_tmpIsDecrypted);
        _item.setDirection(_cursor.getInt(_cursorIndexOfDirection));
        // Here the caption is read into a local before its setter, and the XMP JSON, geo provider,
        // username and server URI below do the same. The values are identical to those from the
        // direct isNull and getString pattern used elsewhere.
        final String _tmpCaption;
        if (_cursor.isNull(_cursorIndexOfCaption)) {
          _tmpCaption = null;
        } else {
          _tmpCaption = _cursor.getString(_cursorIndexOfCaption);
        }
        _item.setCaption(_tmpCaption);
        final int _tmpPriority;
        _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
        _item.setPriority(PriorityConverter.intToPriority(_tmpPriority));
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfOriginalLocationJSON)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfOriginalLocationJSON);
        }
        _item.setOriginalLocationJSON(JSONConverter.toJSON(_tmp_1));
        if (_cursor.isNull(_cursorIndexOfVoiceCaptionFile)) {
          _item.setVoiceCaptionFile(null);
        } else {
          _item.setVoiceCaptionFile(_cursor.getString(_cursorIndexOfVoiceCaptionFile));
        }
        final Boolean _tmpIsImported;
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfIsImported)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfIsImported);
        }
        if (_tmp_2 == null) {
          _tmpIsImported = null;
        } else {
          _tmpIsImported = _tmp_2 != 0;
        }
        _item.setIsImported(_tmpIsImported);
        final String _tmpXmpJson;
        if (_cursor.isNull(_cursorIndexOfXmpJson)) {
          _tmpXmpJson = null;
        } else {
          _tmpXmpJson = _cursor.getString(_cursorIndexOfXmpJson);
        }
        _item.setXmpJson(_tmpXmpJson);
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        if (_cursor.isNull(_cursorIndexOfDataHash)) {
          _item.setDataHash(null);
        } else {
          _item.setDataHash(_cursor.getString(_cursorIndexOfDataHash));
        }
        final int _tmpTypeEnum;
        _tmpTypeEnum = _cursor.getInt(_cursorIndexOfTypeEnum);
        _item.setTypeEnum(ObservationTypeConverter.intToType(_tmpTypeEnum));
        final Date _tmpCreatedDate;
        final Long _tmp_3;
        if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfCreatedDate);
        }
        _tmpCreatedDate = DateConverter.toDate(_tmp_3);
        _item.setCreatedDate(_tmpCreatedDate);
        final boolean _tmpReadyToUpload;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfReadyToUpload);
        _tmpReadyToUpload = _tmp_4 != 0;
        _item.setReadyToUpload(_tmpReadyToUpload);
        final Date _tmpReceivedAtServerDate;
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfReceivedAtServerDate)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfReceivedAtServerDate);
        }
        _tmpReceivedAtServerDate = DateConverter.toDate(_tmp_5);
        _item.setReceivedAtServerDate(_tmpReceivedAtServerDate);
        final Date _tmpAddedToAsignDate;
        final Long _tmp_6;
        if (_cursor.isNull(_cursorIndexOfAddedToAsignDate)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getLong(_cursorIndexOfAddedToAsignDate);
        }
        _tmpAddedToAsignDate = DateConverter.toDate(_tmp_6);
        _item.setAddedToAsignDate(_tmpAddedToAsignDate);
        final Date _tmpSentToServerDate;
        final Long _tmp_7;
        if (_cursor.isNull(_cursorIndexOfSentToServerDate)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getLong(_cursorIndexOfSentToServerDate);
        }
        _tmpSentToServerDate = DateConverter.toDate(_tmp_7);
        _item.setSentToServerDate(_tmpSentToServerDate);
        final Date _tmpGeoLocationDate;
        final Long _tmp_8;
        if (_cursor.isNull(_cursorIndexOfGeoLocationDate)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getLong(_cursorIndexOfGeoLocationDate);
        }
        _tmpGeoLocationDate = DateConverter.toDate(_tmp_8);
        _item.setGeoLocationDate(_tmpGeoLocationDate);
        _item.setLatitude(_cursor.getDouble(_cursorIndexOfLatitude));
        _item.setLongitude(_cursor.getDouble(_cursorIndexOfLongitude));
        _item.setAccuracy(_cursor.getFloat(_cursorIndexOfAccuracy));
        _item.setAltitude(_cursor.getDouble(_cursorIndexOfAltitude));
        final String _tmpGeoProvider;
        if (_cursor.isNull(_cursorIndexOfGeoProvider)) {
          _tmpGeoProvider = null;
        } else {
          _tmpGeoProvider = _cursor.getString(_cursorIndexOfGeoProvider);
        }
        _item.setGeoProvider(_tmpGeoProvider);
        if (_cursor.isNull(_cursorIndexOfSignature)) {
          _item.setSignature(null);
        } else {
          _item.setSignature(_cursor.getString(_cursorIndexOfSignature));
        }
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
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfIsDeleted);
        _tmpIsDeleted = _tmp_9 != 0;
        _item.setDeleted(_tmpIsDeleted);
        final boolean _tmpIsDeletedOnServer;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfIsDeletedOnServer);
        _tmpIsDeletedOnServer = _tmp_10 != 0;
        _item.setDeletedOnServer(_tmpIsDeletedOnServer);
        final boolean _tmpIsUploadingNow;
        final int _tmp_11;
        _tmp_11 = _cursor.getInt(_cursorIndexOfIsUploadingNow);
        _tmpIsUploadingNow = _tmp_11 != 0;
        _item.setUploadingNow(_tmpIsUploadingNow);
        _result.add(_item);
      }
      // Returns every matching row; an empty list means no unacknowledged rows exist for this user
      // or without an owner.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Lists rows queued for upload: ready_to_upload must be 1, the received date NULL and is_deleted
   * 0. Unlike getAllUnsentForUser, it skips locally deleted rows but does not test
   * is_deleted_on_server. It ignores is_uploading, so a row already being uploaded is returned
   * again.
   */
  @Override
  public List<VideoObservation> getAllToUploadForUser(final String username) {
    // ready_to_upload = 1 matches the 1 the adapters write for true. The same ownership test as in
    // the unsent query applies, so rows without an owner are queued for whichever user asks.
    final String _sql = "SELECT * FROM VideoObservation WHERE ready_to_upload = 1 AND received_at_server_date IS NULL AND is_deleted = 0 AND (username = ? OR username IS NULL OR username = '')";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (username == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, username);
    }
    // The query runs outside any transaction of its own, so rows inserted or changed by another
    // thread in the meantime may or may not be seen.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfGR4ServerID = CursorUtil.getColumnIndexOrThrow(_cursor, "gr4_server_id");
      final int _cursorIndexOfStoryboardID = CursorUtil.getColumnIndexOrThrow(_cursor, "storyboard_id");
      final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
      final int _cursorIndexOfOriginalFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "original_file_size");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfFps = CursorUtil.getColumnIndexOrThrow(_cursor, "fps");
      final int _cursorIndexOfFrameCount = CursorUtil.getColumnIndexOrThrow(_cursor, "frame_count");
      final int _cursorIndexOfDurationMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "duration_millis");
      final int _cursorIndexOfThumbnailFile = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_file");
      final int _cursorIndexOfIsDecrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_decrypted");
      final int _cursorIndexOfDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "direction");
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
      // The list is built fresh on each call; changing it does not touch the table.
      final List<VideoObservation> _result = new ArrayList<VideoObservation>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final VideoObservation _item;
        _item = new VideoObservation();
        _item.setGr4ServerID(_cursor.getLong(_cursorIndexOfGR4ServerID));
        _item.setStoryboardID(_cursor.getLong(_cursorIndexOfStoryboardID));
        if (_cursor.isNull(_cursorIndexOfFilename)) {
          _item.setFilename(null);
        } else {
          _item.setFilename(_cursor.getString(_cursorIndexOfFilename));
        }
        _item.setOriginalFileSize(_cursor.getLong(_cursorIndexOfOriginalFileSize));
        _item.setWidth(_cursor.getInt(_cursorIndexOfWidth));
        _item.setHeight(_cursor.getInt(_cursorIndexOfHeight));
        _item.setFps(_cursor.getFloat(_cursorIndexOfFps));
        _item.setFrameCount(_cursor.getInt(_cursorIndexOfFrameCount));
        _item.setDurationMillis(_cursor.getLong(_cursorIndexOfDurationMillis));
        if (_cursor.isNull(_cursorIndexOfThumbnailFile)) {
          _item.setThumbnailFile(null);
        } else {
          _item.setThumbnailFile(_cursor.getString(_cursorIndexOfThumbnailFile));
        }
        final boolean _tmpIsDecrypted;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsDecrypted);
        _tmpIsDecrypted = _tmp != 0;
        _item.setDecrypted(_tmpIsDecrypted);
        _item.setDirection(_cursor.getInt(_cursorIndexOfDirection));
        final String _tmpCaption;
        if (_cursor.isNull(_cursorIndexOfCaption)) {
          _tmpCaption = null;
        } else {
          _tmpCaption = _cursor.getString(_cursorIndexOfCaption);
        }
        _item.setCaption(_tmpCaption);
        final int _tmpPriority;
        _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
        _item.setPriority(PriorityConverter.intToPriority(_tmpPriority));
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfOriginalLocationJSON)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfOriginalLocationJSON);
        }
        _item.setOriginalLocationJSON(JSONConverter.toJSON(_tmp_1));
        if (_cursor.isNull(_cursorIndexOfVoiceCaptionFile)) {
          _item.setVoiceCaptionFile(null);
        } else {
          _item.setVoiceCaptionFile(_cursor.getString(_cursorIndexOfVoiceCaptionFile));
        }
        final Boolean _tmpIsImported;
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfIsImported)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfIsImported);
        }
        if (_tmp_2 == null) {
          _tmpIsImported = null;
        } else {
          _tmpIsImported = _tmp_2 != 0;
        }
        _item.setIsImported(_tmpIsImported);
        final String _tmpXmpJson;
        if (_cursor.isNull(_cursorIndexOfXmpJson)) {
          _tmpXmpJson = null;
        } else {
          _tmpXmpJson = _cursor.getString(_cursorIndexOfXmpJson);
        }
        _item.setXmpJson(_tmpXmpJson);
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        if (_cursor.isNull(_cursorIndexOfDataHash)) {
          _item.setDataHash(null);
        } else {
          _item.setDataHash(_cursor.getString(_cursorIndexOfDataHash));
        }
        final int _tmpTypeEnum;
        _tmpTypeEnum = _cursor.getInt(_cursorIndexOfTypeEnum);
        _item.setTypeEnum(ObservationTypeConverter.intToType(_tmpTypeEnum));
        final Date _tmpCreatedDate;
        final Long _tmp_3;
        if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfCreatedDate);
        }
        _tmpCreatedDate = DateConverter.toDate(_tmp_3);
        _item.setCreatedDate(_tmpCreatedDate);
        final boolean _tmpReadyToUpload;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfReadyToUpload);
        _tmpReadyToUpload = _tmp_4 != 0;
        _item.setReadyToUpload(_tmpReadyToUpload);
        final Date _tmpReceivedAtServerDate;
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfReceivedAtServerDate)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfReceivedAtServerDate);
        }
        _tmpReceivedAtServerDate = DateConverter.toDate(_tmp_5);
        _item.setReceivedAtServerDate(_tmpReceivedAtServerDate);
        final Date _tmpAddedToAsignDate;
        final Long _tmp_6;
        if (_cursor.isNull(_cursorIndexOfAddedToAsignDate)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getLong(_cursorIndexOfAddedToAsignDate);
        }
        _tmpAddedToAsignDate = DateConverter.toDate(_tmp_6);
        _item.setAddedToAsignDate(_tmpAddedToAsignDate);
        final Date _tmpSentToServerDate;
        final Long _tmp_7;
        if (_cursor.isNull(_cursorIndexOfSentToServerDate)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getLong(_cursorIndexOfSentToServerDate);
        }
        _tmpSentToServerDate = DateConverter.toDate(_tmp_7);
        _item.setSentToServerDate(_tmpSentToServerDate);
        final Date _tmpGeoLocationDate;
        final Long _tmp_8;
        if (_cursor.isNull(_cursorIndexOfGeoLocationDate)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getLong(_cursorIndexOfGeoLocationDate);
        }
        _tmpGeoLocationDate = DateConverter.toDate(_tmp_8);
        _item.setGeoLocationDate(_tmpGeoLocationDate);
        _item.setLatitude(_cursor.getDouble(_cursorIndexOfLatitude));
        _item.setLongitude(_cursor.getDouble(_cursorIndexOfLongitude));
        _item.setAccuracy(_cursor.getFloat(_cursorIndexOfAccuracy));
        _item.setAltitude(_cursor.getDouble(_cursorIndexOfAltitude));
        final String _tmpGeoProvider;
        if (_cursor.isNull(_cursorIndexOfGeoProvider)) {
          _tmpGeoProvider = null;
        } else {
          _tmpGeoProvider = _cursor.getString(_cursorIndexOfGeoProvider);
        }
        _item.setGeoProvider(_tmpGeoProvider);
        if (_cursor.isNull(_cursorIndexOfSignature)) {
          _item.setSignature(null);
        } else {
          _item.setSignature(_cursor.getString(_cursorIndexOfSignature));
        }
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
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfIsDeleted);
        _tmpIsDeleted = _tmp_9 != 0;
        _item.setDeleted(_tmpIsDeleted);
        final boolean _tmpIsDeletedOnServer;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfIsDeletedOnServer);
        _tmpIsDeletedOnServer = _tmp_10 != 0;
        _item.setDeletedOnServer(_tmpIsDeletedOnServer);
        final boolean _tmpIsUploadingNow;
        final int _tmp_11;
        _tmp_11 = _cursor.getInt(_cursorIndexOfIsUploadingNow);
        _tmpIsUploadingNow = _tmp_11 != 0;
        _item.setUploadingNow(_tmpIsUploadingNow);
        _result.add(_item);
      }
      // Returns the queued rows in unspecified order; the caller must sort them if the upload
      // order matters.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Lists locally undeleted rows whose added_to_asign_date lies in the inclusive range from
   * startDate to endDate, for the given user or for rows without an owner. The bounds are compared
   * with the stored numbers directly, so they must use the unit that DateConverter.toTimestamp
   * writes. A row with no added date never matches, and a startDate above endDate returns an empty
   * list.
   */
  @Override
  public List<VideoObservation> getAllUndeletedForUserByDateTimeRange(final String username,
      final long startDate, final long endDate) {
    // BETWEEN includes both ends. With startDate 100 and endDate 200, rows stored with 100, 150 or
    // 200 match, while 99 or 201 do not.
    final String _sql = "SELECT * FROM VideoObservation WHERE is_deleted = 0 AND added_to_asign_date BETWEEN ? AND ? AND (username = ? OR username IS NULL OR username = '')";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    // The arguments bind in placeholder order: start at 1, end at 2, user at 3. Swapping any two
    // changes the query's meaning without raising an error.
    int _argIndex = 1;
    _statement.bindLong(_argIndex, startDate);
    _argIndex = 2;
    // endDate is bound as a primitive long, so the range is always closed at both ends.
    _statement.bindLong(_argIndex, endDate);
    _argIndex = 3;
    // A null username again restricts the result to rows without an owner, since username = NULL
    // never matches.
    if (username == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, username);
    }
    // The guard runs only after all three arguments are bound.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfGR4ServerID = CursorUtil.getColumnIndexOrThrow(_cursor, "gr4_server_id");
      final int _cursorIndexOfStoryboardID = CursorUtil.getColumnIndexOrThrow(_cursor, "storyboard_id");
      final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
      final int _cursorIndexOfOriginalFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "original_file_size");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfFps = CursorUtil.getColumnIndexOrThrow(_cursor, "fps");
      final int _cursorIndexOfFrameCount = CursorUtil.getColumnIndexOrThrow(_cursor, "frame_count");
      final int _cursorIndexOfDurationMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "duration_millis");
      final int _cursorIndexOfThumbnailFile = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_file");
      final int _cursorIndexOfIsDecrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_decrypted");
      final int _cursorIndexOfDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "direction");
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
      // Rows come back in unspecified order, not sorted by the date the range is tested on.
      final List<VideoObservation> _result = new ArrayList<VideoObservation>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final VideoObservation _item;
        _item = new VideoObservation();
        _item.setGr4ServerID(_cursor.getLong(_cursorIndexOfGR4ServerID));
        _item.setStoryboardID(_cursor.getLong(_cursorIndexOfStoryboardID));
        if (_cursor.isNull(_cursorIndexOfFilename)) {
          _item.setFilename(null);
        } else {
          _item.setFilename(_cursor.getString(_cursorIndexOfFilename));
        }
        _item.setOriginalFileSize(_cursor.getLong(_cursorIndexOfOriginalFileSize));
        _item.setWidth(_cursor.getInt(_cursorIndexOfWidth));
        _item.setHeight(_cursor.getInt(_cursorIndexOfHeight));
        _item.setFps(_cursor.getFloat(_cursorIndexOfFps));
        _item.setFrameCount(_cursor.getInt(_cursorIndexOfFrameCount));
        _item.setDurationMillis(_cursor.getLong(_cursorIndexOfDurationMillis));
        if (_cursor.isNull(_cursorIndexOfThumbnailFile)) {
          _item.setThumbnailFile(null);
        } else {
          _item.setThumbnailFile(_cursor.getString(_cursorIndexOfThumbnailFile));
        }
        final boolean _tmpIsDecrypted;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsDecrypted);
        _tmpIsDecrypted = _tmp != 0;
        _item.setDecrypted(_tmpIsDecrypted);
        _item.setDirection(_cursor.getInt(_cursorIndexOfDirection));
        final String _tmpCaption;
        if (_cursor.isNull(_cursorIndexOfCaption)) {
          _tmpCaption = null;
        } else {
          _tmpCaption = _cursor.getString(_cursorIndexOfCaption);
        }
        _item.setCaption(_tmpCaption);
        final int _tmpPriority;
        _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
        _item.setPriority(PriorityConverter.intToPriority(_tmpPriority));
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfOriginalLocationJSON)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfOriginalLocationJSON);
        }
        _item.setOriginalLocationJSON(JSONConverter.toJSON(_tmp_1));
        if (_cursor.isNull(_cursorIndexOfVoiceCaptionFile)) {
          _item.setVoiceCaptionFile(null);
        } else {
          _item.setVoiceCaptionFile(_cursor.getString(_cursorIndexOfVoiceCaptionFile));
        }
        final Boolean _tmpIsImported;
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfIsImported)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfIsImported);
        }
        if (_tmp_2 == null) {
          _tmpIsImported = null;
        } else {
          _tmpIsImported = _tmp_2 != 0;
        }
        _item.setIsImported(_tmpIsImported);
        final String _tmpXmpJson;
        if (_cursor.isNull(_cursorIndexOfXmpJson)) {
          _tmpXmpJson = null;
        } else {
          _tmpXmpJson = _cursor.getString(_cursorIndexOfXmpJson);
        }
        _item.setXmpJson(_tmpXmpJson);
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        if (_cursor.isNull(_cursorIndexOfDataHash)) {
          _item.setDataHash(null);
        } else {
          _item.setDataHash(_cursor.getString(_cursorIndexOfDataHash));
        }
        final int _tmpTypeEnum;
        _tmpTypeEnum = _cursor.getInt(_cursorIndexOfTypeEnum);
        _item.setTypeEnum(ObservationTypeConverter.intToType(_tmpTypeEnum));
        final Date _tmpCreatedDate;
        final Long _tmp_3;
        if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfCreatedDate);
        }
        _tmpCreatedDate = DateConverter.toDate(_tmp_3);
        _item.setCreatedDate(_tmpCreatedDate);
        final boolean _tmpReadyToUpload;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfReadyToUpload);
        _tmpReadyToUpload = _tmp_4 != 0;
        _item.setReadyToUpload(_tmpReadyToUpload);
        final Date _tmpReceivedAtServerDate;
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfReceivedAtServerDate)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfReceivedAtServerDate);
        }
        _tmpReceivedAtServerDate = DateConverter.toDate(_tmp_5);
        _item.setReceivedAtServerDate(_tmpReceivedAtServerDate);
        final Date _tmpAddedToAsignDate;
        final Long _tmp_6;
        if (_cursor.isNull(_cursorIndexOfAddedToAsignDate)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getLong(_cursorIndexOfAddedToAsignDate);
        }
        _tmpAddedToAsignDate = DateConverter.toDate(_tmp_6);
        _item.setAddedToAsignDate(_tmpAddedToAsignDate);
        final Date _tmpSentToServerDate;
        final Long _tmp_7;
        if (_cursor.isNull(_cursorIndexOfSentToServerDate)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getLong(_cursorIndexOfSentToServerDate);
        }
        _tmpSentToServerDate = DateConverter.toDate(_tmp_7);
        _item.setSentToServerDate(_tmpSentToServerDate);
        final Date _tmpGeoLocationDate;
        final Long _tmp_8;
        if (_cursor.isNull(_cursorIndexOfGeoLocationDate)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getLong(_cursorIndexOfGeoLocationDate);
        }
        _tmpGeoLocationDate = DateConverter.toDate(_tmp_8);
        _item.setGeoLocationDate(_tmpGeoLocationDate);
        _item.setLatitude(_cursor.getDouble(_cursorIndexOfLatitude));
        _item.setLongitude(_cursor.getDouble(_cursorIndexOfLongitude));
        _item.setAccuracy(_cursor.getFloat(_cursorIndexOfAccuracy));
        _item.setAltitude(_cursor.getDouble(_cursorIndexOfAltitude));
        final String _tmpGeoProvider;
        if (_cursor.isNull(_cursorIndexOfGeoProvider)) {
          _tmpGeoProvider = null;
        } else {
          _tmpGeoProvider = _cursor.getString(_cursorIndexOfGeoProvider);
        }
        _item.setGeoProvider(_tmpGeoProvider);
        if (_cursor.isNull(_cursorIndexOfSignature)) {
          _item.setSignature(null);
        } else {
          _item.setSignature(_cursor.getString(_cursorIndexOfSignature));
        }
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
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfIsDeleted);
        _tmpIsDeleted = _tmp_9 != 0;
        _item.setDeleted(_tmpIsDeleted);
        final boolean _tmpIsDeletedOnServer;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfIsDeletedOnServer);
        _tmpIsDeletedOnServer = _tmp_10 != 0;
        _item.setDeletedOnServer(_tmpIsDeletedOnServer);
        final boolean _tmpIsUploadingNow;
        final int _tmp_11;
        _tmp_11 = _cursor.getInt(_cursorIndexOfIsUploadingNow);
        _tmpIsUploadingNow = _tmp_11 != 0;
        _item.setUploadingNow(_tmpIsUploadingNow);
        _result.add(_item);
      }
      // Returns the undeleted rows within the range; the list is empty, not null, when none
      // qualify.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Lists locally undeleted rows for one user and server, newest first by created date. A row's
   * server_uri matches when it equals serverURI, matches the LIKE pattern serverURILike, or is
   * empty or NULL. The user test is the same ownership rule as in the other list queries. The
   * method has package access, and serverURILike is used as a pattern exactly as given, so any %
   * or _ wildcards must be put in by the caller.
   */
  @Override
  List<VideoObservation> _getAllUndeletedForUserAndServer(final String serverURI,
      final String serverURILike, final String username) {
    // SQLite's LIKE ignores ASCII letter case by default, so the pattern can match a URI that
    // differs from serverURI only in case. ORDER BY created_date DESC puts the latest row first,
    // and rows with a NULL created date come last because SQLite treats NULL as smaller than any
    // value.
    final String _sql = "SELECT * FROM VideoObservation WHERE is_deleted = 0 AND (server_uri = ? OR server_uri LIKE ? OR server_uri = '' OR server_uri IS NULL) AND (username = ? OR username IS NULL OR username = '') ORDER BY created_date DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    // serverURI, serverURILike and username fill placeholders 1, 2 and 3. A null server argument
    // binds NULL, which matches nothing, so rows then pass only through the other server argument
    // or through the empty or NULL server_uri branches.
    int _argIndex = 1;
    if (serverURI == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, serverURI);
    }
    // The pattern is bound as a string parameter, not spliced into the SQL, so its characters act
    // only as LIKE wildcards and not as SQL.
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
    // The guard is checked only after all three arguments are bound.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfGR4ServerID = CursorUtil.getColumnIndexOrThrow(_cursor, "gr4_server_id");
      final int _cursorIndexOfStoryboardID = CursorUtil.getColumnIndexOrThrow(_cursor, "storyboard_id");
      final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
      final int _cursorIndexOfOriginalFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "original_file_size");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfFps = CursorUtil.getColumnIndexOrThrow(_cursor, "fps");
      final int _cursorIndexOfFrameCount = CursorUtil.getColumnIndexOrThrow(_cursor, "frame_count");
      final int _cursorIndexOfDurationMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "duration_millis");
      final int _cursorIndexOfThumbnailFile = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_file");
      final int _cursorIndexOfIsDecrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_decrypted");
      final int _cursorIndexOfDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "direction");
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
      // The loop appends rows as the cursor yields them, so the list keeps the descending
      // created-date order set by the SQL.
      final List<VideoObservation> _result = new ArrayList<VideoObservation>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final VideoObservation _item;
        _item = new VideoObservation();
        _item.setGr4ServerID(_cursor.getLong(_cursorIndexOfGR4ServerID));
        _item.setStoryboardID(_cursor.getLong(_cursorIndexOfStoryboardID));
        if (_cursor.isNull(_cursorIndexOfFilename)) {
          _item.setFilename(null);
        } else {
          _item.setFilename(_cursor.getString(_cursorIndexOfFilename));
        }
        _item.setOriginalFileSize(_cursor.getLong(_cursorIndexOfOriginalFileSize));
        _item.setWidth(_cursor.getInt(_cursorIndexOfWidth));
        _item.setHeight(_cursor.getInt(_cursorIndexOfHeight));
        _item.setFps(_cursor.getFloat(_cursorIndexOfFps));
        _item.setFrameCount(_cursor.getInt(_cursorIndexOfFrameCount));
        _item.setDurationMillis(_cursor.getLong(_cursorIndexOfDurationMillis));
        if (_cursor.isNull(_cursorIndexOfThumbnailFile)) {
          _item.setThumbnailFile(null);
        } else {
          _item.setThumbnailFile(_cursor.getString(_cursorIndexOfThumbnailFile));
        }
        final boolean _tmpIsDecrypted;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsDecrypted);
        _tmpIsDecrypted = _tmp != 0;
        _item.setDecrypted(_tmpIsDecrypted);
        _item.setDirection(_cursor.getInt(_cursorIndexOfDirection));
        if (_cursor.isNull(_cursorIndexOfCaption)) {
          _item.setCaption(null);
        } else {
          _item.setCaption(_cursor.getString(_cursorIndexOfCaption));
        }
        final int _tmpPriority;
        _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
        _item.setPriority(PriorityConverter.intToPriority(_tmpPriority));
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfOriginalLocationJSON)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfOriginalLocationJSON);
        }
        _item.setOriginalLocationJSON(JSONConverter.toJSON(_tmp_1));
        if (_cursor.isNull(_cursorIndexOfVoiceCaptionFile)) {
          _item.setVoiceCaptionFile(null);
        } else {
          _item.setVoiceCaptionFile(_cursor.getString(_cursorIndexOfVoiceCaptionFile));
        }
        final Boolean _tmpIsImported;
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfIsImported)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfIsImported);
        }
        if (_tmp_2 == null) {
          _tmpIsImported = null;
        } else {
          _tmpIsImported = _tmp_2 != 0;
        }
        _item.setIsImported(_tmpIsImported);
        if (_cursor.isNull(_cursorIndexOfXmpJson)) {
          _item.setXmpJson(null);
        } else {
          _item.setXmpJson(_cursor.getString(_cursorIndexOfXmpJson));
        }
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        if (_cursor.isNull(_cursorIndexOfDataHash)) {
          _item.setDataHash(null);
        } else {
          _item.setDataHash(_cursor.getString(_cursorIndexOfDataHash));
        }
        final int _tmpTypeEnum;
        _tmpTypeEnum = _cursor.getInt(_cursorIndexOfTypeEnum);
        _item.setTypeEnum(ObservationTypeConverter.intToType(_tmpTypeEnum));
        final Date _tmpCreatedDate;
        final Long _tmp_3;
        if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfCreatedDate);
        }
        _tmpCreatedDate = DateConverter.toDate(_tmp_3);
        _item.setCreatedDate(_tmpCreatedDate);
        final boolean _tmpReadyToUpload;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfReadyToUpload);
        _tmpReadyToUpload = _tmp_4 != 0;
        _item.setReadyToUpload(_tmpReadyToUpload);
        final Date _tmpReceivedAtServerDate;
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfReceivedAtServerDate)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfReceivedAtServerDate);
        }
        _tmpReceivedAtServerDate = DateConverter.toDate(_tmp_5);
        _item.setReceivedAtServerDate(_tmpReceivedAtServerDate);
        final Date _tmpAddedToAsignDate;
        final Long _tmp_6;
        if (_cursor.isNull(_cursorIndexOfAddedToAsignDate)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getLong(_cursorIndexOfAddedToAsignDate);
        }
        _tmpAddedToAsignDate = DateConverter.toDate(_tmp_6);
        _item.setAddedToAsignDate(_tmpAddedToAsignDate);
        final Date _tmpSentToServerDate;
        final Long _tmp_7;
        if (_cursor.isNull(_cursorIndexOfSentToServerDate)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getLong(_cursorIndexOfSentToServerDate);
        }
        _tmpSentToServerDate = DateConverter.toDate(_tmp_7);
        _item.setSentToServerDate(_tmpSentToServerDate);
        final Date _tmpGeoLocationDate;
        final Long _tmp_8;
        if (_cursor.isNull(_cursorIndexOfGeoLocationDate)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getLong(_cursorIndexOfGeoLocationDate);
        }
        _tmpGeoLocationDate = DateConverter.toDate(_tmp_8);
        _item.setGeoLocationDate(_tmpGeoLocationDate);
        _item.setLatitude(_cursor.getDouble(_cursorIndexOfLatitude));
        _item.setLongitude(_cursor.getDouble(_cursorIndexOfLongitude));
        _item.setAccuracy(_cursor.getFloat(_cursorIndexOfAccuracy));
        _item.setAltitude(_cursor.getDouble(_cursorIndexOfAltitude));
        if (_cursor.isNull(_cursorIndexOfGeoProvider)) {
          _item.setGeoProvider(null);
        } else {
          _item.setGeoProvider(_cursor.getString(_cursorIndexOfGeoProvider));
        }
        if (_cursor.isNull(_cursorIndexOfSignature)) {
          _item.setSignature(null);
        } else {
          _item.setSignature(_cursor.getString(_cursorIndexOfSignature));
        }
        if (_cursor.isNull(_cursorIndexOfUsername)) {
          _item.setUsername(null);
        } else {
          _item.setUsername(_cursor.getString(_cursorIndexOfUsername));
        }
        if (_cursor.isNull(_cursorIndexOfServerURI)) {
          _item.setServerURI(null);
        } else {
          _item.setServerURI(_cursor.getString(_cursorIndexOfServerURI));
        }
        final boolean _tmpIsDeleted;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfIsDeleted);
        _tmpIsDeleted = _tmp_9 != 0;
        _item.setDeleted(_tmpIsDeleted);
        final boolean _tmpIsDeletedOnServer;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfIsDeletedOnServer);
        _tmpIsDeletedOnServer = _tmp_10 != 0;
        _item.setDeletedOnServer(_tmpIsDeletedOnServer);
        final boolean _tmpIsUploadingNow;
        final int _tmp_11;
        _tmp_11 = _cursor.getInt(_cursorIndexOfIsUploadingNow);
        _tmpIsUploadingNow = _tmp_11 != 0;
        _item.setUploadingNow(_tmpIsUploadingNow);
        _result.add(_item);
      }
      // Returns the rows newest first; the list is empty, not null, when nothing matches.
      return _result;
    } finally {
      _cursor.close();
      // The pooled query is released after the cursor closes, on both the normal and the exception
      // path.
      _statement.release();
    }
  }

  /**
   * Returns an empty list: every converter in this class is called through static methods, so none
   * has to be provided as an instance.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
