/*
 * Turns one queued delete into a WorkManager future: startWork reads the signature from the input
 * data, and CallbackToFutureAdapter keeps the work running until the server callback sets the
 * completer. The delete waits for the current user's first credentials, then calls the API
 * manager; its callback picks success, retry or failure and does the local clean-up. The
 * credentials subscription lives in the worker's CompositeDisposable, which onStopped clears.
 */
package galdeto.asign.client.jobdispatcher;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import galdeto.asign.client.AsignManager;
import galdeto.asign.client.databaseroom.observation.Observation;
import galdeto.asign.client.databaseroom.observation.ObservationMultiTableFetcher;
import galdeto.asign.comms.api.AsignAPIManager;

import com.google.common.util.concurrent.ListenableFuture;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import timber.log.Timber;

/**
 * Work Manager worker that deletes an observation on the server (input
 * "kEntityDeleteJobServiceEntitySignature"). Once the server has deleted it, or no longer has it,
 * the locally deleted row is removed and "kEntityDeleteJobServiceDidDeleted" is broadcast; any
 * other failure is retried with the job's backoff.
 */
public class EntityDeleteWorker extends ListenableWorker {

    /**
     * The same key also names the extra on the broadcast, so receivers read the signature under
     * the name used to enqueue the work.
     */
    private static final String kEntityDeleteJobServiceEntitySignature = "kEntityDeleteJobServiceEntitySignature";
    private static final String kEntityDeleteJobServiceDidDeleted = "kEntityDeleteJobServiceDidDeleted";

    /**
     * Holds the credentials subscription so that onStopped can dispose of it.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    public EntityDeleteWorker(@NonNull Context appContext, @NonNull WorkerParameters params) {
        super(appContext, params);
    }

    @NonNull
    @Override
    public ListenableFuture<ListenableWorker.Result> startWork() {
        // Null when the work was enqueued without this key; that case is resolved inside the
        // resolver so the returned future always completes.
        final String signature = getInputData().getString(kEntityDeleteJobServiceEntitySignature);

        return CallbackToFutureAdapter.getFuture(new CallbackToFutureAdapter.Resolver<ListenableWorker.Result>() {
            @Nullable
            @Override
            public Object attachCompleter(@NonNull final CallbackToFutureAdapter.Completer<ListenableWorker.Result> completer) {
                // A missing signature fails outright rather than retrying, since a retry would run
                // with the same input data.
                if (signature == null) {
                    Timber.e("Delete job without an observation signature");
                    completer.set(Result.failure());
                    // The returned string is only a debug label for the future.
                    return "EntityDeleteWorker";
                }

                // take(1) makes only the first credentials emitted start a delete, so the
                // completer is set once per run.
                compositeDisposable.add(
                        AsignManager.instance().currentUser.rxCredentials()
                                .take(1)
                                .subscribe(credentials -> AsignAPIManager.getInstance().deleteObservationOnServer(credentials, signature, (success, response, responseCode) -> {
                                    // 404: the server doesn't have it (any more), so it is gone there too.
                                    if (success || responseCode == 404) {
                                        Observation observation = ObservationMultiTableFetcher.fetchObservationBySignature(signature);
                                        // A null result only skips the local removal; the
                                        // broadcast and success still follow.
                                        if (observation != null) {
                                            observation.remove();
                                        }
                                        Timber.i("Deleted observation %s on server", signature);

                                        Intent intent = new Intent(kEntityDeleteJobServiceDidDeleted);
                                        intent.putExtra(kEntityDeleteJobServiceEntitySignature, signature);
                                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                                        completer.set(Result.success());
                                    } else {
                                        Timber.e("Failed to delete observation %s on server (%d), will retry: %s", signature, responseCode, response);
                                        // Result.retry lets WorkManager run startWork again later
                                        // with the job's backoff.
                                        completer.set(Result.retry());
                                    }
                                }))
                );

                return "EntityDeleteWorker " + signature;
            }
        });
    }

    @Override
    public void onStopped() {
        super.onStopped();
        // Disposing here means credentials arriving after the stop no longer start a delete.
        compositeDisposable.clear();
    }
}
