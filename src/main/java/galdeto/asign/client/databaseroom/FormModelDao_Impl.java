/*
 * Stores FormModel records in the SQLite table FORM_MODEL through Room and reads them back. The
 * constructor builds three statement adapters over one shared RoomDatabase: an insert, a delete by
 * _id and a full-row update by _id. saveFormModel, removeFormModel and updateFormModel each run
 * one of these adapters inside a transaction of its own. The four read methods bind their
 * arguments into a pooled query, walk the cursor, build each row into a FormModel with its
 * thirteen-argument constructor, and close the cursor and release the query in a finally block.
 * The column order in the SQL, the bind positions and the constructor arguments must stay aligned
 * on every one of these paths.
 */
package galdeto.asign.client.databaseroom;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements FormModelDao against the database it is given. Writes run in explicit transactions.
 * Reads call the database directly and run no transaction of their own. Every boolean field is
 * stored as an integer 0 or 1, and no type converters are needed.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class FormModelDao_Impl implements FormModelDao {
  // Shared by all three adapters and all four queries. Every transaction begin, success mark and
  // end in this class goes through it.
  private final RoomDatabase __db;

  // Holds the reusable INSERT statement. Only saveFormModel uses it.
  private final EntityInsertionAdapter<FormModel> __insertionAdapterOfFormModel;

  // Holds the reusable DELETE statement. Only removeFormModel uses it.
  private final EntityDeletionOrUpdateAdapter<FormModel> __deletionAdapterOfFormModel;

  // Holds the reusable UPDATE statement. Only updateFormModel uses it.
  private final EntityDeletionOrUpdateAdapter<FormModel> __updateAdapterOfFormModel;

  // Only creates the adapter objects around the database. No SQL runs here, so construction cannot
  // fail on the table's contents.
  public FormModelDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFormModel = new EntityInsertionAdapter<FormModel>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // The thirteen columns appear in the same order as the bind positions 1 to 13 below, so
        // adding or moving a column means changing both. OR ABORT makes a constraint conflict stop
        // this statement and throw an exception instead of overwriting an existing row.
        return "INSERT OR ABORT INTO `FORM_MODEL` (`_id`,`FORM_ID`,`COLLABORATIVE_ID`,`USER_NAME`,`NAME`,`FORM_DESCRIPTION`,`COLLABORATIVE`,`SUBMITTED_ANSWERS`,`UPDATED_AT_SERVER`,`METADATA`,`ANSWER_DATA`,`HASH`,`SERVER_URI`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement stmt, @NonNull final FormModel value) {
        // The id is a nullable Long. A null id is written as SQL NULL rather than as a number, so
        // the database may supply the key, depending on how _id is declared.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        // Each nullable string follows the same rule: a null field becomes SQL NULL and any other
        // value is bound as text at its fixed position.
        if (value.getFormID() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFormID());
        }
        if (value.getCollaborativeId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCollaborativeId());
        }
        if (value.getUserName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUserName());
        }
        if (value.name == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.name);
        }
        if (value.formDescription == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.formDescription);
        }
        // Booleans are not nullable here and are stored as 1 for true and 0 for false. For
        // example, collaborative = true binds 1 at position 7. The read methods turn any nonzero
        // integer back into true.
        final int _tmp = value.collaborative ? 1 : 0;
        stmt.bindLong(7, _tmp);
        final int _tmp_1 = value.submittedAnswers ? 1 : 0;
        stmt.bindLong(8, _tmp_1);
        final int _tmp_2 = value.updatedAtServer ? 1 : 0;
        stmt.bindLong(9, _tmp_2);
        if (value.metadata == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.metadata);
        }
        if (value.answerData == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.answerData);
        }
        if (value.hash == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.hash);
        }
        if (value.serverURI == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.serverURI);
        }
      }
    };
    // Deletes match on _id alone. Every other field of the passed FormModel is ignored, so a stale
    // copy with the right id still removes the row.
    this.__deletionAdapterOfFormModel = new EntityDeletionOrUpdateAdapter<FormModel>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM `FORM_MODEL` WHERE `_id` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement stmt, @NonNull final FormModel value) {
        // A null id binds NULL, and in SQL `_id = NULL` is never true, so a FormModel that was
        // never saved deletes nothing and raises no error.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfFormModel = new EntityDeletionOrUpdateAdapter<FormModel>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Rewrites all thirteen columns of the row whose _id matches. With OR REPLACE, if the new
        // values collide with a uniqueness constraint on another row, SQLite removes the rows in
        // the way and applies the update instead of failing.
        return "UPDATE OR REPLACE `FORM_MODEL` SET `_id` = ?,`FORM_ID` = ?,`COLLABORATIVE_ID` = ?,`USER_NAME` = ?,`NAME` = ?,`FORM_DESCRIPTION` = ?,`COLLABORATIVE` = ?,`SUBMITTED_ANSWERS` = ?,`UPDATED_AT_SERVER` = ?,`METADATA` = ?,`ANSWER_DATA` = ?,`HASH` = ?,`SERVER_URI` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement stmt, @NonNull final FormModel value) {
        // Position 1 is the new value for _id in the SET list. The WHERE key is bound separately
        // at position 14.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getFormID() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFormID());
        }
        if (value.getCollaborativeId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCollaborativeId());
        }
        if (value.getUserName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUserName());
        }
        if (value.name == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.name);
        }
        if (value.formDescription == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.formDescription);
        }
        // The flags are stored as 0 or 1 here too, so updated rows read back exactly like inserted
        // ones.
        final int _tmp = value.collaborative ? 1 : 0;
        stmt.bindLong(7, _tmp);
        final int _tmp_1 = value.submittedAnswers ? 1 : 0;
        stmt.bindLong(8, _tmp_1);
        final int _tmp_2 = value.updatedAtServer ? 1 : 0;
        stmt.bindLong(9, _tmp_2);
        if (value.metadata == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.metadata);
        }
        if (value.answerData == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.answerData);
        }
        if (value.hash == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.hash);
        }
        if (value.serverURI == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.serverURI);
        }
        // The same id is bound a second time for the WHERE clause. With id 7, the statement sets
        // _id = 7 where _id = 7, so the key never changes. A null id matches no row and the update
        // does nothing.
        if (value.getId() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.getId());
        }
      }
    };
  }

  // Inserts one FormModel and returns the row id SQLite assigned to it.
  @Override
  public Long saveFormModel(final FormModel formModel) {
    // Throws if called from inside a coroutine-style suspending transaction on this database,
    // where this blocking transaction pattern must not be mixed in.
    __db.assertNotSuspendingTransaction();
    // The insert runs in its own transaction. If the caller is already in a transaction, it joins
    // as a nested part of that one.
    __db.beginTransaction();
    try {
      // The returned value is the SQLite row id of the new row. When the insert aborts on a
      // constraint, it throws instead and the next line is skipped.
      final Long _result = __insertionAdapterOfFormModel.insertAndReturnId(formModel);
      // Marking success only after the adapter returns means any exception leaves the transaction
      // unmarked, so endTransaction rolls the change back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Always ends the transaction, whether the insert succeeded or threw, so the database is
      // never left holding an open transaction.
      __db.endTransaction();
    }
  }

  @Override
  public void removeFormModel(final FormModel formModel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the DELETE once for this model. It returns how many rows changed, but that
      // count is discarded here, so removing a row that is already gone is silent.
      __deletionAdapterOfFormModel.handle(formModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateFormModel(final FormModel formModel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // As with removal, the number of rows changed is dropped, so callers cannot tell whether a
      // row was actually updated.
      __updateAdapterOfFormModel.handle(formModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<FormModel> getFormModelsForAllServers() {
    final String _sql = "SELECT * FROM FORM_MODEL";
    // Takes a query object from Room's pool with room for zero arguments. It must be given back
    // with release once the cursor is done.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs the SELECT directly with no cancellation signal, so the read cannot be cancelled once
    // started.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once, before the loop, and reused for every row. A missing
      // column throws at this point rather than producing wrong fields later.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfFormID = CursorUtil.getColumnIndexOrThrow(_cursor, "FORM_ID");
      final int _cursorIndexOfCollaborativeId = CursorUtil.getColumnIndexOrThrow(_cursor, "COLLABORATIVE_ID");
      final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "USER_NAME");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "NAME");
      final int _cursorIndexOfFormDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "FORM_DESCRIPTION");
      final int _cursorIndexOfCollaborative = CursorUtil.getColumnIndexOrThrow(_cursor, "COLLABORATIVE");
      final int _cursorIndexOfSubmittedAnswers = CursorUtil.getColumnIndexOrThrow(_cursor, "SUBMITTED_ANSWERS");
      final int _cursorIndexOfUpdatedAtServer = CursorUtil.getColumnIndexOrThrow(_cursor, "UPDATED_AT_SERVER");
      final int _cursorIndexOfMetadata = CursorUtil.getColumnIndexOrThrow(_cursor, "METADATA");
      final int _cursorIndexOfAnswerData = CursorUtil.getColumnIndexOrThrow(_cursor, "ANSWER_DATA");
      final int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "HASH");
      final int _cursorIndexOfServerURI = CursorUtil.getColumnIndexOrThrow(_cursor, "SERVER_URI");
      // Sized from the cursor's row count so the list does not need to grow while rows are added.
      final List<FormModel> _result = new ArrayList<FormModel>(_cursor.getCount());
      // The cursor starts before the first row, so each moveToNext advances to the next row, and
      // the loop ends once moveToNext returns false after the last one.
      while (_cursor.moveToNext()) {
        final Long _item;
        // Each nullable column is checked with isNull first, so a NULL in the table becomes a Java
        // null instead of 0 or an empty string.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item = null;
        } else {
          _item = _cursor.getLong(_cursorIndexOfId);
        }
        final String _item_1;
        if (_cursor.isNull(_cursorIndexOfFormID)) {
          _item_1 = null;
        } else {
          _item_1 = _cursor.getString(_cursorIndexOfFormID);
        }
        final String _item_2;
        if (_cursor.isNull(_cursorIndexOfCollaborativeId)) {
          _item_2 = null;
        } else {
          _item_2 = _cursor.getString(_cursorIndexOfCollaborativeId);
        }
        final String _item_3;
        if (_cursor.isNull(_cursorIndexOfUserName)) {
          _item_3 = null;
        } else {
          _item_3 = _cursor.getString(_cursorIndexOfUserName);
        }
        final String _item_4;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _item_4 = null;
        } else {
          _item_4 = _cursor.getString(_cursorIndexOfName);
        }
        final String _item_5;
        if (_cursor.isNull(_cursorIndexOfFormDescription)) {
          _item_5 = null;
        } else {
          _item_5 = _cursor.getString(_cursorIndexOfFormDescription);
        }
        // The boolean columns are read as integers, and any nonzero value becomes true. For
        // example, a stored 1 or 2 both give collaborative = true.
        final boolean _item_6;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfCollaborative);
        _item_6 = _tmp != 0;
        final boolean _item_7;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfSubmittedAnswers);
        _item_7 = _tmp_1 != 0;
        final boolean _item_8;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfUpdatedAtServer);
        _item_8 = _tmp_2 != 0;
        final String _item_9;
        if (_cursor.isNull(_cursorIndexOfMetadata)) {
          _item_9 = null;
        } else {
          _item_9 = _cursor.getString(_cursorIndexOfMetadata);
        }
        final String _item_10;
        if (_cursor.isNull(_cursorIndexOfAnswerData)) {
          _item_10 = null;
        } else {
          _item_10 = _cursor.getString(_cursorIndexOfAnswerData);
        }
        final String _item_11;
        if (_cursor.isNull(_cursorIndexOfHash)) {
          _item_11 = null;
        } else {
          _item_11 = _cursor.getString(_cursorIndexOfHash);
        }
        final String _item_12;
        if (_cursor.isNull(_cursorIndexOfServerURI)) {
          _item_12 = null;
        } else {
          _item_12 = _cursor.getString(_cursorIndexOfServerURI);
        }
        // The arguments follow the column order id, form id, collaborative id, user name, name,
        // description, the three flags, metadata, answer data, hash, server URI. They must match
        // the FormModel constructor's parameter order, or fields end up swapped.
        final FormModel _item_13 = new FormModel(_item,_item_1,_item_2,_item_3,_item_4,_item_5,_item_6,_item_7,_item_8,_item_9,_item_10,_item_11,_item_12);
        _result.add(_item_13);
      }
      return _result;
    } finally {
      // The cursor is closed first, and then the query is handed back to the pool. Both happen
      // even if reading a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<FormModel> getFormModels(final String serverUri) {
    final String _sql = "SELECT * FROM FORM_MODEL WHERE SERVER_URI = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null serverUri binds NULL, and `SERVER_URI = NULL` matches no row, so it yields an empty
    // list rather than the rows that have no server.
    if (serverUri == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, serverUri);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfFormID = CursorUtil.getColumnIndexOrThrow(_cursor, "FORM_ID");
      final int _cursorIndexOfCollaborativeId = CursorUtil.getColumnIndexOrThrow(_cursor, "COLLABORATIVE_ID");
      final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "USER_NAME");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "NAME");
      final int _cursorIndexOfFormDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "FORM_DESCRIPTION");
      final int _cursorIndexOfCollaborative = CursorUtil.getColumnIndexOrThrow(_cursor, "COLLABORATIVE");
      final int _cursorIndexOfSubmittedAnswers = CursorUtil.getColumnIndexOrThrow(_cursor, "SUBMITTED_ANSWERS");
      final int _cursorIndexOfUpdatedAtServer = CursorUtil.getColumnIndexOrThrow(_cursor, "UPDATED_AT_SERVER");
      final int _cursorIndexOfMetadata = CursorUtil.getColumnIndexOrThrow(_cursor, "METADATA");
      final int _cursorIndexOfAnswerData = CursorUtil.getColumnIndexOrThrow(_cursor, "ANSWER_DATA");
      final int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "HASH");
      final int _cursorIndexOfServerURI = CursorUtil.getColumnIndexOrThrow(_cursor, "SERVER_URI");
      // Pre-sized from the number of matching rows. Zero matches leaves an empty list.
      final List<FormModel> _result = new ArrayList<FormModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Long _item;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item = null;
        } else {
          _item = _cursor.getLong(_cursorIndexOfId);
        }
        final String _item_1;
        if (_cursor.isNull(_cursorIndexOfFormID)) {
          _item_1 = null;
        } else {
          _item_1 = _cursor.getString(_cursorIndexOfFormID);
        }
        final String _item_2;
        if (_cursor.isNull(_cursorIndexOfCollaborativeId)) {
          _item_2 = null;
        } else {
          _item_2 = _cursor.getString(_cursorIndexOfCollaborativeId);
        }
        final String _item_3;
        if (_cursor.isNull(_cursorIndexOfUserName)) {
          _item_3 = null;
        } else {
          _item_3 = _cursor.getString(_cursorIndexOfUserName);
        }
        final String _item_4;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _item_4 = null;
        } else {
          _item_4 = _cursor.getString(_cursorIndexOfName);
        }
        final String _item_5;
        if (_cursor.isNull(_cursorIndexOfFormDescription)) {
          _item_5 = null;
        } else {
          _item_5 = _cursor.getString(_cursorIndexOfFormDescription);
        }
        final boolean _item_6;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfCollaborative);
        _item_6 = _tmp != 0;
        final boolean _item_7;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfSubmittedAnswers);
        _item_7 = _tmp_1 != 0;
        final boolean _item_8;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfUpdatedAtServer);
        _item_8 = _tmp_2 != 0;
        final String _item_9;
        if (_cursor.isNull(_cursorIndexOfMetadata)) {
          _item_9 = null;
        } else {
          _item_9 = _cursor.getString(_cursorIndexOfMetadata);
        }
        final String _item_10;
        if (_cursor.isNull(_cursorIndexOfAnswerData)) {
          _item_10 = null;
        } else {
          _item_10 = _cursor.getString(_cursorIndexOfAnswerData);
        }
        final String _item_11;
        if (_cursor.isNull(_cursorIndexOfHash)) {
          _item_11 = null;
        } else {
          _item_11 = _cursor.getString(_cursorIndexOfHash);
        }
        final String _item_12;
        if (_cursor.isNull(_cursorIndexOfServerURI)) {
          _item_12 = null;
        } else {
          _item_12 = _cursor.getString(_cursorIndexOfServerURI);
        }
        // Rows are built the same way as in getFormModelsForAllServers, so both methods return
        // identical FormModel objects for the same stored row.
        final FormModel _item_13 = new FormModel(_item,_item_1,_item_2,_item_3,_item_4,_item_5,_item_6,_item_7,_item_8,_item_9,_item_10,_item_11,_item_12);
        _result.add(_item_13);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public FormModel getStoredFormModel(final int id, final String serverUri, final String userName) {
    // `COLLABORATIVE = 0` restricts the match to rows stored with collaborative = false. A
    // collaborative copy of the same form for the same user and server is never returned here.
    final String _sql = "SELECT * FROM FORM_MODEL WHERE FORM_ID = ? AND SERVER_URI = ? AND USER_NAME = ? AND COLLABORATIVE = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // The int id is bound as an integer against the FORM_ID column, which the adapters write as
    // text.
    _statement.bindLong(_argIndex, id);
    _argIndex = 2;
    if (serverUri == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, serverUri);
    }
    _argIndex = 3;
    // A null userName, like a null serverUri, binds NULL, which no row can equal, so the method
    // then returns null.
    if (userName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userName);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfFormID = CursorUtil.getColumnIndexOrThrow(_cursor, "FORM_ID");
      final int _cursorIndexOfCollaborativeId = CursorUtil.getColumnIndexOrThrow(_cursor, "COLLABORATIVE_ID");
      final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "USER_NAME");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "NAME");
      final int _cursorIndexOfFormDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "FORM_DESCRIPTION");
      final int _cursorIndexOfCollaborative = CursorUtil.getColumnIndexOrThrow(_cursor, "COLLABORATIVE");
      final int _cursorIndexOfSubmittedAnswers = CursorUtil.getColumnIndexOrThrow(_cursor, "SUBMITTED_ANSWERS");
      final int _cursorIndexOfUpdatedAtServer = CursorUtil.getColumnIndexOrThrow(_cursor, "UPDATED_AT_SERVER");
      final int _cursorIndexOfMetadata = CursorUtil.getColumnIndexOrThrow(_cursor, "METADATA");
      final int _cursorIndexOfAnswerData = CursorUtil.getColumnIndexOrThrow(_cursor, "ANSWER_DATA");
      final int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "HASH");
      final int _cursorIndexOfServerURI = CursorUtil.getColumnIndexOrThrow(_cursor, "SERVER_URI");
      final FormModel _result;
      // Only the first matching row is read. If several rows share the same form id, server and
      // user, the rest are ignored, and which one comes first is not fixed by the query.
      if (_cursor.moveToFirst()) {
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final String _tmpFormID;
        if (_cursor.isNull(_cursorIndexOfFormID)) {
          _tmpFormID = null;
        } else {
          _tmpFormID = _cursor.getString(_cursorIndexOfFormID);
        }
        final String _tmpCollaborativeId;
        if (_cursor.isNull(_cursorIndexOfCollaborativeId)) {
          _tmpCollaborativeId = null;
        } else {
          _tmpCollaborativeId = _cursor.getString(_cursorIndexOfCollaborativeId);
        }
        final String _tmpUserName;
        if (_cursor.isNull(_cursorIndexOfUserName)) {
          _tmpUserName = null;
        } else {
          _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpFormDescription;
        if (_cursor.isNull(_cursorIndexOfFormDescription)) {
          _tmpFormDescription = null;
        } else {
          _tmpFormDescription = _cursor.getString(_cursorIndexOfFormDescription);
        }
        final boolean _tmpCollaborative;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfCollaborative);
        _tmpCollaborative = _tmp != 0;
        final boolean _tmpSubmittedAnswers;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfSubmittedAnswers);
        _tmpSubmittedAnswers = _tmp_1 != 0;
        final boolean _tmpUpdatedAtServer;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfUpdatedAtServer);
        _tmpUpdatedAtServer = _tmp_2 != 0;
        final String _tmpMetadata;
        if (_cursor.isNull(_cursorIndexOfMetadata)) {
          _tmpMetadata = null;
        } else {
          _tmpMetadata = _cursor.getString(_cursorIndexOfMetadata);
        }
        final String _tmpAnswerData;
        if (_cursor.isNull(_cursorIndexOfAnswerData)) {
          _tmpAnswerData = null;
        } else {
          _tmpAnswerData = _cursor.getString(_cursorIndexOfAnswerData);
        }
        final String _tmpHash;
        if (_cursor.isNull(_cursorIndexOfHash)) {
          _tmpHash = null;
        } else {
          _tmpHash = _cursor.getString(_cursorIndexOfHash);
        }
        final String _tmpServerURI;
        if (_cursor.isNull(_cursorIndexOfServerURI)) {
          _tmpServerURI = null;
        } else {
          _tmpServerURI = _cursor.getString(_cursorIndexOfServerURI);
        }
        // This constructs the same thirteen fields in the same order as the list queries.
        _result = new FormModel(_tmpId,_tmpFormID,_tmpCollaborativeId,_tmpUserName,_tmpName,_tmpFormDescription,_tmpCollaborative,_tmpSubmittedAnswers,_tmpUpdatedAtServer,_tmpMetadata,_tmpAnswerData,_tmpHash,_tmpServerURI);
      } else {
        // No matching row gives null rather than an exception, so callers must check the result
        // before using it.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public FormModel getStoredFormModelCollaborative(final int id, final String serverUri,
      final String userName, final int collaborativeReportId) {
    // Unlike getStoredFormModel, this query does not filter on the COLLABORATIVE flag. It relies
    // only on COLLABORATIVE_ID equalling the given number.
    final String _sql = "SELECT * FROM FORM_MODEL WHERE FORM_ID = ? AND SERVER_URI = ? AND USER_NAME = ? AND COLLABORATIVE_ID = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    _argIndex = 2;
    if (serverUri == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, serverUri);
    }
    _argIndex = 3;
    if (userName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userName);
    }
    _argIndex = 4;
    // collaborativeReportId is bound as an integer at position 4, against COLLABORATIVE_ID, a
    // column this class writes as text.
    _statement.bindLong(_argIndex, collaborativeReportId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfFormID = CursorUtil.getColumnIndexOrThrow(_cursor, "FORM_ID");
      final int _cursorIndexOfCollaborativeId = CursorUtil.getColumnIndexOrThrow(_cursor, "COLLABORATIVE_ID");
      final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "USER_NAME");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "NAME");
      final int _cursorIndexOfFormDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "FORM_DESCRIPTION");
      final int _cursorIndexOfCollaborative = CursorUtil.getColumnIndexOrThrow(_cursor, "COLLABORATIVE");
      final int _cursorIndexOfSubmittedAnswers = CursorUtil.getColumnIndexOrThrow(_cursor, "SUBMITTED_ANSWERS");
      final int _cursorIndexOfUpdatedAtServer = CursorUtil.getColumnIndexOrThrow(_cursor, "UPDATED_AT_SERVER");
      final int _cursorIndexOfMetadata = CursorUtil.getColumnIndexOrThrow(_cursor, "METADATA");
      final int _cursorIndexOfAnswerData = CursorUtil.getColumnIndexOrThrow(_cursor, "ANSWER_DATA");
      final int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "HASH");
      final int _cursorIndexOfServerURI = CursorUtil.getColumnIndexOrThrow(_cursor, "SERVER_URI");
      final FormModel _result;
      // As in getStoredFormModel, only the first matching row becomes the result, and an empty
      // cursor leaves the result null.
      if (_cursor.moveToFirst()) {
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final String _tmpFormID;
        if (_cursor.isNull(_cursorIndexOfFormID)) {
          _tmpFormID = null;
        } else {
          _tmpFormID = _cursor.getString(_cursorIndexOfFormID);
        }
        final String _tmpCollaborativeId;
        if (_cursor.isNull(_cursorIndexOfCollaborativeId)) {
          _tmpCollaborativeId = null;
        } else {
          _tmpCollaborativeId = _cursor.getString(_cursorIndexOfCollaborativeId);
        }
        final String _tmpUserName;
        if (_cursor.isNull(_cursorIndexOfUserName)) {
          _tmpUserName = null;
        } else {
          _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpFormDescription;
        if (_cursor.isNull(_cursorIndexOfFormDescription)) {
          _tmpFormDescription = null;
        } else {
          _tmpFormDescription = _cursor.getString(_cursorIndexOfFormDescription);
        }
        final boolean _tmpCollaborative;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfCollaborative);
        _tmpCollaborative = _tmp != 0;
        final boolean _tmpSubmittedAnswers;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfSubmittedAnswers);
        _tmpSubmittedAnswers = _tmp_1 != 0;
        final boolean _tmpUpdatedAtServer;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfUpdatedAtServer);
        _tmpUpdatedAtServer = _tmp_2 != 0;
        final String _tmpMetadata;
        if (_cursor.isNull(_cursorIndexOfMetadata)) {
          _tmpMetadata = null;
        } else {
          _tmpMetadata = _cursor.getString(_cursorIndexOfMetadata);
        }
        final String _tmpAnswerData;
        if (_cursor.isNull(_cursorIndexOfAnswerData)) {
          _tmpAnswerData = null;
        } else {
          _tmpAnswerData = _cursor.getString(_cursorIndexOfAnswerData);
        }
        final String _tmpHash;
        if (_cursor.isNull(_cursorIndexOfHash)) {
          _tmpHash = null;
        } else {
          _tmpHash = _cursor.getString(_cursorIndexOfHash);
        }
        final String _tmpServerURI;
        if (_cursor.isNull(_cursorIndexOfServerURI)) {
          _tmpServerURI = null;
        } else {
          _tmpServerURI = _cursor.getString(_cursorIndexOfServerURI);
        }
        // The argument order must match the FormModel constructor, just as in the other three
        // reads.
        _result = new FormModel(_tmpId,_tmpFormID,_tmpCollaborativeId,_tmpUserName,_tmpName,_tmpFormDescription,_tmpCollaborative,_tmpSubmittedAnswers,_tmpUpdatedAtServer,_tmpMetadata,_tmpAnswerData,_tmpHash,_tmpServerURI);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released on both the found and not-found paths,
      // and also when building the row throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Reports that this implementation needs no type converters. Every field maps directly to an
  // integer or text column, with booleans stored as 0 or 1.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
