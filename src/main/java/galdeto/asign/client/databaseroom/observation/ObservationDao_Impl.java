/*
 * Implements ObservationDao against a RoomDatabase. Each single-table delete acquires its cached
 * SharedSQLiteStatement, runs it inside its own transaction and releases it in finally.
 * clearAllObservationTables opens an outer transaction and runs the parent's body, so the nine
 * inner transactions nest within it. An exception from any of them skips setTransactionSuccessful
 * and rolls back every delete made so far.
 */
package galdeto.asign.client.databaseroom.observation;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ObservationDao_Impl extends ObservationDao {
  // The database that all statements are compiled against and all transactions are opened on.
  private final RoomDatabase __db;

  // Each SharedSQLiteStatement holds one fixed SQL text and reuses its compiled statement across
  // calls while it is not in use.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllObservations;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllPhotoObservations;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllPhotoPreviews;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllVideoObservations;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllVideoStoryboards;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllTextObservations;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllReportObservations;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllCollectionRelationships;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllCollections;

  public ObservationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // createQuery gives the SQL that is compiled on the first acquire; the text never changes and
    // has no bind arguments.
    this.__preparedStmtOfDeleteAllObservations = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Observation";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllPhotoObservations = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM PhotoObservation";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllPhotoPreviews = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM PhotoPreview";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllVideoObservations = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM VideoObservation";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllVideoStoryboards = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM VideoStoryboard";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllTextObservations = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM TextObservation";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllReportObservations = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ReportObservation";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllCollectionRelationships = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM CollectionRelationship";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllCollections = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Collection";
        return _query;
      }
    };
  }

  @Override
  public void clearAllObservationTables() {
    // The outer transaction must start before the parent body so that the inner beginTransaction
    // calls nest rather than commit on their own.
    __db.beginTransaction();
    try {
      // The qualified super call runs ObservationDao's body; calling clearAllObservationTables
      // plainly would re-enter this override and recurse.
      ObservationDao_Impl.super.clearAllObservationTables();
      // Reached only if all nine deletes returned; otherwise endTransaction in finally rolls
      // everything back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  void deleteAllObservations() {
    // Room's check runs before a statement is acquired, so a rejected call leaves nothing to
    // release.
    __db.assertNotSuspendingTransaction();
    // acquire must be matched by release in finally, or later calls compile a fresh statement
    // instead of reusing this one.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllObservations.acquire();
    __db.beginTransaction();
    try {
      // The count of deleted rows is ignored; an already empty table is not an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction, including when the delete threw.
      __preparedStmtOfDeleteAllObservations.release(_stmt);
    }
  }

  // Same acquire, transaction and release pattern as deleteAllObservations, for PhotoObservation.
  @Override
  void deleteAllPhotoObservations() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllPhotoObservations.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllPhotoObservations.release(_stmt);
    }
  }

  // Same pattern, for PhotoPreview rows.
  @Override
  void deleteAllPhotoPreviews() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllPhotoPreviews.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllPhotoPreviews.release(_stmt);
    }
  }

  // Same pattern, for VideoObservation rows.
  @Override
  void deleteAllVideoObservations() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllVideoObservations.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllVideoObservations.release(_stmt);
    }
  }

  // Same pattern, for VideoStoryboard rows.
  @Override
  void deleteAllVideoStoryboards() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllVideoStoryboards.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllVideoStoryboards.release(_stmt);
    }
  }

  // Same pattern, for TextObservation rows.
  @Override
  void deleteAllTextObservations() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllTextObservations.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllTextObservations.release(_stmt);
    }
  }

  // Same pattern, for ReportObservation rows.
  @Override
  void deleteAllReportObservations() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllReportObservations.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllReportObservations.release(_stmt);
    }
  }

  // Same pattern, for CollectionRelationship rows.
  @Override
  void deleteAllCollectionRelationships() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllCollectionRelationships.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllCollectionRelationships.release(_stmt);
    }
  }

  // Same pattern, for Collection rows.
  @Override
  void deleteAllCollections() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllCollections.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllCollections.release(_stmt);
    }
  }

  // No type converters are needed: every query here takes no arguments and returns nothing.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
