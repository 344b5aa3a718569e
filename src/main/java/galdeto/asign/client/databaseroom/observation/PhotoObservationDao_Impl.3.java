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

// Room implementation of PhotoObservationDao: the lookups below read a single
// photo observation by its signature or by its data hash, mapping the query
// columns onto a PhotoObservation.
@SuppressWarnings("unchecked")
public final class PhotoObservationDao_Impl extends PhotoObservationDao {
  private final RoomDatabase __db;

  @Override
  public PhotoObservation getBySignature(final String signature) {
    // Binding NULL here never matches a row, because in SQL "signature = NULL" is never true, so a
    // null signature always returns null.
    final String _sql = "SELECT * FROM PhotoObservation WHERE signature = ?";
    // The 1 is the number of bind slots and must match the single "?" in the query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // SQLite bind positions start at 1, not 0.
    int _argIndex = 1;
    if (signature == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, signature);
    }
    // Room checks this call is not made inside a suspending transaction on this database, which
    // would fail from this blocking read.
    __db.assertNotSuspendingTransaction();
    // No cancellation signal is passed, so the query runs to completion once started.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    // Column positions are looked up by name, because SELECT * gives no fixed column order.
    try {
      // Each lookup throws if the column is missing, so renaming or dropping a column fails here,
      // before any row is read.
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
      // Only the first matching row is read. Without ORDER BY, which row that is is not defined
      // when several rows share the signature.
      final PhotoObservation _result;
      // An empty result leaves this false and the method returns null instead of an empty object.
      if(_cursor.moveToFirst()) {
        _result = new PhotoObservation();
        final long _tmpGr4ServerID;
        // Numeric columns are read with no NULL check, so these columns are expected to hold
        // non-null values.
        _tmpGr4ServerID = _cursor.getLong(_cursorIndexOfGr4ServerID);
        _result.setGr4ServerID(_tmpGr4ServerID);
        final long _tmpPreviewID;
        _tmpPreviewID = _cursor.getLong(_cursorIndexOfPreviewID);
        _result.setPreviewID(_tmpPreviewID);
        final String _tmpFilename;
        // Text columns keep SQL NULL as a Java null rather than an empty string.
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
        // The stored int is handed to the converter as is. How a value outside the known range is
        // mapped is left to the converter.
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
        // A NULL location column reaches JSONConverter.toJSON as null.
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
        // This flag is nullable and has three states: NULL stays null, 0 gives false, any other
        // value gives true (2 gives true).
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
        // A NULL date column is passed as null, not as 0, so the converter can tell a missing date
        // from a stored 0.
        _result.setCreatedDate(DateConverter.toDate(_cursor.isNull(_cursorIndexOfCreatedDate) ? null : _cursor.getLong(_cursorIndexOfCreatedDate)));
        final boolean _tmpReadyToUpload;
        final int _tmp_2;
        // This column is read as an integer flag: 0 gives false, anything else gives true. Unlike
        // is_imported, NULL is not kept apart here.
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
        // The three state flags below follow the same rule: nonzero means true, with no null
        // state.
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
      // null means no row matched, including the case where a null signature was passed.
      return _result;
    } finally {
      // Closing and releasing in finally runs even when a column lookup or converter throws, so no
      // cursor is leaked.
      _cursor.close();
      // Releasing returns the statement to Room's shared pool, so it must not be used after this
      // line.
      _statement.release();
    }
  }

  /**
   * Same mapping as getBySignature. Only the WHERE column differs, so a change to one row mapping
   * must be made in both methods.
   */
  @Override
  public PhotoObservation getByDataHash(final String hash) {
    // Binding NULL never matches a row, because in SQL "data_hash = NULL" is never true. A null
    // hash always returns null, even for rows whose hash is NULL.
    final String _sql = "SELECT * FROM PhotoObservation WHERE data_hash = ?";
    // One bind slot for the single "?".
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (hash == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, hash);
    }
    // This blocking read must not run inside a suspending transaction on this database.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Lookups throw on a missing column, so a schema change shows up here before any row is
      // read.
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
      // Only the first row is read. With no ORDER BY, the row chosen among equal hashes is not
      // defined.
      if(_cursor.moveToFirst()) {
        _result = new PhotoObservation();
        final long _tmpGr4ServerID;
        // Numeric columns are read without a NULL check, the same as in getBySignature.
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
        // The int is passed to the converter unchanged, and out-of-range values are the
        // converter's concern.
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
        // The same three-state read: NULL gives null, 0 gives false, nonzero gives true.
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
        // NULL dates reach DateConverter as null, not 0.
        _result.setCreatedDate(DateConverter.toDate(_cursor.isNull(_cursorIndexOfCreatedDate) ? null : _cursor.getLong(_cursorIndexOfCreatedDate)));
        final boolean _tmpReadyToUpload;
        final int _tmp_2;
        // Read as a nonzero-means-true flag with no null state.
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
      // null means no row had this hash.
      return _result;
    } finally {
      // Runs even when mapping throws, so the cursor is closed and the pooled statement is
      // returned.
      _cursor.close();
      _statement.release();
    }
  }
}
