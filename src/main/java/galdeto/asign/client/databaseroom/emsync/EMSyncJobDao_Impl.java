/*
 * Implements EMSyncJobDao on a RoomDatabase. It holds insert, update and delete adapters, a shared
 * statement for the bulk delete, and a read that maps the whole table. Every write runs in its own
 * transaction, marked successful only after the statement returns, so a failure rolls it back.
 * Each nullable field of EMSyncJob is bound as SQL NULL when null and read back as null from a
 * NULL column, so no defaults are filled in on the way through.
 */
package galdeto.asign.client.databaseroom.emsync;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import galdeto.asign.client.databaseroom.converters.ObservationTypeConverter;
import galdeto.asign.client.databaseroom.observation.Observation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class EMSyncJobDao_Impl extends EMSyncJobDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<EMSyncJob> __insertionAdapterOfEMSyncJob;

  private final EntityDeletionOrUpdateAdapter<EMSyncJob> __deletionAdapterOfEMSyncJob;

  private final EntityDeletionOrUpdateAdapter<EMSyncJob> __updateAdapterOfEMSyncJob;

  // One DELETE statement reused across calls: acquire hands it out and release gives it back.
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public EMSyncJobDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEMSyncJob = new EntityInsertionAdapter<EMSyncJob>(__db) {
      @Override
      public String createQuery() {
        // Unlike the collection inserts there is no nullif here. A null id is bound as NULL, while
        // 0 or any other value is bound exactly as given.
        return "INSERT OR ABORT INTO `EMSYNC_JOB` (`_id`,`ENTITY_ID`,`SYNC_DATA_TYPE`,`NOTIFY_USER`,`ENTITY_TYPE`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EMSyncJob value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getObservationID() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getObservationID());
        }
        if (value.getSyncDataType() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getSyncDataType());
        }
        final Integer _tmp;
        // The boolean is stored as 1 or 0, and null stays NULL.
        _tmp = value.getNotifyUser() == null ? null : (value.getNotifyUser() ? 1 : 0);
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp);
        }
        final Integer _tmp_1;
        // A null type is caught here before the converter, so it is stored as NULL rather than as
        // the UNKNOWN code that typeToInt would give.
        _tmp_1 = value.getObservationType() == null ? null : ObservationTypeConverter.typeToInt(value.getObservationType());
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp_1);
        }
      }
    };
    this.__deletionAdapterOfEMSyncJob = new EntityDeletionOrUpdateAdapter<EMSyncJob>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `EMSYNC_JOB` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EMSyncJob value) {
        // With a null id the WHERE compares against NULL and deletes nothing.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfEMSyncJob = new EntityDeletionOrUpdateAdapter<EMSyncJob>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `EMSYNC_JOB` SET `_id` = ?,`ENTITY_ID` = ?,`SYNC_DATA_TYPE` = ?,`NOTIFY_USER` = ?,`ENTITY_TYPE` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EMSyncJob value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getObservationID() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getObservationID());
        }
        if (value.getSyncDataType() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getSyncDataType());
        }
        final Integer _tmp;
        _tmp = value.getNotifyUser() == null ? null : (value.getNotifyUser() ? 1 : 0);
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp);
        }
        final Integer _tmp_1;
        _tmp_1 = value.getObservationType() == null ? null : ObservationTypeConverter.typeToInt(value.getObservationType());
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp_1);
        }
        // The sixth parameter is the WHERE key and repeats the id from the first.
        if (value.getId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getId());
        }
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM EMSYNC_JOB WHERE ENTITY_ID = ? AND SYNC_DATA_TYPE = ? AND ENTITY_TYPE = ?";
        return _query;
      }
    };
  }

  @Override
  public long insert(final EMSyncJob job) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the new row id, which EMSyncJob.save stores as the job's id.
      long _result = __insertionAdapterOfEMSyncJob.insertAndReturnId(job);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final EMSyncJob job) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of changed rows is dropped, so an id with no row is a silent no-op.
      __updateAdapterOfEMSyncJob.handle(job);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final EMSyncJob job) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfEMSyncJob.handle(job);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final long entityId, final int syncDataType, final Observation.Type type) {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired and bound before the transaction starts. The release in finally
    // returns it whether or not the delete succeeds.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, entityId);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, syncDataType);
    _argIndex = 3;
    // typeToInt maps a null type to UNKNOWN's code, so unlike insert, this path never binds NULL
    // for the type.
    final int _tmp_2 = ObservationTypeConverter.typeToInt(type);
    _stmt.bindLong(_argIndex, _tmp_2);
    __db.beginTransaction();
    try {
      // Removes every matching row, whether that is none, one or many.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public List<EMSyncJob> getAll() {
    final String _sql = "SELECT * FROM EMSYNC_JOB";
    // Zero bind slots, since the query takes no arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfObservationID = CursorUtil.getColumnIndexOrThrow(_cursor, "ENTITY_ID");
      final int _cursorIndexOfSyncDataType = CursorUtil.getColumnIndexOrThrow(_cursor, "SYNC_DATA_TYPE");
      final int _cursorIndexOfNotifyUser = CursorUtil.getColumnIndexOrThrow(_cursor, "NOTIFY_USER");
      final int _cursorIndexOfObservationType = CursorUtil.getColumnIndexOrThrow(_cursor, "ENTITY_TYPE");
      // An empty table gives an empty list, never null.
      final List<EMSyncJob> _result = new ArrayList<EMSyncJob>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EMSyncJob _item;
        _item = new EMSyncJob();
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final Long _tmpObservationID;
        if (_cursor.isNull(_cursorIndexOfObservationID)) {
          _tmpObservationID = null;
        } else {
          _tmpObservationID = _cursor.getLong(_cursorIndexOfObservationID);
        }
        _item.setObservationID(_tmpObservationID);
        final Integer _tmpSyncDataType;
        if (_cursor.isNull(_cursorIndexOfSyncDataType)) {
          _tmpSyncDataType = null;
        } else {
          _tmpSyncDataType = _cursor.getInt(_cursorIndexOfSyncDataType);
        }
        _item.setSyncDataType(_tmpSyncDataType);
        final Boolean _tmpNotifyUser;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfNotifyUser)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfNotifyUser);
        }
        // Any nonzero value reads as true (for example, 2 gives true), and NULL gives null.
        _tmpNotifyUser = _tmp == null ? null : _tmp != 0;
        _item.setNotifyUser(_tmpNotifyUser);
        final Observation.Type _tmpObservationType;
        if (_cursor.isNull(_cursorIndexOfObservationType)) {
          _tmpObservationType = null;
        } else {
          // A NULL ENTITY_TYPE stays null. Otherwise the stored code is decoded by intToType.
          _tmpObservationType = ObservationTypeConverter.intToType(_cursor.getInt(_cursorIndexOfObservationType));
        }
        _item.setObservationType(_tmpObservationType);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Reports an empty list of converter classes for this DAO.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
