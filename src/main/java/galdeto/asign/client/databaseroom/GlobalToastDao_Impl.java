/*
 * Implements GlobalToastDao on a RoomDatabase with three statement adapters built once in the
 * constructor, one each for insert, update and delete. Each DAO method runs its adapter inside its
 * own transaction and commits only if the statement returns without throwing. The insert and
 * update adapters bind every GlobalToast field as a parameter. Null strings and a null date are
 * bound as SQL NULL, and the date is turned into a timestamp by DateConverter.
 */
package galdeto.asign.client.databaseroom;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import galdeto.asign.client.databaseroom.converters.DateConverter;

import java.util.Collections;
import java.util.Date;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class GlobalToastDao_Impl extends GlobalToastDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<GlobalToast> __insertionAdapterOfGlobalToast;

  private final EntityDeletionOrUpdateAdapter<GlobalToast> __deletionAdapterOfGlobalToast;

  private final EntityDeletionOrUpdateAdapter<GlobalToast> __updateAdapterOfGlobalToast;

  public GlobalToastDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGlobalToast = new EntityInsertionAdapter<GlobalToast>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so the database assigns a new key. For example,
        // id 0 gets a fresh id, while id 7 is stored as 7, and OR ABORT makes the insert fail if
        // row 7 already exists.
        return "INSERT OR ABORT INTO `GlobalToast` (`_id`,`message`,`colour_hex`,`date_created`,`latitude`,`longitude`,`username`,`server_uri`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GlobalToast value) {
        // Parameter positions follow the column list of the query: 1 is _id and 8 is server_uri.
        stmt.bindLong(1, value.getId());
        if (value.getMessage() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getMessage());
        }
        if (value.getColourHex() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getColourHex());
        }
        final Long _tmp;
        _tmp = DateConverter.toTimestamp(value.getDateCreated());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp);
        }
        // The coordinates are primitives and are always bound, so an unset position is stored as
        // 0.0.
        stmt.bindDouble(5, value.getLatitude());
        stmt.bindDouble(6, value.getLongitude());
        if (value.getUsername() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getUsername());
        }
        if (value.getServerUri() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getServerUri());
        }
      }
    };
    this.__deletionAdapterOfGlobalToast = new EntityDeletionOrUpdateAdapter<GlobalToast>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `GlobalToast` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GlobalToast value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfGlobalToast = new EntityDeletionOrUpdateAdapter<GlobalToast>(__db) {
      @Override
      public String createQuery() {
        // Every column, the key included, is rewritten from the object, and the row is chosen by
        // the ninth parameter, which is the same id; an id that matches no row changes nothing.
        return "UPDATE OR ABORT `GlobalToast` SET `_id` = ?,`message` = ?,`colour_hex` = ?,`date_created` = ?,`latitude` = ?,`longitude` = ?,`username` = ?,`server_uri` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GlobalToast value) {
        stmt.bindLong(1, value.getId());
        if (value.getMessage() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getMessage());
        }
        if (value.getColourHex() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getColourHex());
        }
        final Long _tmp;
        _tmp = DateConverter.toTimestamp(value.getDateCreated());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp);
        }
        stmt.bindDouble(5, value.getLatitude());
        stmt.bindDouble(6, value.getLongitude());
        if (value.getUsername() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getUsername());
        }
        if (value.getServerUri() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getServerUri());
        }
        stmt.bindLong(9, value.getId());
      }
    };
  }

  @Override
  public long insert(final GlobalToast toast) {
    // Room's check against running inside a suspending transaction comes first; endTransaction in
    // finally rolls back if the insert threw before setTransactionSuccessful.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id the database gave the new row.
      long _result = __insertionAdapterOfGlobalToast.insertAndReturnId(toast);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final GlobalToast toast) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of changed rows that handle returns is dropped, so callers cannot tell whether
      // the id matched a row.
      __updateAdapterOfGlobalToast.handle(toast);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final GlobalToast toast) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deletes by id alone; the other fields of the object are ignored.
      __deletionAdapterOfGlobalToast.handle(toast);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
