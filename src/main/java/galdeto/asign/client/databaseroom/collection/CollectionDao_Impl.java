/*
 * Implements CollectionDao on a RoomDatabase. Each write goes through a prepared-statement adapter
 * inside its own transaction. Each read builds a RoomSQLiteQuery, walks the cursor and maps
 * columns onto new Collection or CollectionRelationship objects. All six adapters are built once
 * in the constructor and share one database, so their statements are reused across calls. Dates
 * pass through DateConverter and observation types through ObservationTypeConverter in both
 * directions. Cursors and pooled queries are released in finally blocks, so a read that throws
 * still gives them back.
 */
package galdeto.asign.client.databaseroom.collection;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import galdeto.asign.client.databaseroom.converters.DateConverter;
import galdeto.asign.client.databaseroom.converters.ObservationTypeConverter;
import galdeto.asign.client.databaseroom.observation.Observation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CollectionDao_Impl extends CollectionDao {
  // Database that every adapter and query runs against; transactions begin and end on it.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Collection> __insertionAdapterOfCollection;

  private final EntityInsertionAdapter<CollectionRelationship> __insertionAdapterOfCollectionRelationship;

  private final EntityDeletionOrUpdateAdapter<Collection> __deletionAdapterOfCollection;

  private final EntityDeletionOrUpdateAdapter<CollectionRelationship> __deletionAdapterOfCollectionRelationship;

  private final EntityDeletionOrUpdateAdapter<Collection> __updateAdapterOfCollection;

  private final EntityDeletionOrUpdateAdapter<CollectionRelationship> __updateAdapterOfCollectionRelationship;

  public CollectionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCollection = new EntityInsertionAdapter<Collection>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so SQLite picks the row id, while a nonzero id
        // is stored as given. OR ABORT makes a constraint clash, such as an existing _id, throw
        // instead of replacing the row.
        return "INSERT OR ABORT INTO `Collection` (`_id`,`description`,`created_date`,`username`,`server_uri`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Collection value) {
        stmt.bindLong(1, value.getId());
        if (value.getDescription() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDescription());
        }
        final Long _tmp;
        // A null date is bound as SQL NULL. Any other date is stored as epoch milliseconds.
        _tmp = DateConverter.toTimestamp(value.getCreatedDate());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        if (value.getUsername() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUsername());
        }
        if (value.getServerUri() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getServerUri());
        }
      }
    };
    this.__deletionAdapterOfCollection = new EntityDeletionOrUpdateAdapter<Collection>(__db) {
      @Override
      public String createQuery() {
        // Deletes by id only; the other fields of the passed object play no part.
        return "DELETE FROM `Collection` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Collection value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfCollection = new EntityDeletionOrUpdateAdapter<Collection>(__db) {
      @Override
      public String createQuery() {
        // The same id fills both the SET and the WHERE, so _id is rewritten to its own value. If
        // no row has that id, nothing changes and no error is raised.
        return "UPDATE OR ABORT `Collection` SET `_id` = ?,`description` = ?,`created_date` = ?,`username` = ?,`server_uri` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Collection value) {
        stmt.bindLong(1, value.getId());
        if (value.getDescription() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDescription());
        }
        final Long _tmp;
        _tmp = DateConverter.toTimestamp(value.getCreatedDate());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        if (value.getUsername() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUsername());
        }
        if (value.getServerUri() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getServerUri());
        }
        stmt.bindLong(6, value.getId());
      }
    };
    this.__insertionAdapterOfCollectionRelationship = new EntityInsertionAdapter<CollectionRelationship>(__db) {
      @Override
      public String createQuery() {
        // Same nullif rule as for Collection: a relationship with id 0 gets a row id chosen by
        // SQLite.
        return "INSERT OR ABORT INTO `CollectionRelationship` (`_id`,`collection_id`,`observation_id`,`observation_type`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CollectionRelationship value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getCollectionID());
        stmt.bindLong(3, value.getObservationID());
        final int _tmp;
        // A null observation type is stored as UNKNOWN's code, so this path never writes NULL into
        // observation_type.
        _tmp = ObservationTypeConverter.typeToInt(value.getObservationType());
        stmt.bindLong(4, _tmp);
      }
    };
    this.__deletionAdapterOfCollectionRelationship = new EntityDeletionOrUpdateAdapter<CollectionRelationship>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `CollectionRelationship` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CollectionRelationship value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfCollectionRelationship = new EntityDeletionOrUpdateAdapter<CollectionRelationship>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `CollectionRelationship` SET `_id` = ?,`collection_id` = ?,`observation_id` = ?,`observation_type` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CollectionRelationship value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getCollectionID());
        stmt.bindLong(3, value.getObservationID());
        final int _tmp;
        _tmp = ObservationTypeConverter.typeToInt(value.getObservationType());
        stmt.bindLong(4, _tmp);
        // The fifth parameter is the WHERE key and repeats the id bound first.
        stmt.bindLong(5, value.getId());
      }
    };
  }

  @Override
  public long insert(final Collection collection) {
    // Checks that the call isn't made inside a suspending transaction, then wraps the insert in a
    // transaction of its own.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the new row id. Through nullif, this is the id SQLite chose when the entity's id
      // was 0.
      long _result = __insertionAdapterOfCollection.insertAndReturnId(collection);
      // Marked successful only after the insert returns. If the insert throws, endTransaction in
      // finally rolls the transaction back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Collection collection) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows changed, which is dropped here, so a missing row goes
      // unreported.
      __updateAdapterOfCollection.handle(collection);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Collection collection) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Same pattern as update: if no row has the id, nothing changes and no error is raised.
      __deletionAdapterOfCollection.handle(collection);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insertRelationship(final CollectionRelationship relationship) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The returned id is not written back into the relationship object; callers have to set it
      // themselves.
      long _result = __insertionAdapterOfCollectionRelationship.insertAndReturnId(relationship);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateRelationship(final CollectionRelationship relationship) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfCollectionRelationship.handle(relationship);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteRelationship(final CollectionRelationship relationship) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfCollectionRelationship.handle(relationship);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Collection getCollectionByID(final long id) {
    final String _sql = "SELECT * FROM Collection WHERE _id = ?";
    // Takes a pooled query with one bind slot. The release in finally returns it to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    // false skips copying the cursor into memory, and null means no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once before any row is read. A missing column throws
      // IllegalArgumentException rather than mapping the wrong field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "created_date");
      final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
      final int _cursorIndexOfServerUri = CursorUtil.getColumnIndexOrThrow(_cursor, "server_uri");
      final Collection _result;
      // Only the first row is mapped. With no matching row the method returns null.
      if(_cursor.moveToFirst()) {
        _result = new Collection();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpDescription;
        // Nullable text columns are checked with isNull before reading, so a NULL comes back as
        // null.
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        _result.setDescription(_tmpDescription);
        final Date _tmpCreatedDate;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreatedDate);
        }
        // A NULL created_date reaches DateConverter as null and stays null. Otherwise the stored
        // milliseconds become a Date.
        _tmpCreatedDate = DateConverter.toDate(_tmp);
        _result.setCreatedDate(_tmpCreatedDate);
        final String _tmpUsername;
        if (_cursor.isNull(_cursorIndexOfUsername)) {
          _tmpUsername = null;
        } else {
          _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        }
        _result.setUsername(_tmpUsername);
        final String _tmpServerUri;
        if (_cursor.isNull(_cursorIndexOfServerUri)) {
          _tmpServerUri = null;
        } else {
          _tmpServerUri = _cursor.getString(_cursorIndexOfServerUri);
        }
        _result.setServerUri(_tmpServerUri);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<CollectionRelationship> getAllRelationshipsForCollectionID(final long collectionId) {
    // ORDER BY _id ASC gives callers the same order on every call.
    final String _sql = "SELECT * FROM CollectionRelationship WHERE collection_id = ? ORDER BY _id ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, collectionId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfCollectionID = CursorUtil.getColumnIndexOrThrow(_cursor, "collection_id");
      final int _cursorIndexOfObservationID = CursorUtil.getColumnIndexOrThrow(_cursor, "observation_id");
      final int _cursorIndexOfObservationType = CursorUtil.getColumnIndexOrThrow(_cursor, "observation_type");
      // The list is sized from the row count up front. With no rows the loop never runs and an
      // empty list is returned.
      final List<CollectionRelationship> _result = new ArrayList<CollectionRelationship>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CollectionRelationship _item;
        _item = new CollectionRelationship();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmpCollectionID;
        _tmpCollectionID = _cursor.getLong(_cursorIndexOfCollectionID);
        _item.setCollectionID(_tmpCollectionID);
        final long _tmpObservationID;
        _tmpObservationID = _cursor.getLong(_cursorIndexOfObservationID);
        _item.setObservationID(_tmpObservationID);
        final Observation.Type _tmpObservationType;
        final int _tmp;
        // Unlike the text columns, the type is read with getInt without an isNull check, then
        // decoded by ObservationTypeConverter.intToType.
        _tmp = _cursor.getInt(_cursorIndexOfObservationType);
        _tmpObservationType = ObservationTypeConverter.intToType(_tmp);
        _item.setObservationType(_tmpObservationType);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<CollectionRelationship> getAllRelationshipsForObservationID(final long observationId) {
    // There is no ORDER BY, so the row order is whatever SQLite returns.
    final String _sql = "SELECT * FROM CollectionRelationship WHERE observation_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, observationId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfCollectionID = CursorUtil.getColumnIndexOrThrow(_cursor, "collection_id");
      final int _cursorIndexOfObservationID = CursorUtil.getColumnIndexOrThrow(_cursor, "observation_id");
      final int _cursorIndexOfObservationType = CursorUtil.getColumnIndexOrThrow(_cursor, "observation_type");
      final List<CollectionRelationship> _result = new ArrayList<CollectionRelationship>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CollectionRelationship _item;
        _item = new CollectionRelationship();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmpCollectionID;
        _tmpCollectionID = _cursor.getLong(_cursorIndexOfCollectionID);
        _item.setCollectionID(_tmpCollectionID);
        final long _tmpObservationID;
        _tmpObservationID = _cursor.getLong(_cursorIndexOfObservationID);
        _item.setObservationID(_tmpObservationID);
        final Observation.Type _tmpObservationType;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfObservationType);
        _tmpObservationType = ObservationTypeConverter.intToType(_tmp);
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
