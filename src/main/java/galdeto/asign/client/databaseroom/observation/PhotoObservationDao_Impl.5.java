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
 * Concrete query implementation for PhotoObservationDao. Every query runs against __db and maps
 * each row of the PhotoObservation table field by field onto a fresh PhotoObservation.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PhotoObservationDao_Impl extends PhotoObservationDao {
  // The database every query here runs on. Both methods block the calling thread until the whole
  // result is read.
  private final RoomDatabase __db;

  // Returns every photo observation owned by the given user, plus every row with no owner. Deleted
  // rows are included.
  @Override
  public List<PhotoObservation> getAllForUser(final String username) {
    // Rows whose username is NULL or empty match any caller, so unowned observations show up for
    // every user. If username is null, "username = ?" is never true in SQL, so only the unowned
    // rows come back.
    final String _sql = "SELECT * FROM PhotoObservation WHERE (username = ? OR username IS NULL OR username = '')";
    // The statement comes from Room's pool and must go back through release() in the finally
    // block. If it is dropped, it never returns to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // bindString needs a non-null value, so a null username has to be bound as SQL NULL instead.
    if (username == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, username);
    }
    // Room's guard against running this blocking query inside a suspending transaction. It throws
    // before any cursor is opened.
    __db.assertNotSuspendingTransaction();
    // The cursor is read in place, not copied, and no cancellation signal is passed, so the query
    // cannot be cancelled once started.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    // Column indexes are resolved by name once, before the loop. Because the query uses SELECT *,
    // renaming or dropping any of these columns without a migration makes getColumnIndexOrThrow
    // throw here. No rows are read in that case.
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
      // Sized to the row count, so the list never grows while rows are added. An empty table
      // yields an empty list, never null.
      final List<PhotoObservation> _result = new ArrayList<PhotoObservation>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PhotoObservation _item;
        _item = new PhotoObservation();
        // Columns read with getLong, getInt, getDouble or getFloat and no isNull check turn SQL
        // NULL into 0, 0.0 or false. That applies to ids, file size, direction, width, height,
        // coordinates and the flags below.
        final long _tmpGR4ServerID;
        _tmpGR4ServerID = _cursor.getLong(_cursorIndexOfGr4ServerID);
        _item.setGr4ServerID(_tmpGR4ServerID);
        final long _tmpPreviewID;
        _tmpPreviewID = _cursor.getLong(_cursorIndexOfPreviewID);
        _item.setPreviewID(_tmpPreviewID);
        final String _tmpFilename;
        // Text columns keep SQL NULL as Java null rather than an empty string. This pattern
        // repeats for every nullable text column in this loop.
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
        // The converter receives the raw integer. A NULL encoding_type arrives as 0, not null.
        _item.setEncodingType(PhotoEncodingTypeConverter.intToType(_cursor.getInt(_cursorIndexOfEncodingType)));
        final String _tmpCaption;
        if (_cursor.isNull(_cursorIndexOfCaption)) {
          _tmpCaption = null;
        } else {
          _tmpCaption = _cursor.getString(_cursorIndexOfCaption);
        }
        _item.setCaption(_tmpCaption);
        // A NULL priority reaches the converter as 0, as with encoding_type above.
        _item.setPriority(PriorityConverter.intToPriority(_cursor.getInt(_cursorIndexOfPriority)));
        final String _tmpOriginalLocationText;
        if (_cursor.isNull(_cursorIndexOfOriginalLocationJson)) {
          _tmpOriginalLocationText = null;
        } else {
          _tmpOriginalLocationText = _cursor.getString(_cursorIndexOfOriginalLocationJson);
        }
        // The converter receives null when the column is NULL. Any parse of the text happens
        // inside JSONConverter, not here.
        _item.setOriginalLocationJSON(JSONConverter.toJSON(_tmpOriginalLocationText));
        final String _tmpVoiceCaptionFile;
        if (_cursor.isNull(_cursorIndexOfVoiceCaptionFile)) {
          _tmpVoiceCaptionFile = null;
        } else {
          _tmpVoiceCaptionFile = _cursor.getString(_cursorIndexOfVoiceCaptionFile);
        }
        _item.setVoiceCaptionFile(_tmpVoiceCaptionFile);
        // is_imported is a three-state flag. NULL stays null, 0 becomes false, and any other
        // value, for example 2, becomes true.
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
        // A NULL type reaches ObservationTypeConverter as 0.
        _item.setTypeEnum(ObservationTypeConverter.intToType(_cursor.getInt(_cursorIndexOfType)));
        // Timestamps are read into a boxed Long so that a NULL column reaches DateConverter as
        // null rather than as 0. That keeps "unset" distinct from the epoch.
        final Long _tmpCreatedDateMillis;
        if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
          _tmpCreatedDateMillis = null;
        } else {
          _tmpCreatedDateMillis = _cursor.getLong(_cursorIndexOfCreatedDate);
        }
        _item.setCreatedDate(DateConverter.toDate(_tmpCreatedDateMillis));
        // ready_to_upload is read as a plain boolean. NULL and 0 both give false, and any nonzero
        // value gives true.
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
        // A NULL latitude or longitude reads as 0.0, which cannot be told apart from a real
        // position at 0, 0.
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
        // The three flags below follow the same rule: any nonzero value is true, and 0 or NULL is
        // false.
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
        // The column is named is_uploading, but it is stored through setUploadingNow.
        final boolean _tmpIsUploadingNow;
        final int _tmpIsUploadingNowValue;
        _tmpIsUploadingNowValue = _cursor.getInt(_cursorIndexOfIsUploadingNow);
        _tmpIsUploadingNow = _tmpIsUploadingNowValue != 0;
        _item.setUploadingNow(_tmpIsUploadingNow);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled statement happen even when mapping throws. The
      // cursor is closed before the statement goes back to the pool.
      _cursor.close();
      _statement.release();
    }
  }

  // Same as getAllForUser, but only rows whose is_deleted column is exactly 0 are returned. Every
  // item in the result therefore has deleted set to false.
  @Override
  public List<PhotoObservation> getAllUndeletedForUser(final String username) {
    // "is_deleted = 0" is not true for NULL, so rows with a NULL is_deleted are left out here even
    // though getAllForUser maps them as not deleted. The username rule matches getAllForUser:
    // unowned rows match any caller, and a null username matches only unowned rows.
    final String _sql = "SELECT * FROM PhotoObservation WHERE is_deleted = 0 AND (username = ? OR username IS NULL OR username = '')";
    // The pooled statement must be released in the finally block below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null username is bound as SQL NULL, because bindString does not take null.
    if (username == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, username);
    }
    // Throws before querying if called inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // The cursor is not copied and not cancellable.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    // Resolved once per query. A missing column throws here because of SELECT *.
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
      // An empty match gives an empty list, not null.
      final List<PhotoObservation> _result = new ArrayList<PhotoObservation>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PhotoObservation _item;
        _item = new PhotoObservation();
        // Unchecked primitive reads map SQL NULL to 0, 0.0 or false, as in getAllForUser.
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
        // Enum converters receive 0 for a NULL column.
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
        // Tri-state: NULL stays null, 0 becomes false, and any other value becomes true.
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
        _item.setTypeEnum(ObservationTypeConverter.intToType(_cursor.getInt(_cursorIndexOfType)));
        // The boxed Long keeps a NULL timestamp as null for DateConverter instead of 0.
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
        // Always false in this result, because the WHERE clause admits only is_deleted = 0.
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
        _item.setUploadingNow(_tmpIsUploadingNow);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs on both success and failure so the cursor is closed and the statement goes back to
      // the pool.
      _cursor.close();
      _statement.release();
    }
  }
}
