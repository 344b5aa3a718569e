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

  @Override
  public List<PhotoObservation> getAll() {
    final String _sql = "SELECT * FROM PhotoObservation";
    // The statement comes from a shared pool and is sized for zero bound arguments. It has to be
    // released in the finally block below, or the pool entry is never returned.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The thread check runs before the query is issued, so a call from the wrong context fails
    // before any cursor is opened.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop. This makes SELECT *
      // independent of column order in the table. Every name here must match a column of
      // PhotoObservation, or the lookup throws before any row is read. Renaming a field's column
      // means updating the string here and in getById.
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
      // The list is pre-sized from the row count. An empty table yields an empty list, never null.
      final List<PhotoObservation> _result = new ArrayList<PhotoObservation>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PhotoObservation _item;
        _item = new PhotoObservation();
        // Columns read straight into primitives (long, int, double, float) have no null check. A
        // NULL in them reads as 0 on SQLite cursors, so a row with a missing server id, size or
        // coordinate comes back as 0 and not as null.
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
        final int _tmpEncodingType;
        _tmpEncodingType = _cursor.getInt(_cursorIndexOfEncodingType);
        // encoding_type, priority and type are stored as integers and mapped to their enums by the
        // converters. Any change to the integer values those converters expect changes how
        // existing rows are read back.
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
        _item.setPriority(PriorityConverter.intToPriority(_tmpPriority));
        // The location JSON is read as raw text and handed to JSONConverter, with a NULL column
        // passed on as null. Parsing happens per row inside the cursor loop, so a converter
        // exception aborts the whole list, not just that row.
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfOriginalLocationJSON)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfOriginalLocationJSON);
        }
        // A null location string is passed to the converter unchanged. What it turns into is
        // decided by JSONConverter, not here.
        _item.setOriginalLocationJSON(JSONConverter.toJSON(_tmp));
        final String _tmpVoiceCaptionFile;
        if (_cursor.isNull(_cursorIndexOfVoiceCaptionFile)) {
          _tmpVoiceCaptionFile = null;
        } else {
          _tmpVoiceCaptionFile = _cursor.getString(_cursorIndexOfVoiceCaptionFile);
        }
        _item.setVoiceCaptionFile(_tmpVoiceCaptionFile);
        final Integer _tmpIsImported;
        if (_cursor.isNull(_cursorIndexOfIsImported)) {
          _tmpIsImported = null;
        } else {
          _tmpIsImported = _cursor.getInt(_cursorIndexOfIsImported);
        }
        // is_imported is the one flag kept three-valued. A NULL column stays null, 0 becomes
        // false, and any other integer becomes true. For example, a stored 2 reads back as true,
        // not as an error.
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
        // _id is read with getLong like the other numeric columns, so a row whose _id were NULL
        // would come back with id 0.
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
        _item.setTypeEnum(ObservationTypeConverter.intToType(_tmpType));
        // Each date column is read into a boxed Long so that a NULL reaches DateConverter as null
        // rather than as 0. A 0 would be a real epoch-millisecond value. Keep this null check if
        // more date columns are added.
        final Long _tmpCreatedDate;
        if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
          _tmpCreatedDate = null;
        } else {
          _tmpCreatedDate = _cursor.getLong(_cursorIndexOfCreatedDate);
        }
        _item.setCreatedDate(DateConverter.toDate(_tmpCreatedDate));
        // ready_to_upload is read as a plain int, so any nonzero value counts as true. A NULL in
        // this column reads as 0 on SQLite cursors, which gives false, so it cannot be told apart
        // from an explicit false.
        final boolean _tmpReadyToUpload;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfReadyToUpload);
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
        // Accuracy is read with getFloat, so a value stored with more precision than a float loses
        // it here, unlike latitude, longitude and altitude, which are read as doubles.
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
        // is_deleted, is_deleted_on_server and is_uploading use the same rule as ready_to_upload:
        // nonzero is true, and 0 or NULL is false.
        final boolean _tmpDeleted;
        final int _tmp_2;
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
      return _result;
    } finally {
      // The cursor is closed and the pooled statement is released even when a column lookup or a
      // converter throws. The statement is released last because, once released, it can be reused
      // by another query while the cursor would still refer to it.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public PhotoObservation getById(final long id) {
    final String _sql = "SELECT * FROM PhotoObservation WHERE _id = ?";
    // The statement is acquired with room for exactly one bound argument, matching the single
    // placeholder in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // SQLite placeholders are numbered from 1, so the id is bound at index 1, not 0.
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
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
      // Only the first row is read. If more than one row matched the id, the others would be
      // ignored.
      if (_cursor.moveToFirst()) {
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
        // No matching row gives null rather than an empty object, so callers must check for null
        // before use.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

}
