/*
 * Keeps the signed-in user's credentials and details as Rx streams and refreshes them from the
 * API. setupRx connects GR4Client login events to the credentials relay, clears the details on
 * logout, and turns the two refresh triggers into API calls whose results reach the details
 * subject. The public refresh and command methods run on a single-thread executor: they read the
 * latest credentials, then push a trigger or call AsignAPIManager. Every details update goes
 * through replaceUserDetailsFrom, so it is published from that executor. Callers observe through
 * rxCredentials, rxUserDetails, rxSnapshot and rxWillRefreshUserDetails.
 */
package galdeto.asign.client.user;

import galdeto.asign.client.AsignUserDetails;
import galdeto.asign.client.UserPreferences;
import galdeto.asign.client.mission.Mission;
import galdeto.asign.client.util.Optional;
import galdeto.asign.comms.api.AsignAPIManager;
import galdeto.asign.comms.api.AsignAPIResponseFactory;
import galdeto.asign.comms.credentials.Credentials;
import galdeto.asign.comms.gr4coms.GR4Client;

import com.jakewharton.rxrelay3.BehaviorRelay;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.subjects.BehaviorSubject;
import io.reactivex.rxjava3.subjects.PublishSubject;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import timber.log.Timber;

public class User {

    /**
     * Holds the four setupRx subscriptions plus the one-shot subscriptions made by
     * runAsyncWithCredentials and by the callback form of refreshUserDetailsFromApi; it is
     * disposed only in finalize.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    //
    // Rx Subjects
    private final PublishSubject<Object> _rxWillRefreshUserDetails = PublishSubject.create();

    /**
     * Receives the error, pushed from the executor, when either API refresh fails; the callback
     * refresh races this against the next details value.
     */
    private final PublishSubject<Throwable> _rxDidFailRefreshUserDetails = PublishSubject.create();

    /**
     * Each value starts a user-details fetch with those credentials; switchMap drops the result of
     * an earlier fetch still running when a newer trigger arrives.
     */
    private final PublishSubject<Credentials> _rxRefreshUserDetailsTrigger = PublishSubject.create();

    /**
     * Same as the details trigger, but the fetched mission is merged into the current details
     * instead of replacing them.
     */
    private final PublishSubject<Credentials> _rxRefreshUserMissionTrigger = PublishSubject.create();

    /**
     * One thread orders trigger pushes, failure notices and details updates, so they reach
     * observers in the order they were queued.
     */
    private final Executor eventPushExecutor = Executors.newSingleThreadExecutor();

    //
    // Rx Behavior Relay / Subject
    private final BehaviorRelay<Credentials> _rxCredentials = BehaviorRelay.createDefault(new Credentials(null, null, null, 0));

    /**
     * Starts with empty details, so subscribers, including rxSnapshot's combineLatest, get a value
     * at once before any fetch.
     */
    private final BehaviorSubject<AsignUserDetails> _rxDidRefreshUserDetails = BehaviorSubject.createDefault(new AsignUserDetails());

    // ------------------------------------------------------------------------------------
    // Expose Initialization
    //

    public User(GR4Client comms) {
        // Subscriptions are made at construction, so login events are tracked from the moment the
        // object exists.
        setupRx(comms);
    }

    // ------------------------------------------------------------------------------------
    // Public Accessors
    //

    public Observable<Credentials> rxCredentials() {
        // New subscribers get the latest credentials first; before any login event this is the
        // default with null fields and port 0.
        return _rxCredentials;
    }

    public Observable<Snapshot> rxSnapshot() {
        // Emits a new Snapshot whenever either source changes; both replay a current value, so a
        // subscriber gets one Snapshot immediately.
        return Observable.combineLatest(_rxDidRefreshUserDetails, _rxCredentials, (details, credentials) -> new Snapshot(credentials, details));
    }

    public Observable<AsignUserDetails> rxUserDetails() {
        // Replays the latest details to each new subscriber; the callback refresh skips that
        // replayed value with skip(1).
        return _rxDidRefreshUserDetails;
    }

    public Observable<Object> rxWillRefreshUserDetails() {
        // Emits the credentials used for a refresh, just after its trigger is pushed.
        return _rxWillRefreshUserDetails;
    }

    // ------------------------------------------------------------------------------------
    // Rx Setup
    //

    private void setupRx(GR4Client comms) {
        // LoggedIn and LoggedOut events both update the credentials, but only LoggedOut also
        // resets the details.
        compositeDisposable.addAll(
                //
                // map login client event to credentials
                // both LoggedOut and LoggedIn will lead to new credentials and an updated user, so we can filter for either type of event and map to login credentials
                comms.rxLoginEvents()
                        .subscribeOn(Schedulers.from(eventPushExecutor))
                        .filter(loginEvent -> loginEvent.type == GR4Client.LoginEvent.Type.LoggedIn || loginEvent.type == GR4Client.LoginEvent.Type.LoggedOut)
                        .map(loginEvent -> {
                            // A logout event may carry no credentials; the relay then gets
                            // credentials with null first two fields and the preferred host name
                            // and port.
                            if (loginEvent.credentials == null) {
                                return new Credentials(null, null, UserPreferences.sharedPrefs().preferredHostName(), UserPreferences.sharedPrefs().preferredGr4Port());
                            }
                            return loginEvent.credentials;
                        })
                        .subscribe(_rxCredentials),

                //
                // clear user details on logout event
                comms.rxLoginEvents()
                        .filter(loginEvent -> loginEvent.type == GR4Client.LoginEvent.Type.LoggedOut)
                        .map(loggedOut -> new AsignUserDetails())
                        .subscribe(this::replaceUserDetailsFrom),

                //
                // user details refresh trigger (switch map so only the latest refresh request is used)
                _rxRefreshUserDetailsTrigger
                        .switchMap(creds -> AsignAPIManager.getInstance()
                                .rxGetCurrentUser(creds)
                                .toObservable()
                                .doOnError(e -> {
                                    // The error is logged and announced on the failure subject,
                                    // then replaced by an empty Optional that the filter below
                                    // drops, so a failed fetch ends only the inner stream and
                                    // later triggers still work.
                                    e.printStackTrace();
                                    eventPushExecutor.execute(() -> _rxDidFailRefreshUserDetails.onNext(e));
                                })
                                .onErrorReturnItem(new Optional<>(null))
                        )
                        .filter(it -> !it.isEmpty())
                        .map(Optional::get)
                        .subscribe(this::replaceUserDetailsFrom, Throwable::printStackTrace),

                //
                // user mission refresh trigger
                _rxRefreshUserMissionTrigger
                        .switchMap(creds -> AsignAPIManager.getInstance()
                                .rxGetCurrentUserMission(creds)
                                .toObservable()
                                .doOnError(e -> {
                                    // onErrorComplete ends only the failed inner stream after the
                                    // failure notice. A received mission is then applied to one
                                    // snapshot of the current details, taken with take(1), and
                                    // published as new details.
                                    e.printStackTrace();
                                    eventPushExecutor.execute(() -> _rxDidFailRefreshUserDetails.onNext(e));
                                })
                                .onErrorComplete()
                        )
                        .flatMap(missionOptional -> rxUserDetails()
                                .take(1)
                                .map(userDetails -> userDetails.copyWithMission(missionOptional.get())))
                        .subscribe(this::replaceUserDetailsFrom, Throwable::printStackTrace)
        );
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();

        compositeDisposable.dispose();
    }

    // ------------------------------------------------------------------------------------
    // Accessors
    //

    public Credentials getLatestCredsUnsafe() {
        // Reads the relay synchronously without waiting for a login; the result may be the default
        // placeholder.
        return _rxCredentials.getValue();
    }

    // ------------------------------------------------------------------------------------
    // Run with Credentials
    //

    public interface RunnableWithCredentials {
        void run(Credentials creds);
    }

    /**
     * Allows a runnable to be executed with the snapshot of the current login credentials
     *
     * @param runnable Callback to run when the credentials are available.
     */
    public void runAsyncWithCredentials(boolean performOnUiThread, RunnableWithCredentials runnable) {
        // The relay always holds a value, so take(1) fires and completes at once. The disposable
        // is removed from the composite once the subscription terminates.
        if (performOnUiThread) {
            _rxCredentials
                    .take(1)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(runnable::run, Throwable::printStackTrace, () -> { }, compositeDisposable);
        } else {
            // The relay emits during subscribe, so the runnable runs synchronously on the calling
            // thread before this method returns.
            _rxCredentials
                    .take(1)
                    .subscribe(runnable::run, Throwable::printStackTrace, () -> { }, compositeDisposable);
        }
    }

    // ------------------------------------------------------------------------------------
    // Api Calls
    //

    /**
     * Refresh user details from api - current credentials will be used when making the api call
     */
    public void refreshUserDetailsFromApi(boolean forMissionOnly) {
        // Runs on the executor, so the trigger and the will-refresh notice are queued in order
        // with other pushes.
        eventPushExecutor.execute(() -> {
            // only refresh from the API if we have credentials. else do nothing
            final Credentials currentCredentials = _rxCredentials.getValue();
            if (currentCredentials != null) {
                if (forMissionOnly) {
                    Timber.e("--> HEYYYY");
                    // Only the mission is fetched; the rest of the details stay as they are.
                    _rxRefreshUserMissionTrigger.onNext(currentCredentials);
                } else {
                    _rxRefreshUserDetailsTrigger.onNext(currentCredentials);
                }

                // let any observers know we're about to update details - can use this to show loading spinner, etc
                _rxWillRefreshUserDetails.onNext(currentCredentials);

            } else {
                Timber.e("_rxCredentials.getValue() returning null! Can't call refreshUserDetailsFromApi!! (Is this another issue with Behavior subjects?)");
            }
        });
    }

    //
    // Api call with callback
    //

    public interface Callback<ResponseType> {
        void accept(ResponseType params);
    }

    /**
     * Run refresh user details from api with callback - callback is run on main thread
     */
    public void refreshUserDetailsFromApi(boolean forMissionOnly, int timeoutValue, Callback<Optional<AsignUserDetails>> callback) {
        //
        // set up rx behavior with optional timeout
        Observable<Optional<AsignUserDetails>> detailsObservable = rxUserDetails()
                .skip(1)
                .map(Optional::new)
                .ambWith(_rxDidFailRefreshUserDetails.map(throwable -> new Optional<>(null)))
                .take(1);

        // skip(1) ignores the replayed current details, ambWith races the next update against the
        // failure subject, and take(1) keeps only the first, so a failed fetch yields an empty
        // Optional. Any details update counts, including a logout reset.
        if (timeoutValue > 0) {
            // The timeout is given in seconds and converted, e.g. 5 becomes 5000 ms; zero or a
            // negative value means no timeout.
            detailsObservable = detailsObservable.timeout(timeoutValue * 1000, TimeUnit.MILLISECONDS);
        }
        detailsObservable = detailsObservable.observeOn(AndroidSchedulers.mainThread());

        // The subscription is made before the refresh is started, so the resulting update cannot
        // arrive before the listener exists.
        detailsObservable
                .subscribe(callback::accept, throwable -> {
                    throwable.printStackTrace();
                    // Only a timeout reaches the callback, as an empty Optional; other errors are
                    // only printed.
                    if (throwable instanceof TimeoutException) {
                        callback.accept(new Optional<>(null));
                    }
                }, () -> { }, compositeDisposable);

        //
        // start api call
        refreshUserDetailsFromApi(forMissionOnly);
    }

    // ------------------------------------------------------------------------------------
    // Internal Channel
    //

    private void replaceUserDetailsFrom(AsignUserDetails userDetails) {
        // Each details change is published from the executor thread, whatever thread produced it.
        eventPushExecutor.execute(() -> _rxDidRefreshUserDetails.onNext(userDetails));
    }

    // ------------------------------------------------------------------------------------
    // Commands
    //

    public void requestMissionChange(Mission missionOrNull, AsignAPIManager.Listener onCompleted) {
        eventPushExecutor.execute(() -> {
            final Credentials currentCreds = _rxCredentials.getValue();

            if (currentCreds != null) {
                // Clearing the mission sends an empty string as the id.
                final String missionIdOrNull = missionOrNull == null ? "" : missionOrNull.id;
                final boolean nullMission = missionOrNull == null;
                AsignAPIManager.getInstance().updateUserMission(currentCreds, (success, message, code) -> {
                    if (success) {
                        // On success the cached details are patched with the new mission instead
                        // of being fetched again; clearing the mission also turns the mission
                        // stream preference off.
                        final AsignUserDetails newUserDetails = _rxDidRefreshUserDetails.getValue()
                                .copyWithMission(missionOrNull);
                        replaceUserDetailsFrom(newUserDetails);
                        if (nullMission) {
                            UserPreferences.sharedPrefs().setMissionStreamEnabled(false);
                        }
                    }

                    // onCompleted may be null here and is then skipped; it is called whether or
                    // not the update succeeded.
                    if (onCompleted != null) {
                        onCompleted.onRequestFinished(success, message, code);
                    }

                }, missionIdOrNull);
            } else {
                Timber.e("_rxCredentials.getValue() returning null! Can't call requestMissionChange!! (Is this another issue with Behavior subjects?)");
            }
        });
    }

    public void requestFlightStatusChange(int newStatus, AsignAPIManager.Listener onCompleted) {
        eventPushExecutor.execute(() -> {
            final Credentials currentCreds = _rxCredentials.getValue();

            // Unlike requestMissionChange, the credentials are passed without a null check and
            // onCompleted is called in every case, so callers must pass a non-null listener.
            AsignAPIManager.getInstance().updateUserFlightStatus(currentCreds, newStatus, (success, message, code) -> {
                if (success && message != null) {
                    // The response message is parsed as user JSON and replaces the whole details
                    // object, not just the flight status.
                    AsignUserDetails userDetails = AsignUserDetails.parseJSONUser(AsignAPIResponseFactory.extractUserJSON(message));
                    replaceUserDetailsFrom(userDetails);

                    onCompleted.onRequestFinished(true, message, code);
                } else {
                    onCompleted.onRequestFinished(false, message, code);
                }
            });
        });
    }

    // ---------------------------------------------------------------------------------------
    // Snapshot
    //

    public static class Snapshot {

        /**
         * Pairs the latest credentials and details as combined by rxSnapshot.
         */
        public final Credentials credentials;

        public final AsignUserDetails userDetails;

        public Snapshot(Credentials credentials, AsignUserDetails userDetails) {
            this.credentials = credentials;
            this.userDetails = userDetails;
        }

        @Override
        public String toString() {
            return "Snapshot{" + "credentials=" + credentials + ", userDetails=" + userDetails + '}';
        }
    }
}
