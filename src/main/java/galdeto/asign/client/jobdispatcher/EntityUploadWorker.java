/*
 * Runs entity uploads, either for WorkManager or straight away while the app is in the foreground.
 * Both paths take the current user's first credentials from AsignManager and queue an
 * EntityUploadAsyncTask on one shared single-thread executor, so uploads run one at a time. The
 * worker path passes a callback that completes WorkManager's future with the task's result. The
 * immediate path passes no callback and completes as soon as the task is queued. A static flag
 * reports whether an upload is running and is cleared when the worker stops.
 */
package galdeto.asign.client.jobdispatcher;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import galdeto.asign.client.AsignManager;
import galdeto.asign.client.jobdispatcher.task.EntityUploadAsyncTask;

import com.google.common.util.concurrent.ListenableFuture;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import timber.log.Timber;

/**
 * Work Manager service to handle entity uploads
 */
public class EntityUploadWorker extends ListenableWorker {

    private static final String TAG = "EntityUploadJobService";

    public static final String kEntityUploadWorkerHashToMonitor = "kEntityUploadWorkerHashToMonitor";
    public static final String kEntityUploadWorkerStaySilent = "kEntityUploadWorkerStaySilent";

    /**
     * Static, so it is shared by startWork and runNowAsTask: tasks from either path wait in
     * submission order and never overlap.
     */
    private static final ExecutorService ENTITY_UPLOAD_SERIAL_EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * Reads the static flag, which is shared by every worker instance in the process; onStopped
     * resets it to false.
     */
    public static boolean isUploadingNow() {
        return mIsUploading;
    }

    public static void setIsUploadingNow(boolean isUploadingNow) {
        EntityUploadWorker.mIsUploading = isUploadingNow;
    }

    public static final String kUploadServiceEntitySignature = "kUploadServiceEntitySignature";

    public static final String kUploadServiceWillUploadNotification = "kUploadServiceWillUploadNotification";
    public static final String kUploadServiceDidUploadNotification = "kUploadServiceDidUploadNotification";

    /**
     * Whether an upload is currently running; reset when the worker is stopped.
     */
    private static boolean mIsUploading = false;

    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    public EntityUploadWorker(@NonNull Context appContext, @NonNull final WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    /**
     * Called by Work Manager to start the upload with the current user's credentials.
     */
    @NonNull
    @Override
    public ListenableFuture<ListenableWorker.Result> startWork() {
        Timber.d("Worker Started!");

        // AsignWorkManager puts this key in the input data; if it is absent, the default false
        // lets progress broadcasts go out.
        final boolean staySilent = getInputData().getBoolean(kEntityUploadWorkerStaySilent, false);

        // The future stays pending until the task calls workerCallback.onComplete, so WorkManager
        // treats the work as running until then.
        return CallbackToFutureAdapter.getFuture(new CallbackToFutureAdapter.Resolver<ListenableWorker.Result>() {
            @Nullable
            @Override
            public Object attachCompleter(@NonNull final CallbackToFutureAdapter.Completer<ListenableWorker.Result> completer) throws Exception {

                AsignWorkManager.WorkerCallback workerCallback = new AsignWorkManager.WorkerCallback() {
                    @Override
                    public void onComplete(Result result) {
                        completer.set(result);
                    }
                };

                // take(1) starts exactly one upload, from the first credentials emitted; later
                // credential changes start nothing more. The subscription is kept so that
                // onStopped can dispose it.
                compositeDisposable.add(
                        AsignManager.instance().currentUser.rxCredentials()
                                .take(1)
                                .subscribe( credentials -> {
                                    EntityUploadAsyncTask uploadTask = new EntityUploadAsyncTask(getApplicationContext(), credentials, staySilent, workerCallback);

                                    // NOTE: uploads must happen one at a time from one thread created by our executor
                                    uploadTask.executeOnExecutor(ENTITY_UPLOAD_SERIAL_EXECUTOR, (Void[]) null);
                                })
                );

                // The adapter uses the returned object only as a label for the future.
                return workerCallback;
            }
        });
    }

    @Override
    public void onStopped() {
        super.onStopped();

        Timber.d("EntityUploadWorker Stopped");

        // Drops a credentials subscription that is still pending, so a stopped worker does not
        // queue an upload later.
        compositeDisposable.clear();
        mIsUploading = false;
    }

    /**
     * Nothing happens until the Completable is subscribed; AsignWorkManager subscribes and keeps
     * the disposable.
     */
    public static Completable runNowAsTask(Context context, boolean staySilent) {
        return  AsignManager.instance().currentUser.rxCredentials()
                    .take(1)
                    .flatMapCompletable(credentials ->
                            Completable.create(emitter -> {
                                EntityUploadAsyncTask uploadTask = new EntityUploadAsyncTask(context, credentials, staySilent);
                                // NOTE: uploads must happen one at a time from one thread created by our executor
                                uploadTask.executeOnExecutor(ENTITY_UPLOAD_SERIAL_EXECUTOR, (Void[]) null);
                                // Completes once the task is queued, not when the upload finishes,
                                // since no callback reports its result.
                                emitter.onComplete();
                            }));
    }
}
