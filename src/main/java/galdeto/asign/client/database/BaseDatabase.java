package galdeto.asign.client.database;

import android.content.Context;
import android.util.LongSparseArray;

import galdeto.asign.client.AsignManager;
import galdeto.asign.comms.credentials.Credentials;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import timber.log.Timber;

/**
 * Shared schema constants, per-ID locking and WHERE clause helpers for the database classes.
 * Subclasses override the column name methods to enable filtering.
 */
public class BaseDatabase {
    protected static final String COMMA_SEP = ",";
    protected static final String TEXT_TYPE = " TEXT";
    protected static final String TEXT_TYPE_NOT_NULL = TEXT_TYPE + " NOT NULL DEFAULT \"\"";
    protected static final String INTEGER_TYPE = " INTEGER";
    protected static final String INTEGER_TYPE_NOT_NULL = INTEGER_TYPE + " NOT NULL";
    protected static final String REAL_TYPE = " REAL";
    protected static final int VERSION = 14;

    protected static final String DATABASE_NAME = "ansurtech.db";

    protected static final String TABLE_MESSAGES = "messages";
    protected static final String TABLE_MISSION_STREAM = "mission_stream";
    protected static final String TABLE_OBSERVATIONS = "observations";
    protected static final String TABLE_OBSERVATION_SETS = "observation_sets";
    protected static final String TABLE_OBSERVATION_SETS_OBSERVATIONS = "observation_sets_observations";
    protected static final String TABLE_ROIS = "rois";
    protected static final String TABLE_TRACKS = "tracks";
    protected static final String TABLE_TRACK_POINTS = "trackpoints";

    protected DatabaseFactory mFactory;
    protected Context mContext;

    /**
     * Null means the table has no such column, so Username filtering logs an error and adds no
     * condition.
     */
    protected String usernameColumnName() {
        return null;
    }
    protected String serverURIColumnName() {
        return null;
    }

    /// -------------------------------------------------------------------------------------------
    /// Data locking
    /// -------------------------------------------------------------------------------------------

    private final int kBaseLockCapacity = 32;
    /**
     * In milliseconds. Used both as the tryLock wait and as the idle age after which
     * garbageCollectLocks may drop a lock.
     */
    private final int kLockMaxTimeout = 5000;

    private final LongSparseArray<ReentrantLock> mLocks = new LongSparseArray<>(kBaseLockCapacity);
    private final LongSparseArray<Date> mLockIssueDates = new LongSparseArray<>(kBaseLockCapacity);

    /// Locks the ReentrantLock corresponding to ID. If a ReentrantLock doesn't exist for
    /// the given ID, one will be created and added to the mLocks array.
    public void lockForID(long ID)
    {
        // The lock is found or created under the mLocks monitor but acquired outside it, so a
        // thread waiting here does not block unlockForID or garbageCollectLocks for other IDs.
        ReentrantLock lock;
        synchronized (mLocks) {
            lock = mLocks.get(ID);
            if (lock == null) {
                lock = new ReentrantLock();
                mLocks.append(ID, lock);
            }
            // Every request refreshes the issue date, which keeps garbageCollectLocks from
            // dropping a lock that is about to be taken.
            mLockIssueDates.append(ID, new Date());
        }

        try {
            Timber.v("->->->-> Locking ID %d", ID);
            // On timeout or interruption the method returns without holding the lock, and a later
            // unlockForID then finds a hold count of zero and only warns.
            if (!lock.tryLock(kLockMaxTimeout, TimeUnit.MILLISECONDS))
                Timber.e("Lock timeout for ID " + ID + ", this should never happen as you've locked for " + kLockMaxTimeout + " milliseconds!");
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /// Unlocks the ReentrantLock corresponding to ID. If a ReentrantLock doesn't exist for
    /// the given ID, a warning is logged. Returns true if a lock was unlocked successfully.
    public boolean unlockForID(long ID)
    {
        synchronized (mLocks) {
            ReentrantLock lock = mLocks.get(ID);

            // getHoldCount counts only the calling thread's holds, so a lock held by another
            // thread also reaches the not-locked warning. Every path except a successful unlock
            // returns false.
            if (lock == null) {
                Timber.w("Tried to unlock for ID " + ID + ", that ID has never been locked before!");
            } else if (lock.getHoldCount() == 0) {
                Timber.w("Tried to unlock for ID " + ID + ", that ID is not currently locked!");
            } else {
                try {
                    Timber.v("<-<-<-<- Unlocking ID %d", ID);
                    lock.unlock();
                    return true;
                } catch (IllegalMonitorStateException e) {
                    Timber.e("You tried to unlock for ID" + ID + " on a different thread from where you locked it!");
                }
            }
            return false;
        }
    }

    /// Removes all ReentrantLocks that aren't currently locked and haven't been issued for locking since NOW - kLockMaxTimeout.
    public void garbageCollectLocks() {
        synchronized (mLocks) {
            ArrayList<Long> indexesToRemove = new ArrayList<>(mLocks.size());

            Date removeOlderThan = new Date();
            for (int i = 0; i < mLocks.size(); i++) {
                ReentrantLock lock = mLocks.valueAt(i);

                //Don't make any checks if it's currently locked
                if (!lock.isLocked() && !lock.hasQueuedThreads()) {
                    //Check if it has been issued for locking more than kLockMaxTimeout ago
                    Date lastLockIssueDateForIndex = mLockIssueDates.get(mLocks.keyAt(i));

                    // A lock is removed only when it is free, has no waiters and was last
                    // requested more than 5000 ms ago, for example one requested 6000 ms earlier.
                    if ((removeOlderThan.getTime() - lastLockIssueDateForIndex.getTime()) > kLockMaxTimeout)
                        indexesToRemove.add(mLocks.keyAt(i));
                }
            }

            Timber.d("garbageCollectLocks - found " + indexesToRemove.size() + " locks that can be cleared.");

            // Keys are removed after the scan because removing inside the index loop would shift
            // the later entries.
            for (Long indexToRemove : indexesToRemove) {
                mLocks.remove(indexToRemove);
                mLockIssueDates.remove(indexToRemove);
            }
        }
    }

    /// -------------------------------------------------------------------------------------------
    /// Queries
    /// -------------------------------------------------------------------------------------------

    public enum FilterCriteria {
        None,
        // The user is logged in and the row is created by that user (based on usernameColumnName())
        Username,
        // The user is logged in and the row is created by that user, on the same server (based on usernameColumnName() and serverURIColumnName())
        ServerAndUsername
    }

    /// If the where string is null returns a string with the filter,
    /// if the where string is not null, adds the filter with an AND
    protected String appendFilterToWhereClause(String where, FilterCriteria filter) {
        // AsignManager.instance().currentUser must be non-null on every call, even with
        // FilterCriteria.None.
        Credentials credentials = AsignManager.instance().currentUser.getLatestCredsUnsafe();

        String username = "";
        String serverURI = "";

        if (where == null) {
            where = "";
        }

        // ServerAndUsername passes both checks below, so it adds the username condition and then
        // the server condition, joined with AND.
        if (filter != FilterCriteria.None) {
            if (filter == FilterCriteria.Username || filter == FilterCriteria.ServerAndUsername) {
                username = credentials.getUsername();
                if (username == null) {
                    username = "";
                }
                // Escape double quotes so the value can't break out of the quoted literal
                username = username.replace("\"", "\"\"");

                if (usernameColumnName() != null) {
                    if (where.length() > 0) {
                        where += " AND ";
                    }
                    //Select all rows where the username is either the one from credentials OR it's empty
                    // (it shouldn't ever be empty but this will most likely happen while working on
                    // this and you don't want to go and clean out all rows everytime!)
                    where += String.format(Locale.ENGLISH, "(" + usernameColumnName() + " = \"%s\" OR " + usernameColumnName() + " = \"\")", username);
                } else {
                    Timber.e("Can't user Username filter type on " + toString() + ", it doesn't provide usernameColumnName()");
                }
            }

            if (filter == FilterCriteria.ServerAndUsername) {
                serverURI = credentials.getHost();
                if (serverURI == null) {
                    serverURI = "";
                }
                serverURI = serverURI.replace("\"", "\"\"");
                // In the format string %% becomes a literal %, so a host h also matches stored
                // values such as "h:8443".
                if (serverURIColumnName() != null) {
                    if (where.length() > 0) {
                        where += " AND ";
                    }
                    //Select all rows where the server is either the one from credentials, OR starts with it followed by a colon, OR it's empty
                    // (it shouldn't ever be empty but this will most likely happen while working on
                    // this and you don't want to go and clean out all rows everytime!)
                    where += String.format(Locale.ENGLISH, "(" + serverURIColumnName() + " = \"%s\" OR " + serverURIColumnName() + " LIKE \"%s:%%\" OR " + serverURIColumnName() + " = \"\")", serverURI, serverURI);
                } else {
                    Timber.e("Can't user Username filter type on " + toString() + ", it doesn't provide serverURIColumnName()");
                }
            }
        }

        // Returns null, never an empty string, when neither the input nor the filter added a
        // condition.
        if (where.length() == 0) {
            where = null;
        }

        return where;
    }

    /// Returns a where clause for safely evaluating a condition with a string
    protected String safeSQLStringCondition(String securedColumn, String input) {
        //Protect against escape strings!
        return securedColumn + " = '" + input.replace("'", "''") + "'";
    }
}
