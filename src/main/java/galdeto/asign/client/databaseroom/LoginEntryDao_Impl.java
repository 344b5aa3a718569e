/*
 * Implements LoginEntryDao on a RoomDatabase. Inserts, updates and deletes go through statement
 * adapters built once in the constructor, each run in its own transaction that commits only if the
 * statement does not throw. The two queries bind their arguments, run through DBUtil and find
 * every column by name once. They then build LoginEntry objects row by row through the full
 * constructor, converting the stored integer flag back to Boolean and the timestamp back to Date.
 * The cursor and the pooled statement are released in a finally block.
 */
package galdeto.asign.client.databaseroom;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import galdeto.asign.client.databaseroom.converters.DateConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class LoginEntryDao_Impl extends LoginEntryDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<LoginEntry> __insertionAdapterOfLoginEntry;

  private final EntityDeletionOrUpdateAdapter<LoginEntry> __deletionAdapterOfLoginEntry;

  private final EntityDeletionOrUpdateAdapter<LoginEntry> __updateAdapterOfLoginEntry;

  public LoginEntryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLoginEntry = new EntityInsertionAdapter<LoginEntry>(__db) {
      @Override
      public String createQuery() {
        // The id uses a plain ?: a null id is bound as NULL and the database chooses the key,
        // which insertAndReturnId then returns. An id already present makes OR ABORT fail the
        // insert.
        return "INSERT OR ABORT INTO `LOGIN_ENTRY` (`_id`,`USER_NAME`,`SERVER_HOST`,`PORT`,`IS_SSLENABLED`,`LAST_LOGIN`,`HTTPS_PORT`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LoginEntry value) {
        // The Long id is unboxed only after the null check, so an unsaved entry does not throw a
        // NullPointerException here.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getUserName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUserName());
        }
        if (value.getServerHost() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getServerHost());
        }
        // PORT holds gr4Port, the field saveNoDuplicates matches on.
        if (value.getGr4Port() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getGr4Port());
        }
        final Integer _tmp;
        // The Boolean is stored as 1 or 0, and null stays NULL; for example, true becomes 1.
        _tmp = value.getIsSSLEnabled() == null ? null : (value.getIsSSLEnabled() ? 1 : 0);
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp);
        }
        final Long _tmp_1;
        // DateConverter turns the last login time into a Long, and a null result is bound as NULL.
        _tmp_1 = DateConverter.toTimestamp(value.getLastLogin());
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp_1);
        }
        // httpsPort is a primitive int, so it is bound with no null check.
        stmt.bindLong(7, value.getHttpsPort());
      }
    };
    this.__deletionAdapterOfLoginEntry = new EntityDeletionOrUpdateAdapter<LoginEntry>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `LOGIN_ENTRY` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LoginEntry value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfLoginEntry = new EntityDeletionOrUpdateAdapter<LoginEntry>(__db) {
      @Override
      public String createQuery() {
        // All seven columns are rewritten, _id included, for the row whose _id equals the eighth
        // parameter.
        return "UPDATE OR ABORT `LOGIN_ENTRY` SET `_id` = ?,`USER_NAME` = ?,`SERVER_HOST` = ?,`PORT` = ?,`IS_SSLENABLED` = ?,`LAST_LOGIN` = ?,`HTTPS_PORT` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LoginEntry value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getUserName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUserName());
        }
        if (value.getServerHost() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getServerHost());
        }
        if (value.getGr4Port() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getGr4Port());
        }
        final Integer _tmp;
        _tmp = value.getIsSSLEnabled() == null ? null : (value.getIsSSLEnabled() ? 1 : 0);
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp);
        }
        final Long _tmp_1;
        _tmp_1 = DateConverter.toTimestamp(value.getLastLogin());
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp_1);
        }
        stmt.bindLong(7, value.getHttpsPort());
        // With a null id the WHERE clause compares against NULL, which is never true, so the
        // update changes no row.
        if (value.getId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getId());
        }
      }
    };
  }

  @Override
  public long insert(final LoginEntry loginEntry) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfLoginEntry.insertAndReturnId(loginEntry);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final LoginEntry loginEntry) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The number of rows changed is not returned, so the caller cannot notice an unmatched id.
      __updateAdapterOfLoginEntry.handle(loginEntry);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final LoginEntry loginEntry) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Matches by _id only, so an entry with a null id deletes nothing.
      __deletionAdapterOfLoginEntry.handle(loginEntry);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<LoginEntry> getLoginEntriesDesc() {
    // Rows are ordered by LAST_LOGIN descending; SQLite sorts NULL lower than any value, so
    // entries without a login time come last.
    final String _sql = "SELECT * FROM LOGIN_ENTRY ORDER BY LAST_LOGIN DESC";
    // The query has no arguments, so the pooled statement is acquired with zero bind slots.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false means the cursor is not copied into memory first, and null means there is no
    // cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indices are looked up once by column name before the loop, so a missing column throws here
      // rather than while rows are read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "USER_NAME");
      final int _cursorIndexOfServerHost = CursorUtil.getColumnIndexOrThrow(_cursor, "SERVER_HOST");
      final int _cursorIndexOfGr4Port = CursorUtil.getColumnIndexOrThrow(_cursor, "PORT");
      final int _cursorIndexOfIsSSLEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "IS_SSLENABLED");
      final int _cursorIndexOfLastLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "LAST_LOGIN");
      final int _cursorIndexOfHttpsPort = CursorUtil.getColumnIndexOrThrow(_cursor, "HTTPS_PORT");
      // Sized to the row count; an empty table yields an empty list, never null.
      final List<LoginEntry> _result = new ArrayList<LoginEntry>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LoginEntry _item;
        final Long _tmpId;
        // Every nullable column is checked with isNull first, because getLong and getInt cannot
        // return null.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final String _tmpUserName;
        if (_cursor.isNull(_cursorIndexOfUserName)) {
          _tmpUserName = null;
        } else {
          _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
        }
        final String _tmpServerHost;
        if (_cursor.isNull(_cursorIndexOfServerHost)) {
          _tmpServerHost = null;
        } else {
          _tmpServerHost = _cursor.getString(_cursorIndexOfServerHost);
        }
        final Integer _tmpGr4Port;
        if (_cursor.isNull(_cursorIndexOfGr4Port)) {
          _tmpGr4Port = null;
        } else {
          _tmpGr4Port = _cursor.getInt(_cursorIndexOfGr4Port);
        }
        final Boolean _tmpIsSSLEnabled;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfIsSSLEnabled)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsSSLEnabled);
        }
        // Any nonzero value reads as true, 0 as false and NULL as null; a stored 2 would read as
        // true.
        _tmpIsSSLEnabled = _tmp == null ? null : _tmp != 0;
        final Date _tmpLastLogin;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfLastLogin)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfLastLogin);
        }
        // The nullable timestamp goes to DateConverter, which decides what a NULL becomes.
        _tmpLastLogin = DateConverter.toDate(_tmp_1);
        final int _tmpHttpsPort;
        // Read without an isNull check, matching the primitive int parameter of the constructor.
        _tmpHttpsPort = _cursor.getInt(_cursorIndexOfHttpsPort);
        // Built through the seven-argument constructor, so every field, including a null id or
        // flag, comes from the row.
        _item = new LoginEntry(_tmpId,_tmpUserName,_tmpServerHost,_tmpGr4Port,_tmpIsSSLEnabled,_tmpLastLogin,_tmpHttpsPort);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the statement released back to Room's pool even if reading a row
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LoginEntry getLoginEntry(final String userName, final String serverHost, final Integer gr4Port) {
    final String _sql = "SELECT * FROM LOGIN_ENTRY WHERE USER_NAME = ? AND SERVER_HOST = ? AND PORT = ? LIMIT 1";
    // Three bind slots, one for each ? in the query, filled in order 1 to 3.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // A null argument is bound as NULL; under = it matches no row, so the method then returns
    // null.
    if (userName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userName);
    }
    _argIndex = 2;
    if (serverHost == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, serverHost);
    }
    _argIndex = 3;
    if (gr4Port == null) {
      _statement.bindNull(_argIndex);
    } else {
      // gr4Port is unboxed only after its null check.
      _statement.bindLong(_argIndex, gr4Port);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "USER_NAME");
      final int _cursorIndexOfServerHost = CursorUtil.getColumnIndexOrThrow(_cursor, "SERVER_HOST");
      final int _cursorIndexOfGr4Port = CursorUtil.getColumnIndexOrThrow(_cursor, "PORT");
      final int _cursorIndexOfIsSSLEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "IS_SSLENABLED");
      final int _cursorIndexOfLastLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "LAST_LOGIN");
      final int _cursorIndexOfHttpsPort = CursorUtil.getColumnIndexOrThrow(_cursor, "HTTPS_PORT");
      final LoginEntry _result;
      // Only the first row is read, and LIMIT 1 already allows no more; an empty cursor gives
      // null.
      if(_cursor.moveToFirst()) {
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final String _tmpUserName;
        if (_cursor.isNull(_cursorIndexOfUserName)) {
          _tmpUserName = null;
        } else {
          _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
        }
        final String _tmpServerHost;
        if (_cursor.isNull(_cursorIndexOfServerHost)) {
          _tmpServerHost = null;
        } else {
          _tmpServerHost = _cursor.getString(_cursorIndexOfServerHost);
        }
        final Integer _tmpGr4Port;
        if (_cursor.isNull(_cursorIndexOfGr4Port)) {
          _tmpGr4Port = null;
        } else {
          _tmpGr4Port = _cursor.getInt(_cursorIndexOfGr4Port);
        }
        final Boolean _tmpIsSSLEnabled;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfIsSSLEnabled)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsSSLEnabled);
        }
        // Same conversion as in the list query: nonzero is true, 0 is false and NULL is null.
        _tmpIsSSLEnabled = _tmp == null ? null : _tmp != 0;
        final Date _tmpLastLogin;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfLastLogin)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfLastLogin);
        }
        _tmpLastLogin = DateConverter.toDate(_tmp_1);
        final int _tmpHttpsPort;
        _tmpHttpsPort = _cursor.getInt(_cursorIndexOfHttpsPort);
        _result = new LoginEntry(_tmpId,_tmpUserName,_tmpServerHost,_tmpGr4Port,_tmpIsSSLEnabled,_tmpLastLogin,_tmpHttpsPort);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Released on every path, including when a column lookup throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Empty: the DAO names no converter classes it needs, and DateConverter is called through static
  // methods.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
