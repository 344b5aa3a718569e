package galdeto.asign.client.jobdispatcher;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import galdeto.asign.client.jobdispatcher.task.ROIRequestsAsyncTask;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import timber.log.Timber;

/**
 * WorkManager class that downloads regions of interest from the ASIGN server.
 */
public class ROITransferWorker extends ListenableWorker {

    public ROITransferWorker(@NonNull Context appContext, WorkerParameters params) {
        super(appContext, params);
    }

    /**
     * This single-thread executor is shared with runNowAsTask, so ROI requests never run
     * concurrently.
     */
    private static final ExecutorService ROI_UPLOAD_SERIAL_EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * Called by Worker Manager to start the job.
     */
    @NonNull
    @Override
    public ListenableFuture<ListenableWorker.Result> startWork() {
        Timber.i("Checking ROI poll");

        return CallbackToFutureAdapter.getFuture(new CallbackToFutureAdapter.Resolver<ListenableWorker.Result>() {
            @Nullable
            @Override
            public Object attachCompleter(@NonNull final CallbackToFutureAdapter.Completer<ListenableWorker.Result> completer) throws Exception {

                AsignWorkManager.WorkerCallback workerCallback = new AsignWorkManager.WorkerCallback() {
                    @Override
                    public void onComplete(Result result) {
                        // WorkManager treats the work as finished only once the task reports a
                        // result here.
                        completer.set(result);
                    }
                };

                // NOTE: requests must happen one at a time from one thread created by our executor
                (new ROIRequestsAsyncTask(getApplicationContext(), workerCallback))
                        .executeOnExecutor(ROI_UPLOAD_SERIAL_EXECUTOR, (Void[])null);

                // CallbackToFutureAdapter uses this returned object only as a debug label for the
                // future.
                return workerCallback;
            }
        });
    }

    /**
     * Immediately fires up the ROITransfer task without a completion callback.
     */
    public static void runNowAsTask(Context context, boolean notifications) {
        // Passing a null callback means no one is told when this run finishes.
        Timber.v("Running as task, not as service, for immediate dispatch");

        // NOTE: requests must happen one at a time from one thread created by our executor
        (new ROIRequestsAsyncTask(context, null)).executeOnExecutor(ROI_UPLOAD_SERIAL_EXECUTOR, (Void[])null);
    }
}
