package galdeto.asign.client.databaseroom.observation;

import android.database.Cursor;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import galdeto.asign.client.databaseroom.converters.DateConverter;
import galdeto.asign.client.databaseroom.converters.JSONConverter;
import galdeto.asign.client.databaseroom.converters.ObservationTypeConverter;
import galdeto.asign.client.databaseroom.converters.PhotoEncodingTypeConverter;
import galdeto.asign.client.databaseroom.converters.PriorityConverter;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PhotoObservationDao_Impl extends PhotoObservationDao {
  private final RoomDatabase __db;

  // Returns the not-deleted photo observations added within [startDate, endDate] that belong to
  // username or to no user. The dates are raw long values compared directly with
  // added_to_asign_date, so they must be on the same scale as the values stored in that column.
  @Override
  public List<PhotoObservation> getAllUndeletedForUserByDateTimeRange(final String username,
      final long startDate, final long endDate) {
    // BETWEEN includes both ends. With startDate 100 and endDate 200, rows added at 100 and at 200
    // are both returned, and a start later than the end returns nothing. Rows whose
    // added_to_asign_date is NULL never match. A row with a NULL or empty username is visible to
    // every user.
    final String _sql = "SELECT * FROM PhotoObservation WHERE is_deleted = 0 AND added_to_asign_date BETWEEN ? AND ? AND (username = ? OR username IS NULL OR username = '')";
    // The 3 must equal the number of ? placeholders in _sql. The statement is taken from Room's
    // shared pool and is handed back to it in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    // Bind indexes are 1-based and follow the order of the placeholders in _sql, not the order of
    // the method's parameters. The two dates go to 1 and 2, and username goes to 3.
    int _argIndex = 1;
    _statement.bindLong(_argIndex, startDate);
    _argIndex = 2;
    _statement.bindLong(_argIndex, endDate);
    _argIndex = 3;
    // A null username binds SQL NULL, and username = NULL is never true. In that case the call
    // returns only rows whose username is NULL or empty.
    if (username == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, username);
    }
    // Room throws here if this blocking query is run from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // false leaves the cursor uncopied. null means no cancellation signal, so once the query
    // starts it runs to completion.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop, so the physical order of
      // columns in the table does not matter. A missing column throws before any row is read.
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
      // The list is sized from the row count. No rows gives an empty list, never null.
      final List<PhotoObservation> _result = new ArrayList<PhotoObservation>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final PhotoObservation _item;
        _item = new PhotoObservation();
        // Primitive columns are read without an isNull check, so a NULL stored in them comes back
        // as 0 or 0.0 rather than null.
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
        // encoding_type is read as a plain int, so a NULL reaches the converter as 0, unlike the
        // nullable date columns.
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
        // original_location_json keeps its NULL check, so JSONConverter receives null when the
        // column holds NULL.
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
        // is_imported has three values: NULL stays null, 0 becomes false, and any other value, for
        // example 2, becomes true.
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
        // Dates are read as a boxed Long so that a NULL column reaches DateConverter as null
        // instead of 0.
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfCreatedDate);
        }
        _item.setCreatedDate(DateConverter.toDate(_tmp_5));
        // Any non-zero value counts as true. A NULL reads as 0 and therefore as false, unlike
        // is_imported.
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
        // accuracy is read as a float, so a stored value with more precision than a float can hold
        // is rounded here.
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
        // The WHERE clause admits only is_deleted = 0, so for rows of this query setDeleted always
        // receives false.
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
      // Returning from inside the try still runs the finally block. The cursor and statement are
      // therefore freed on every path, including when a converter throws while a row is being
      // mapped.
      return _result;
    } finally {
      _cursor.close();
      // After release the pool may hand this statement to another query, so nothing may touch it
      // past this point.
      _statement.release();
    }
  }

  // Returns not-deleted observations for one server, matched exactly or by pattern, plus those
  // with no server, limited to username or to no user. Results come newest created_date first.
  // Rows with a NULL created_date come last, because SQLite orders NULL below every value.
  @Override
  List<PhotoObservation> _getAllUndeletedForUserAndServer(final String serverURI,
      final String serverURILike, final String username) {
    // A row qualifies when its server_uri equals serverURI, matches the serverURILike pattern, or
    // is empty or NULL, so rows with no server appear for every server. The pattern is used as
    // given: % and _ inside it act as wildcards, and SQLite's LIKE ignores ASCII case, so "ABC%"
    // also matches "abc/1". If both server arguments are null, the first two tests are never true
    // and only rows without a server remain.
    final String _sql = "SELECT * FROM PhotoObservation WHERE is_deleted = 0 AND (server_uri = ? OR server_uri LIKE ? OR server_uri = '' OR server_uri IS NULL) AND (username = ? OR username IS NULL OR username = '') ORDER BY created_date DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    // Index 1 is serverURI, 2 is the LIKE pattern and 3 is the username, in the same order as the
    // placeholders in the SQL.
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
    // As in the date-range query, a null username matches only rows whose username is NULL or
    // empty.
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
      // The row mapping below matches getAllUndeletedForUserByDateTimeRange column for column. A
      // column added to or renamed in PhotoObservation has to be handled in both places.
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

}
