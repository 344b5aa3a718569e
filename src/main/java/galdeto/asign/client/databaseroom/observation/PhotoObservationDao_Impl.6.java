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

/**
 * Reads PhotoObservation rows into entity objects. Both queries select every column and map each
 * one the same way, so adding, renaming or retyping a column in the entity means changing both
 * mappings together.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PhotoObservationDao_Impl extends PhotoObservationDao {
  private final RoomDatabase __db;

  // Returns rows the server has not acknowledged and has not deleted, for the given user or for no
  // user. Unlike getAllToUploadForUser, this ignores ready_to_upload and the local is_deleted
  // flag. When nothing matches, the result is an empty list, never null.
  @Override
  public java.util.List<PhotoObservation> getAllUnsentForUser(final String username) {
    // A row with a NULL or empty username matches any argument, so ownerless rows are shared by
    // every user. A bound null makes "username = ?" never true in SQL, so a null argument returns
    // only the ownerless rows.
    final String _sql = "SELECT * FROM PhotoObservation WHERE received_at_server_date IS NULL AND is_deleted_on_server = 0 AND (username = ? OR username IS NULL OR username = '')";
    // The argument count 1 must match the single placeholder in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // SQLite bind positions start at 1.
    int _argIndex = 1;
    if (username == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, username);
    }
    // Fails fast if this is called inside a suspending transaction, because this blocking read
    // would run outside that transaction.
    __db.assertNotSuspendingTransaction();
    // The cursor is read directly rather than copied. No cancellation signal is passed, so the
    // read cannot be stopped part way.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop, so the column order of
      // SELECT * does not matter. A column missing from the table throws IllegalArgumentException
      // here, before any row is read.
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
      // Sized from the row count so the list does not grow while it fills.
      final java.util.List<PhotoObservation> _result = new ArrayList<PhotoObservation>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PhotoObservation _item;
        _item = new PhotoObservation();
        final long _tmpGr4ServerID;
        // Primitive columns are read without a null check. The cursor getter decides what a stored
        // NULL returns, so these columns are expected to hold values.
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
        // The stored integer goes straight to the converter. Whatever the converter does with an
        // unknown code is what the entity receives.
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
        // NULL text is passed on as null, so JSONConverter decides the result for a missing
        // location.
        _item.setOriginalLocationJSON(JSONConverter.toJSON(_tmpOriginalLocationText));
        final String _tmpVoiceCaptionFile;
        if (_cursor.isNull(_cursorIndexOfVoiceCaptionFile)) {
          _tmpVoiceCaptionFile = null;
        } else {
          _tmpVoiceCaptionFile = _cursor.getString(_cursorIndexOfVoiceCaptionFile);
        }
        _item.setVoiceCaptionFile(_tmpVoiceCaptionFile);
        // is_imported has three states. NULL stays null, 0 becomes false, and any other value
        // becomes true; for example, 2 reads as true.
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
        // Dates are stored as epoch milliseconds. NULL is kept as null rather than read as 0,
        // which would be the epoch instant itself.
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
        // Any nonzero value reads as true, so a stored 2 maps to true here.
        _tmpReadyToUpload = _tmpReadyToUploadValue != 0;
        _item.setReadyToUpload(_tmpReadyToUpload);
        // Always NULL for rows from this query, because the WHERE clause requires it.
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
        // Accuracy is narrowed to float, so a stored value with more precision than a float holds
        // loses its low digits.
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
        // is_deleted is mapped but not filtered on in this query, so locally deleted rows can be
        // returned.
        _item.setDeleted(_tmpIsDeleted);
        final boolean _tmpIsDeletedOnServer;
        final int _tmpIsDeletedOnServerValue;
        _tmpIsDeletedOnServerValue = _cursor.getInt(_cursorIndexOfIsDeletedOnServer);
        _tmpIsDeletedOnServer = _tmpIsDeletedOnServerValue != 0;
        // Always false for rows from this query, which requires is_deleted_on_server = 0.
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
      // Closing the cursor and releasing the statement run even if mapping throws. Release returns
      // the statement to the RoomSQLiteQuery pool, so it must not be used afterwards.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns rows that are marked ready to upload, not yet acknowledged by the server and not
  // deleted locally, for the given user or for no user. is_deleted_on_server is not filtered on
  // here, so rows deleted on the server can still be returned. When nothing matches, the result is
  // an empty list.
  @Override
  public java.util.List<PhotoObservation> getAllToUploadForUser(final String username) {
    // ready_to_upload is matched with = 1, so a row storing any other nonzero value is skipped,
    // even though the mapping below would read it as true. The username rule is the same as in
    // getAllUnsentForUser: ownerless rows match any argument, and a null argument returns only
    // those rows.
    final String _sql = "SELECT * FROM PhotoObservation WHERE ready_to_upload = 1 AND received_at_server_date IS NULL AND is_deleted = 0 AND (username = ? OR username IS NULL OR username = '')";
    // The argument count 1 must match the single placeholder in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (username == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, username);
    }
    // Fails fast inside a suspending transaction, as in getAllUnsentForUser.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Same lookup as in getAllUnsentForUser. A missing column throws before any row is read.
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
      final java.util.List<PhotoObservation> _result = new ArrayList<PhotoObservation>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PhotoObservation _item;
        // Field mapping is identical to getAllUnsentForUser and must be kept in step with it.
        _item = new PhotoObservation();
        final long _tmpGr4ServerID;
        // Primitive columns are read without a null check, so they are expected to hold values.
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
        // NULL stays null, 0 becomes false, and any other value becomes true.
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
        // NULL is kept as null rather than read as 0, which would be the epoch instant.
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
        // Always true for rows from this query, which requires ready_to_upload = 1.
        _tmpReadyToUpload = _tmpReadyToUploadValue != 0;
        _item.setReadyToUpload(_tmpReadyToUpload);
        // Always NULL for rows from this query, because the WHERE clause requires it.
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
        // Narrowed to float, as in getAllUnsentForUser.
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
        // Always false for rows from this query, which requires is_deleted = 0.
        _item.setDeleted(_tmpIsDeleted);
        final boolean _tmpIsDeletedOnServer;
        final int _tmpIsDeletedOnServerValue;
        _tmpIsDeletedOnServerValue = _cursor.getInt(_cursorIndexOfIsDeletedOnServer);
        _tmpIsDeletedOnServer = _tmpIsDeletedOnServerValue != 0;
        // Not filtered on here, so this can be true for a returned row.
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
      // Runs even if mapping throws. The released statement goes back to the shared pool and must
      // not be used afterwards.
      _cursor.close();
      _statement.release();
    }
  }
}
