package galdeto.asign.client.flowtask;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CopyOnWriteArraySet;

import timber.log.Timber;

/**
 * Base class for performing actions that requires significant amounts of time
 * to execute (ranging from several seconds to a last as long as several minutes).
 *
 * This is designed to be run on a background thread, and will update a UI when
 * registered listeners are available
 *
 * Examples might be saving photos or creating video storyboards.
 *
 */

abstract public class FlowTask {

    /**
     * Subclasses do all the work here, synchronously, on the thread that calls executeForManager;
     * the manager is told only after this returns.
     */
    protected abstract void execute();

    // push event to UI thread when necessary
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Guards the status fields and the listener set, so getLatestStatus returns a snapshot
     * consistent with the announce methods.
     */
    private final Object listenersLock = new Object();
    /**
     * A set, so a listener added twice still gets only one callback per event. Copy-on-write, so
     * the posted callbacks can walk it while listeners are added or removed, even from a callback.
     */
    private CopyOnWriteArraySet<Listener> mListeners = new CopyOnWriteArraySet<>();
    /**
     * Set only in executeForManager; null until the task has been run.
     */
    private Manager mManager;

    private String mDescription = "";
    private boolean mBegun = false;
    private boolean mFinished = false;

    private boolean mCancelled = false;
    /**
     * Reads 0 until announceProgress is first called; the units are whatever the subclass chooses.
     */
    private float mLatestProgress;

    /**
     * A listener interface that allows for pre-programmed tasks to update their UI to
     * indicate the status of the flow task to the user in a useful way
     *
     * These methods will be called back on the UI thread and may safely set UI elements
     *
     */

    public interface Listener {
        /**
         * Every callback is posted to the main looper, so it runs after the announce call has
         * returned, possibly once the task has moved on.
         */
        void onTaskBeginUI(FlowTask fromThisTask);

        void onTaskProgressUI(FlowTask fromThisTask, float progress);

        /**
         * Subclasses derive flowTaskSuccess themselves, so check error.code to tell Cancelled from
         * Failed.
         */
        void onTaskFinishUI(FlowTask fromThisTask, boolean flowTaskSuccess, Error error);
    }

    /**
     * Base class for managers that can initiate running a task on a background thread.
     *
     * A manager should perform any setup of the prerequisite conditions before
     * running the task preferably on the UI thread - then the task itself must do
     * the actual work on the background thread and provide feedback
     * (via a listener).
     */

    public static abstract class Manager {

        /**
         * Package-private, so only classes in this package can subclass Manager.
         */
        Manager() {
            // nothing
        }

        /**
         * Called on the manager's thread once execute() returns, whether or not the task announced
         * its finish.
         */
        abstract void onTaskFinish(FlowTask task);

    }

    /**
     * Success or failure code indicating what the result of a flow task was
     *
     * This is returned to listeners upon flow task completion and can be used for
     * deciding whether to retry the task or show an error dialogue to the user, etc.
     */

    public enum Result {
        OK,
        Cancelled,
        Failed
    }

    /**
     * Returned to listeners upon flow task completion
     *
     * If an error is returned it may contain a code and an optional description
     * which may be shown to the user, depending on the flow task status and
     * is typically designed to be localised already.
     *
     * A client number may be used by the listener to indicate a specific task
     * to be retried based on an error condition.
     */

    public static class Error {

        // Error code indicating success or failure
        public Result code = Result.OK;

        // Any localised description (if needs to be shown to user)
        public String localisedDescription = null;

        // A client error number
        public int tag = 0;

    }

    /**
     * A snapshot of the status of a flow task
     */

    static public class Status {

        public boolean isBegun; // begun work on the task
        public boolean isFinished; // finished executing the task
        public boolean isCancelled; // the task has been cancelled
        public float progress; // latest reported progress

        @Override
        public String toString() {
            return "Begun: " + isBegun + ". Finished: " + isFinished +
                ". Cancelled: " + isCancelled  + ". Latest progress: " + progress;
        }
    }

    /**
     * Called by the manager of this task to perform the work
     *
     * NOTE: this will be running on the task's manager's thread, and the manager
     * is notified once the work is done
     *
     * @param manager - the manager of this task (that started the work)
     */

    void executeForManager(Manager manager) {
        // Stored before execute() so getManager() works from inside the task's work.
        mManager = manager;
        execute();
        // Runs whatever execute() reported; an exception thrown from execute() skips it.
        manager.onTaskFinish(this);
    }

    final public Manager getManager() {
        return mManager;
    }

    /**
     * Set the task description, which is how the task is referred to in the UI,
     * like 'Creating video storyboard', for example
     *
     * @param description - the short name of the task, suitable for showing in the UI
     */

    protected void setDescription(String description) {
        mDescription = description;
    }

    /**
     * Accessor for the flow task's description - typically short and localised
     *
     * @return - the description
     */

    public String getDescription() {
        return mDescription;
    }

    /**
     * Add a listener for callbacks
     *
     * Only one instance of each listener is kept
     *
     * @param listener - a listener to add (no-op if already present)
     * @return - true if the listener was newly added
     */

    public boolean addTaskListener(Listener listener) {
        // Null is rejected, so the set never holds a null listener.
        if (listener != null) {
            synchronized (listenersLock) {
                return mListeners.add(listener);
            }
        }
        return false;
    }

    /**
     * Remove a listener
     *
     * Can be used to avoid the task re-trying to report to a UI that
     * doesn't exist (for example on rotation)
     *
     * @param listener - a listener to remove
     * @return - true if the listener was present and removed
     */

    public boolean removeTaskListener(Listener listener) {
        if (listener != null) {
            synchronized (listenersLock) {
                return mListeners.remove(listener);
            }
        }
        return false;
    }

    /**
     * Indicate whether the task can be cancelled - it CAN be, unless overridden
     *
     * @return true if can be cancelled
     */

    public boolean canBeCancelled() {
        // Subclasses that cannot stop mid-work override this; cancel() itself does not consult it.
        return true;
    }

    /**
     * Cancel this task (cannot be undone)
     *
     * The method of cancellation depends on the task implementation, which is
     * expected to check isCancelled() while doing its work.
     */

    public void cancel() {
        // Only sets a flag, and nothing clears it; work stops only where the subclass polls
        // isCancelled().
        mCancelled = true;
    }

    /**
     * Return whether the flow task has been cancelled
     *
     * @return true if cancelled, false otherwise
     */
    public boolean isCancelled() {
        return mCancelled;
    }

    /**
     * Allow getting the progress report to date
     * @return - progress in whatever units make sense for the task
     */

    public Status getLatestStatus() {
        // Taken under the same lock as the announce methods, so all four fields come from one
        // moment.
        synchronized (listenersLock) {
            Status status = new Status();
            status.isBegun = mBegun;
            status.isFinished = mFinished;
            status.isCancelled = mCancelled;
            status.progress = mLatestProgress;
            return status;
        }
    }


    /**
     * Must be called by the derived class FlowTask just before starting to perform
     * any useful work (synchronourous) - children may want to perform setup first
     */

    protected void announceTaskBegin() {
        // update status
        synchronized (listenersLock) {
            // Set before the post, so a status snapshot may show the task as begun before
            // listeners hear about it.
            mBegun = true;
            // broadcast that the task has begun
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Iterates the current set when the post runs, so a listener removed in
                    // between gets no callback.
                    for (Listener ll : mListeners) {
                        ll.onTaskBeginUI(FlowTask.this);
                    }
                }
            });
        }
    }

    /**
     * Call to force any listeners to update their UI to the specified state
     *
     * @param progress - progress to report
     */

    protected void announceProgress(final float progress) {
        synchronized (listenersLock) {
            // Only the latest value is kept here, but each call posts its own callback, so
            // listeners see every value in order.
            mLatestProgress = progress;
            // broadcast the latest progress
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (Listener ll : mListeners) {
                        ll.onTaskProgressUI(FlowTask.this, progress);
                    }
                }
            });
        }
    }

    /**
     * Must be called by the derived class FlowTask at the end of the 'work', cleanup, etc
     *
     * @param success - whethter the operation was successful
     * @param errorCode - the result code and any description to display to the user
     */

    protected void announceTaskFinish(final boolean success, final Error errorCode) {
        synchronized (listenersLock) {
            // Set for failed and cancelled runs too, not just successful ones.
            mFinished = true;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // broadcast that the task has finished
                    for (Listener ll : mListeners) {
                        // check not null as listener may have
                        // been removed in the meantime
                        if (ll != null) {
                            ll.onTaskFinishUI(FlowTask.this, success, errorCode);
                        }
                    }
                }
            });
        }
    }

    /**
     * Logs when the task is garbage collected, on the finalizer thread at an unspecified time.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        Timber.d("Destructing Flow Task: %s", toString());
    }
}
