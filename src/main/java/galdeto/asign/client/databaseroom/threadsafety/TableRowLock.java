package galdeto.asign.client.databaseroom.threadsafety;

import android.util.LongSparseArray;

import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import timber.log.Timber;

/***
 * This class offers tools for locking and unlocking any given ID in a table.
 * <p>
 * It ensures that only one update transaction is allowed to be performed against a given
 * ID in a table at any one time, by utilizing an ReentrantLock monitor for the given ID.
 * This way, for example, if you have multiple threads trying to update the row that has the ID "42",
 * only one of them will be allowed to progress at a time, and the others will wait until the row
 * is unlocked to progress.
 * <p>
 * Updates to any other rows can be performed unrelated to the lock on this row.
 * You only need to lock a row while you're reading/updating data.
 * <p>
 * The dates the locks were issued are tracked, and lock requests time out.
 */
public class TableRowLock<T>
{
	/***
	 * Table name
	 */
	private String tableIDName = "";
	

	/***
	 * Internal count for the initial capacity of the lock SparseArrays.
	 */
	private final int kBaseLockCapacity;
	
	/***
	 * The maximum time on an ID lock request.
	 */
	private final int kLockMaxTimeout;
	
	
	/***
	 * Monitor-based locks to forbid simultaneous updates to the row
	 */
	private final LongSparseArray<ReentrantLock> mLocks;
	
	/***
	 * Dates where the locks were issued, in case you need to check how long a given IDs lock has been in place
	 */
	private final LongSparseArray<Date> mLockIssueDates;
	
	
	/***
	 * Create a TableRowLock object
	 * @param tableName Table name used in log messages.
	 */
	public TableRowLock(String tableName)
	{
		// Initial capacity for locks.
		kBaseLockCapacity = 32;
		
		// The maximum time on an ID lock request, in milliseconds.
		kLockMaxTimeout = 5000;
		
		// Monitor-based locks to forbid simultaneous updates to the row
		mLocks = new LongSparseArray<>(kBaseLockCapacity);
		
		// Dates where the locks were issued, in case you need to find how long a given IDs lock has been in place
		mLockIssueDates = new LongSparseArray<>(kBaseLockCapacity);
		
		tableIDName = tableName;
	}
	
	/***
	 * Placed ahead of updating the data for the given row ID to make sure only one thread per row can update the database row.
	 * <p>
	 * It ensures that only one update transaction is allowed to be performed against a given
	 * ID in a table at any one time, by utilizing an ReentrantLock monitor for the given ID.
	 * This way, for example, if you have multiple threads trying to update the row that has the ID "42",
	 * only one of them will be allowed to progress at a time, and the others will wait until the row
	 * is unlocked to progress.
	 * <p>
	 * Updates to any other rows can be performed unrelated to the update of this row.
	 * <p>
	 * <b>YOU MUST ALWAYS use {@link #unlockForID(long)} once you've finished reading/updating data for an ID!</b>
	 *
	 * @param ID Row ID.
	 */
	public boolean lockForID(long ID)
	{
		ReentrantLock idLock;
		
		// Make sure only one lock creator is creating locks at once
		synchronized(this.mLocks)
		{
			// Make sure there's a monitor to use for this row ID
			idLock = this.mLocks.get(ID);
			// Locks are created on first use and never removed, so the map holds one lock for
			// every distinct ID ever locked.
			if(null == idLock)
			{
				idLock = new ReentrantLock();
				// append accepts keys in any order and falls back to a normal insert when a key is
				// smaller than existing ones.
				this.mLocks.append(ID, idLock);
			}
			
			// Record when this ID was locked
			this.mLockIssueDates.append(ID, new Date());
		}

		//Now acquire and hold the monitor for the duration of the update
		try
		{
			Timber.v("%s ->->->-> Locking ID %d", this.tableIDName, ID);
			// The wait happens outside the synchronized block, since holding mLocks here would
			// stall every other ID and keep unlockForID from running. The issue date recorded
			// above is the request time, and every later request for the ID overwrites it, even
			// one still waiting.
			boolean lockAcquired = idLock.tryLock(this.kLockMaxTimeout, TimeUnit.MILLISECONDS);
			// After 5000 ms without the lock this returns false. The caller then holds nothing and
			// has no exclusive access to the row.
			if (!lockAcquired)
			{
				Timber.e("%s: Lock timeout for ID %d, this should never happen as you've locked for %d milliseconds!", this.tableIDName, ID, this.kLockMaxTimeout);
			}
			// This value returned from this function lets people know if the lock was lost because of a lock timeout
			return lockAcquired;
		}
		catch(InterruptedException e)
		{
			// Interrupted while waiting, so the lock was not taken and false is returned.
			e.printStackTrace();
			Thread.currentThread().interrupt();
			return false;
		}
	}
	
	/***
	 * Must be called after changing the database row for {@link #lockForID(long)} to allow future calls to reach the database row.
	 *
	 * @param ID Row ID.
	 */
	public boolean unlockForID(long ID)
	{
		// Serialize access to the lock map
		synchronized(this.mLocks)
		{
			// Get the lock
			ReentrantLock idLock = this.mLocks.get(ID);
			
			// Warn about any weird cases where we try to unlock something that isn't here any more
			if(null == idLock)
			{
				// An ID is in the map only after lockForID has been called for it. Otherwise this
				// returns false without throwing.
				Timber.w("%s: Tried to unlock for ID %d, that ID has never been locked before!", this.tableIDName, ID);
				return false;
			}
			
			// Warn about any weird cases where we try to unlock something that isn't currently locked!
			if(idLock.getHoldCount() == 0)
			{
				Timber.w("%s: Tried to unlock for ID %d, that ID is not currently locked!", this.tableIDName, ID);
				return false;
			}
			
			try
			{
				// Release the lock for this row ID
				Timber.v("%s <-<-<-<- Unlocking ID %d", this.tableIDName, ID);
				// Releases one hold. The lock is reentrant, so a thread that called lockForID
				// twice for the same ID must unlock twice before others can proceed.
				idLock.unlock();
				
				// Notify caller we're good!
				return true;
			}
			catch(IllegalMonitorStateException e)
			{
				// This usually means you tried to unlock the lock on a different thread than what it was locked on
				Timber.e("%s: You tried to unlock for ID %d on a different thread from where you locked it!", this.tableIDName, ID);
				return false;
			}
		}
	}
	
}
