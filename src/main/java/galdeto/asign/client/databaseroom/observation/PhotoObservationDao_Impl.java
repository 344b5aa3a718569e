package galdeto.asign.client.databaseroom.observation;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import galdeto.asign.client.databaseroom.converters.DateConverter;
import galdeto.asign.client.databaseroom.converters.JSONConverter;
import galdeto.asign.client.databaseroom.converters.ObservationTypeConverter;
import galdeto.asign.client.databaseroom.converters.PhotoEncodingTypeConverter;
import galdeto.asign.client.databaseroom.converters.PriorityConverter;

/**
 * Room-generated data access code for photo observations: the statement adapters for
 * insert, delete and update, and the transactional methods that run them.
 */
public final class PhotoObservationDao_Impl extends PhotoObservationDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<PhotoObservation> __insertionAdapterOfPhotoObservation;

  private final EntityDeletionOrUpdateAdapter<PhotoObservation> __deletionAdapterOfPhotoObservation;

  private final EntityDeletionOrUpdateAdapter<PhotoObservation> __updateAdapterOfPhotoObservation;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllPhotos;

  public PhotoObservationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPhotoObservation = new EntityInsertionAdapter<PhotoObservation>(__db) {
      @Override
      public String createQuery() {
        // With nullif(?, 0), an `_id` of 0 is bound as NULL, so SQLite assigns the next rowid. For
        // example, an entity with id 0 becomes row 42 if 41 is the highest rowid. Any other id is
        // written as given. If it clashes with an existing key, OR ABORT makes the statement
        // throw.
        return "INSERT OR ABORT INTO `PhotoObservation` (`gr4_server_id`,`preview_id`,`filename`,`original_file_size`,`direction`,`camera_make`,`camera_model`,`width`,`height`,`encoding_type`,`caption`,`priority`,`original_location_json`,`voice_caption_file`,`is_imported`,`xmp_json`,`_id`,`data_hash`,`type`,`created_date`,`ready_to_upload`,`received_at_server_date`,`added_to_asign_date`,`sent_to_server_date`,`geo_loc_date`,`latitude`,`longitude`,`accuracy`,`altitude`,`geo_provider`,`signature`,`username`,`server_uri`,`is_deleted`,`is_deleted_on_server`,`is_uploading`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PhotoObservation value) {
        // Indexes are 1-based and must follow the column order in createQuery exactly. Adding or
        // moving a column shifts every later index, here and in the update adapter.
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
        // Enums are stored as the ints their converters produce. Changing a converter's mapping
        // changes the meaning of rows already stored.
        stmt.bindLong(10, PhotoEncodingTypeConverter.typeToInt(value.getEncodingType()));
        if (value.getCaption() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getCaption());
        }
        stmt.bindLong(12, PriorityConverter.priorityToInt(value.getPriority()));
        final String _tmp;
        // A null JSON string from the converter is stored as NULL.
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
        // isImported is a nullable Boolean, so it stores three states: NULL, 1 or 0. A missing
        // value stays distinct from false.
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
        // This is the value that nullif turns into NULL when it is 0.
        stmt.bindLong(17, value.getId());
        if (value.getDataHash() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getDataHash());
        }
        stmt.bindLong(19, ObservationTypeConverter.typeToInt(value.getTypeEnum()));
        final Long _tmp_2;
        // Dates are stored as Long timestamps from DateConverter. A null date is stored as NULL.
        _tmp_2 = DateConverter.toTimestamp(value.getCreatedDate());
        if (_tmp_2 == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, _tmp_2);
        }
        final int _tmp_3;
        // Primitive boolean flags are always stored as 1 or 0, never NULL.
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
        // Coordinates are primitive doubles, so these columns never receive NULL.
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
      }
    };
    this.__deletionAdapterOfPhotoObservation = new EntityDeletionOrUpdateAdapter<PhotoObservation>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched on `_id` only, and every other field of the passed object is ignored.
        // If no row has that id, nothing is deleted and no error is raised.
        return "DELETE FROM `PhotoObservation` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PhotoObservation value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfPhotoObservation = new EntityDeletionOrUpdateAdapter<PhotoObservation>(__db) {
      @Override
      public String createQuery() {
        // Every column is rewritten, including `_id`. Its value comes from the same getter as the
        // WHERE key, so the key stays the same. If no row has that id, nothing changes.
        return "UPDATE OR ABORT `PhotoObservation` SET `gr4_server_id` = ?,`preview_id` = ?,`filename` = ?,`original_file_size` = ?,`direction` = ?,`camera_make` = ?,`camera_model` = ?,`width` = ?,`height` = ?,`encoding_type` = ?,`caption` = ?,`priority` = ?,`original_location_json` = ?,`voice_caption_file` = ?,`is_imported` = ?,`xmp_json` = ?,`_id` = ?,`data_hash` = ?,`type` = ?,`created_date` = ?,`ready_to_upload` = ?,`received_at_server_date` = ?,`added_to_asign_date` = ?,`sent_to_server_date` = ?,`geo_loc_date` = ?,`latitude` = ?,`longitude` = ?,`accuracy` = ?,`altitude` = ?,`geo_provider` = ?,`signature` = ?,`username` = ?,`server_uri` = ?,`is_deleted` = ?,`is_deleted_on_server` = ?,`is_uploading` = ? WHERE `_id` = ?";
      }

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
        // Index 17 and index 37 must both come from getId(), or the row's key would move.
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
        // The WHERE parameter follows the 36 SET parameters.
        stmt.bindLong(37, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAllPhotos = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // This removes every row, including rows not flagged deleted and rows not yet uploaded.
        final String _query = "DELETE FROM PhotoObservation";
        return _query;
      }
    };
  }

  @Override
  public long insert(final PhotoObservation photo) {
    // This is a blocking call. Room throws here if it is called from inside one of its suspending
    // transactions.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The result is the rowid of the new row, which is the generated id when the entity's id was
      // 0. A constraint failure throws here and skips setTransactionSuccessful, so endTransaction
      // rolls the insert back.
      final long _result = __insertionAdapterOfPhotoObservation.insertAndReturnId(photo);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // endTransaction runs in finally so the transaction always closes. It commits only if the
      // transaction was marked successful.
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final PhotoObservation photo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of affected rows is discarded, so callers cannot tell whether any row matched.
      __deletionAdapterOfPhotoObservation.handle(photo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final PhotoObservation photo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // As with delete, an update that matches no row passes silently.
      __updateAdapterOfPhotoObservation.handle(photo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllPhotos() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction starts and released after it ends.
    // Releasing it in finally returns the statement even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllPhotos.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllPhotos.release(_stmt);
    }
  }

}
