package galdeto.asign.client.jobdispatcher;

import android.content.Context;

import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.Operation;
import androidx.work.WorkManager;

import galdeto.asign.client.databaseroom.observation.Observation;
import galdeto.asign.client.util.Foreground;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * Asign Work Manager schedules the app's workers through WorkManager, or runs them
 * immediately as tasks while the app is in the foreground.
 */
public class AsignWorkManager {

    /**
     * Process-wide singleton. The WorkManager reference is static and is set once, when the
     * instance is built.
     */
    private static AsignWorkManager asignWorkManagerInstance;
    private static WorkManager workManager;

    public interface WorkerCallback {
        void onComplete(ListenableWorker.Result result);
    }

    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    private AsignWorkManager(Context context) {
        AsignWorkManager.workManager = WorkManager.getInstance(context);
    }

    /**
     * Initialises the shared instance; call this before using getInstance().
     *
     * @return The singleton instance, or null if it has not been created and context is null.
     */
    public static AsignWorkManager init(Context context) {
        // Only the first call with a non-null context creates the instance. Contexts passed in
        // later calls are ignored.
        if( asignWorkManagerInstance == null ) {
            if( context != null ) {
                asignWorkManagerInstance = new AsignWorkManager(context);
            } else {
                Timber.e("Shared AsignWorkManager object must be initialised with a valid Context.");
            }
        }

        return asignWorkManagerInstance;
    }

    /**
     * Returns null, after logging, if init has not yet succeeded.
     */
    public static AsignWorkManager getInstance() {
        if( asignWorkManagerInstance == null ) {
            Timber.e("Shared AsignWorkManager object must have been initialised with init before you can access it with getInstance().");
        }

        return asignWorkManagerInstance;
    }

    /**
     * These names are used as WorkManager unique work names. Delete jobs append the observation
     * signature to theirs.
     */
    public static final String kEntityDeleteWorker = "kEntityDeleteWorker";

    public static final String kEntityUploadWorker = "kEntityUploadWorker";

    public static final String kROITransferWorker = "kROITransferWorker";

    public static final String kLiveMissionStreamWorker = "kLiveMissionStreamWorker";

    /**
     * Clears any disposables that were added when starting workers immediately as tasks
     * in the app foreground.
     */
    public void clearDisposables() {
        compositeDisposable.clear();
    }

    /**
     * Schedules deletion of an Observation once the network is connected.
     *
     * @param observation the observation to delete
     */
    public Operation startEntityDeleteJob(Observation observation, int windowDelay) {
        Data data = new Data.Builder()
                .putString("kEntityDeleteJobServiceEntitySignature",
                        observation.getSignature()).build();

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED).build();

        // Waits for a network connection, then backs off exponentially starting from 30 s.
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(EntityDeleteWorker.class)
                .setInitialDelay(windowDelay, TimeUnit.SECONDS)
                .setInputData(data)
                .setConstraints(constraints)
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 30 * 1000, TimeUnit.MILLISECONDS)
                .build();

        // The name is unique per signature. With KEEP, a repeat request for an observation whose
        // job is still pending is dropped, while different observations queue independently.
        final String workName = kEntityDeleteWorker + " " + observation.getSignature();

        return workManager.enqueueUniqueWork(workName, ExistingWorkPolicy.KEEP, request);
    }

    /**
     * Starts the entity upload, immediately as a task when the app is in the foreground,
     * otherwise as a worker once the network is connected.
     *
     * @param context
     * @param staySilent during background upload, if this is set to true then we won't get any upload progress broadcasts sent automatically for the UI
     */
    public Operation startEntityUploadJob(Context context, boolean staySilent) {
        // A null context always takes the WorkManager path. In the foreground the upload starts at
        // once, and null is returned instead of an Operation.
        if (context != null && Foreground.get().isForeground()) {
            // app is in foreground, we should run it as a task right now
            compositeDisposable.add(EntityUploadWorker.runNowAsTask(context, staySilent).subscribe());
            return null;
        }

        Data data = new Data.Builder()
                .putBoolean(EntityUploadWorker.kEntityUploadWorkerStaySilent, staySilent).build();

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        // 30 * 1000 = 30 000 ms, the wait before the first retry. Later waits grow from there, for
        // example about 30 s, 60 s, 120 s.
        final int kTrailMaxBackoffMillis = 30 * 1000;

        // EXPONENTIAL backoff means that if an upload fails then the wait before the next
        // attempt grows with each retry.
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(EntityUploadWorker.class)
                .setInputData(data)
                .setConstraints(constraints)
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL,
                        kTrailMaxBackoffMillis, TimeUnit.MILLISECONDS)
                .build();

        // With KEEP, while an upload worker is pending, new requests are dropped, so at most one
        // is queued.
        return workManager.enqueueUniqueWork(kEntityUploadWorker, ExistingWorkPolicy.KEEP, request);
    }

    /**
     * Requests the regions of interest associated with this device, immediately as a task when
     * the app is in the foreground, otherwise as a worker once the network is connected.
     *
     * @param context
     * @param delayStartSeconds the initial delay of the worker, in seconds
     * @return the enqueue operation, or null when run immediately as a task
     */
    public Operation startROITransferJob(Context context, int delayStartSeconds) {
        if (context != null && Foreground.get().isForeground()) {
            // app is in foreground, we should run it as a task right now
            startROITransferAsyncTask(context);
            return null;
        }

        final int kTrailMaxBackoffMillis = 30 * 1000;

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        // EXPONENTIAL backoff means that if a transfer fails then the wait before the next
        // attempt grows with each retry.
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(ROITransferWorker.class)
                .setInitialDelay(delayStartSeconds, TimeUnit.SECONDS)
                .setConstraints(constraints)
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL,
                        kTrailMaxBackoffMillis, TimeUnit.MILLISECONDS)
                .build();

        // With REPLACE, a new request cancels any pending one, so the most recent delay wins.
        return workManager.enqueueUniqueWork(kROITransferWorker, ExistingWorkPolicy.REPLACE, request);
    }

    /**
     * Runs with no completion callback.
     */
    public void startROITransferAsyncTask(Context context) {
        ROITransferWorker.runNowAsTask(context, false);
    }
}
