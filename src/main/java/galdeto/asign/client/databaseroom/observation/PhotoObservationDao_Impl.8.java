package galdeto.asign.client.databaseroom.observation;

import android.database.Cursor;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;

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
 * Room access object for PhotoObservation rows. It binds query arguments and maps each cursor row
 * onto a new PhotoObservation entity.
 */
public final class PhotoObservationDao_Impl extends PhotoObservationDao {
  private final RoomDatabase __db;

  @Override
  PhotoObservation _getByDataHashForUserAndServer(final String hash, final String safeUsername,
      final String safeServerURI, final String safeServerURILike) {
    // The hash must match exactly. A row with a NULL or empty username or server_uri matches any
    // user or server. Because `username = NULL` is never true in SQL, a null safeUsername matches
    // only rows whose username is NULL or empty. The fourth argument is used as a LIKE pattern, so
    // any % or _ in it acts as a wildcard.
    final String _sql = "SELECT * FROM PhotoObservation WHERE data_hash = ? AND (username = ? OR username IS NULL OR username = '') AND (server_uri = ? OR server_uri LIKE ? OR server_uri = '' OR server_uri IS NULL)";
    // The argument count of 4 must equal the number of ? placeholders in the SQL. A pooled
    // statement is taken here and must be released in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    // Placeholders are 1-based and follow their order in the SQL: hash, username, exact server
    // URI, then the LIKE pattern. A null argument is bound as SQL NULL, not as the text "null".
    int _argIndex = 1;
    if (hash == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, hash);
    }
    _argIndex = 2;
    if (safeUsername == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, safeUsername);
    }
    _argIndex = 3;
    if (safeServerURI == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, safeServerURI);
    }
    _argIndex = 4;
    if (safeServerURILike == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, safeServerURILike);
    }
    // Room checks this call is not made from inside a suspending transaction on this thread. It
    // runs before the query is opened.
    __db.assertNotSuspendingTransaction();
    // The cursor is opened without a cancellation signal. It stays open until the finally block.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Every entity column is required here, so a missing column throws instead of leaving a
      // field unset. SELECT * on this table is expected to return them all.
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
      // Only the first row is read. The SQL has no ORDER BY, so when several rows match, which one
      // comes back depends on SQLite's scan order. No match returns null.
      if(_cursor.moveToFirst()) {
        _result = new PhotoObservation();
        final long _tmpGr4ServerID;
        // Numeric columns are read without a NULL check, so a SQL NULL arrives as 0 rather than
        // null.
        _tmpGr4ServerID = _cursor.getLong(_cursorIndexOfGr4ServerID);
        _result.setGr4ServerID(_tmpGr4ServerID);
        final long _tmpPreviewID;
        _tmpPreviewID = _cursor.getLong(_cursorIndexOfPreviewID);
        _result.setPreviewID(_tmpPreviewID);
        final String _tmpFilename;
        // Text columns check isNull first, so NULL stays null in the entity instead of becoming an
        // empty string.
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
        // The enum converters receive the raw stored integer. A NULL column reaches them as 0.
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
        // The converter receives null when the column is NULL, so it must accept a null argument.
        _result.setOriginalLocationJSON(JSONConverter.toJSON(_tmpOriginalLocationJSON));
        final String _tmpVoiceCaptionFile;
        if (_cursor.isNull(_cursorIndexOfVoiceCaptionFile)) {
          _tmpVoiceCaptionFile = null;
        } else {
          _tmpVoiceCaptionFile = _cursor.getString(_cursorIndexOfVoiceCaptionFile);
        }
        _result.setVoiceCaptionFile(_tmpVoiceCaptionFile);
        // is_imported is the only flag kept as a nullable Boolean. NULL stays null, 0 becomes
        // false, and any other value becomes true.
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
        // Dates are stored as epoch milliseconds. A NULL column is passed to DateConverter as a
        // null Long, not as 0.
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
        // Any nonzero value counts as true, so both 1 and 2 read as true. A NULL column reads as 0
        // and so as false.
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
        // Latitude, longitude and altitude are read as doubles and accuracy as a float. A NULL
        // column gives 0 for each, which cannot be told apart from a stored zero.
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
      // The result is returned from inside try, so the finally block still runs on success, on no
      // match and on an exception.
      return _result;
    } finally {
      // The cursor is closed before the statement is released back to Room's pool. The statement
      // must not be used after release.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Runs caller-built SQL and maps every returned row. The result set may lack some entity
   * columns; those fields keep their defaults.
   */
  @Override
  List<PhotoObservation> getWithRawQuery(final SupportSQLiteQuery query) {
    // Same transaction check as the single-row lookup, made before the query is opened.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      // The list is presized from the row count. An empty result gives an empty list, never null.
      final List<PhotoObservation> _result = new ArrayList<PhotoObservation>(_cursor.getCount());
      // Each row becomes a separate entity. Row order is whatever the caller's SQL produces.
      while(_cursor.moveToNext()) {
        final PhotoObservation _item;
        _item = __entityCursorConverter_galdetoAsignClientDatabaseroomObservationPhotoObservation(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  /**
   * Returns an empty list: no converter classes are listed for this access object.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Maps one cursor row onto a new entity. The cursor must already be positioned on a row. Unlike
   * the single-row lookup, columns absent from the result are skipped rather than causing an
   * exception.
   */
  private PhotoObservation __entityCursorConverter_galdetoAsignClientDatabaseroomObservationPhotoObservation(
      final Cursor cursor) {
    // getColumnIndex returns -1 for a column the query did not select. Each field below is set
    // only when its index is not -1.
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
    final PhotoObservation _entity = new PhotoObservation();
    // A skipped column leaves the field at whatever the PhotoObservation constructor set.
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
      // The priority converter is called only when the column is present. A present but NULL
      // column still reaches it as 0.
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
    // is_imported keeps three states here too: absent column leaves the default, NULL gives null,
    // otherwise nonzero means true.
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
    // When `_id` is not selected, the entity keeps its default id. Code that writes it back must
    // not rely on that id.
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
    // A NULL date column becomes a null Long, and DateConverter decides what that maps to.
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
    // ready_to_upload, is_deleted, is_deleted_on_server and is_uploading are plain booleans. NULL
    // or 0 gives false and any other value gives true.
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
    return _entity;
  }
}
