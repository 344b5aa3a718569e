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

@SuppressWarnings({"unchecked", "deprecation"})
public final class PhotoObservationDao_Impl extends PhotoObservationDao {
  // Database that every query here runs on; it also provides the transaction check made before
  // each query.
  private final RoomDatabase __db;

  // Looks up a photo by content hash for one user. Rows whose username is NULL or the empty string
  // also match, so photos without an owner are visible to every user.
  @Override
  public PhotoObservation getByDataHashForUser(final String hash, final String username) {
    // The OR group sits in parentheses so the hash condition applies to all three username cases.
    // SQL "= NULL" is never true, so a null hash matches no row. A null username still matches
    // ownerless rows through the IS NULL and empty-string tests.
    final String _sql = "SELECT * FROM PhotoObservation WHERE data_hash = ? AND (username = ? OR username IS NULL OR username = '')";
    // The argument count of 2 must equal the number of '?' placeholders. The statement comes from
    // a shared pool and is handed back in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    // Bind positions are 1-based and follow the order of the '?' placeholders. The hash goes first
    // and the username second.
    int _argIndex = 1;
    // A null argument is bound as SQL NULL rather than passed to bindString.
    if (hash == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, hash);
    }
    _argIndex = 2;
    if (username == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, username);
    }
    // Fails immediately if this blocking call is made from inside a suspending transaction,
    // instead of risking a deadlock on the connection.
    __db.assertNotSuspendingTransaction();
    // The false argument keeps the cursor live instead of copying it into memory. The null
    // argument means the query has no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indices are resolved by name once, before any row is read. A missing column throws
      // IllegalArgumentException, so a schema that no longer matches this mapping fails here
      // instead of reading the wrong values.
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
      // Only the first row is used. The query has no ORDER BY, so if several rows share the hash
      // for this user, which one comes back is not fixed. With no rows the method returns null.
      if (_cursor.moveToFirst()) {
        _result = new PhotoObservation();
        // Numeric columns such as ids, size, direction, width and height are read without an
        // isNull check. A NULL in them is never passed on as null; the setter gets whatever number
        // the cursor yields.
        _result.setGr4ServerID(_cursor.getLong(_cursorIndexOfGr4ServerID));
        _result.setPreviewID(_cursor.getLong(_cursorIndexOfPreviewID));
        final String _tmpFilename;
        // Text columns are checked with isNull first, so a NULL reaches the setter as a Java null
        // and not as a string.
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
        // Enum-like columns are stored as integers and turned back into objects by the converter.
        // The raw int is read without a NULL check.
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
        // A NULL location column hands null to JSONConverter.toJSON, so the converter sees the
        // null case directly.
        _result.setOriginalLocationJSON(JSONConverter.toJSON(_tmpOriginalLocationJSON));
        final String _tmpVoiceCaptionFile;
        if (_cursor.isNull(_cursorIndexOfVoiceCaptionFile)) {
          _tmpVoiceCaptionFile = null;
        } else {
          _tmpVoiceCaptionFile = _cursor.getString(_cursorIndexOfVoiceCaptionFile);
        }
        _result.setVoiceCaptionFile(_tmpVoiceCaptionFile);
        // is_imported is the only flag that keeps three states. NULL becomes null, 0 becomes
        // false, and any other value, e.g. 1 or 2, becomes true.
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
        // Dates are stored as Long values. A NULL column passes null into DateConverter.toDate
        // instead of 0.
        _result.setCreatedDate(DateConverter.toDate(_tmpCreatedDate));
        // ready_to_upload is a primitive flag. Any non-zero value reads as true, and a NULL is not
        // told apart from a stored value.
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
        // Coordinates, accuracy and altitude are read as primitives with no NULL check, so a
        // missing fix is not reported as null here.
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
        // The three flags below follow the same rule as ready_to_upload: non-zero means true and
        // there is no null state.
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
        // No matching row: callers must handle a null result.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Looks up a photo by its gr4 server id. The result uses the same column-to-field mapping as
  // getByDataHashForUser, so a column change must be made in both methods.
  @Override
  public PhotoObservation getByGR4ServerID(final long gr4ServerID) {
    // There is no username filter here, so any user's row with this id can be returned.
    final String _sql = "SELECT * FROM PhotoObservation WHERE gr4_server_id = ?";
    // One placeholder, so one argument.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id is a primitive long, so it is always bound as a number and never as NULL.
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
      // Only the first matching row is read. If several rows share this id, the query does not fix
      // which one is returned. With no rows the result is null.
      if (_cursor.moveToFirst()) {
        _result = new PhotoObservation();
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
        // Same three-state rule as above: NULL gives null, 0 gives false, anything else gives
        // true.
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
}
