/*
 * Coordinates one login attempt at a time through the JNI wrapper and reports its outcome to
 * callers and to an Rx event stream. login records the attempt as liveCredentials and queues the
 * caller's callbacks. Only the first caller starts the native login; later callers with equal
 * credentials piggyback and others are rejected. receiveEvent and receiveResponse map native codes
 * to an AuthorisationState and call finishLogin. That method promotes the live credentials,
 * releases blocked callers, posts the queued callbacks and emits events, while mLoginLock guards
 * this shared state.
 */
package galdeto.asign.comms.gr4coms;

import galdeto.asign.client.UserPreferences;
import galdeto.asign.client.util.AppExecutors;
import galdeto.asign.comms.credentials.Credentials;
import galdeto.asign.comms.gr4coms.GR4Client.AuthorisationState;

import io.reactivex.rxjava3.subjects.PublishSubject;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

class GR4AuthManager implements GR4Manager {

    /**
     * Starts with no permits; finishLogin releases one permit per counted blocking caller, and
     * fairness hands permits to waiters in arrival order.
     */
    private final Semaphore mSemaphore = new Semaphore(0, true);
    /**
     * Number of blocking callers expected to wait on mSemaphore for the current attempt; it is
     * read and changed only under mLoginLock.
     */
    private int semaphorePredictedBlockCount = 0;
    /**
     * Milliseconds a blocking login waits before giving up, so 30000 is 30 seconds.
     */
    public int blockingTimeout = 30000;

    private AuthorisationState mLastAuthorisationState = AuthorisationState.Unknown;

    /**
     * Emissions go through eventPushExecutor, so subscribers receive LoggingIn, LoggedIn and
     * LoggedOut on one background thread in submission order.
     */
    final PublishSubject<GR4Client.LoginEvent> rxAuthorisationEvent = PublishSubject.create();

    private final Executor eventPushExecutor = Executors.newSingleThreadExecutor();

    private final ArrayDeque<GR4Client.ResponseCallbacks<AuthorisationState>> mCallbackQueue = new ArrayDeque<>(8);

    /**
     * Non-null only while an attempt is in progress, and receiveEvent and receiveResponse act only
     * in that state.
     */
    private Credentials liveCredentials = null;

    /**
     * Takes the value of liveCredentials whenever an attempt finishes, whatever the outcome, and
     * logout clears it.
     */
    private Credentials currentlyLoggedCredentials = null;

    private final Object mLoginLock = new Object();

    private void setLastLoginState(AuthorisationState newState) {
        this.mLastAuthorisationState = newState;
    }

    /**
     * Username and password must be non-null. Early exits answer the callback on the calling
     * thread; otherwise it is answered later on the main thread. doBlock makes the caller wait
     * until the attempt finishes or blockingTimeout passes.
     */
    void login(boolean doBlock, String username, String password,
                      GR4Client.ResponseCallbacks<AuthorisationState> callbacks) {

        // ################ Early termination ################
        if (username.length() == 0 || password.length() == 0) {
            // Empty credentials answer at once without touching the native layer.
            callbacks.response(false, AuthorisationState.FailedCredentials);
            return;
        }

        Credentials blockingAttempt = null;
        synchronized (this.mLoginLock) {
            // If we're already logged in as this user, just tell the user all is okay.
            final Credentials loggedInCredentials = currentlyLoggedCredentials;
            final String perUserPersistentUUID = UserPreferences.sharedPrefs().userSpecificUUID(username);
            final int gr4ApplicationType = UserPreferences.sharedPrefs().globalApplicationType;

            // Short-circuits only when an earlier login succeeded and the connection is still up;
            // the username then decides between a repeat and a clash.
            if (loggedInCredentials != null &&
                    GR4Client.getInstance().connectionState() == GR4Client.ConnectionState.Connected &&
                    mLastAuthorisationState == AuthorisationState.Authenticated) {
                if (username.compareTo(loggedInCredentials.getUsername()) == 0) {
                    Timber.i("Already logged in for username " + username + "!");
                    callbacks.response(true, AuthorisationState.Authenticated);
                } else {
                    Timber.e("Already logged in for username " + loggedInCredentials.getUsername() +
                            " - can't login at the same time for username " + username + "!");
                    callbacks.response(false, AuthorisationState.FailedLoggedInAsOtherUser);
                }
                return;
            }

            final GR4JNIWrapper jni = GR4Client.getInstance().getJNI();
            // Host and port come from the JNI wrapper, so the equality check below also compares
            // the current server.
            final Credentials credChangesTo = new Credentials(username, password, jni.getHost(), jni.getPort());

            // If we're currently attempting to login as another user, disallow the login attempt.
            if (liveCredentials != null && !liveCredentials.equals(credChangesTo)) {
                Timber.e("You can't log in with %s, already logging in with %s!",
                        username, liveCredentials);
                callbacks.response(false, AuthorisationState.FailedLoggedInAsOtherUser);
                return;
            }
            // Queue the callbacks until the login finishes.
            mCallbackQueue.addLast(callbacks);
            // If we're not attempting to log in with anyone the login process
            // changes state to logging in. Otherwise it's already logging in with
            // the matching username and password.
            if (liveCredentials == null) {
                liveCredentials = credChangesTo;
                // Resets the last state so it reflects only this attempt until finishLogin records
                // the outcome.
                setLastLoginState(AuthorisationState.Unknown);

                Timber.i("Hola - logging in !");
                eventPushExecutor.execute(() -> this.rxAuthorisationEvent.onNext(
                        new GR4Client.LoginEvent(GR4Client.LoginEvent.Type.LoggingIn, credChangesTo)));
                // The outcome reaches this class through receiveEvent or receiveResponse, which
                // call finishLogin.
                jni.login(username, password, perUserPersistentUUID, gr4ApplicationType);
            } else {
                Timber.w("A login process was attempted while login already happening - piggybacking callbacks");
            }
            // Counted under the lock so that finishLogin releases exactly one permit for this
            // waiter.
            if (doBlock)
                semaphorePredictedBlockCount++;
            // Remembers which attempt this caller joined, so that on timeout it can tell whether
            // that same attempt, compared by reference, is still live.
            blockingAttempt = liveCredentials;
        }

        // Wait until the login finishes or times out
        if (doBlock) {
            try {
                Timber.v("BLOCKING STARTED, creds = %s", liveCredentials == null ? "null" : liveCredentials);
                // On timeout the count must be reconciled. If the attempt is still live, this
                // waiter withdraws its slot, so with two blockers the count goes from 2 to 1 and
                // finishLogin releases one permit. Otherwise finishLogin already released a permit
                // for it, and tryAcquire consumes that permit so a later waiter cannot pass early.
                if (!mSemaphore.tryAcquire(blockingTimeout, TimeUnit.MILLISECONDS)) {
                    synchronized (mLoginLock) {
                        if (liveCredentials == blockingAttempt && semaphorePredictedBlockCount > 0)
                            semaphorePredictedBlockCount--;
                        else
                            mSemaphore.tryAcquire();
                    }
                }
                Timber.v("BLOCKING FINISHED.");
            } catch (InterruptedException e) {
                // Interruption ends the wait and the method returns; the login result still
                // arrives through the callbacks.
                e.printStackTrace();
            }
        }

    }

    /**
     * Disconnects natively, clears the logged-in user and emits LoggedOut with null credentials,
     * leaving any attempt in progress and its queued callbacks as they are.
     */
    void logout() {
        GR4Client.getInstance().getJNI().disconnect();
        this.currentlyLoggedCredentials = null;

        eventPushExecutor.execute(() -> this.rxAuthorisationEvent.onNext(
                new GR4Client.LoginEvent(GR4Client.LoginEvent.Type.LoggedOut, null)));
    }

    private void finishLogin(AuthorisationState state) {
        // The whole finish runs under mLoginLock, so login cannot queue a callback or raise the
        // count between the permit release and the clearing.
        synchronized (mLoginLock) {
            /* We finished logging in so */
            this.currentlyLoggedCredentials = this.liveCredentials;
            this.liveCredentials = null;
            final boolean successful = (state == AuthorisationState.Authenticated);
            /* Unblock the login */
            this.mSemaphore.release(semaphorePredictedBlockCount);
            semaphorePredictedBlockCount = 0;
            /* Tell callbacks about this */
            callAndClearCallbacks(successful, state);
            /* Was successful? If not, disconnect unless the username is already active */
            if (successful) {
                GR4Client.getInstance().mPhotoManager.cleanupPhotosIfRequired(currentlyLoggedCredentials.getUsername());
                // Copied into a local so the event carries this user even if
                // currentlyLoggedCredentials changes before the executor runs.
                final Credentials loggedInCredentials = currentlyLoggedCredentials;
                eventPushExecutor.execute(() -> rxAuthorisationEvent.onNext(
                        new GR4Client.LoginEvent(GR4Client.LoginEvent.Type.LoggedIn, loggedInCredentials)));
            } else if (state != AuthorisationState.UsernameAlreadyActive) {
                Timber.e("finishLogin: Disconnecting due to state %s", state);
                GR4Client.getInstance().getJNI().disconnect();
            }

        }
    }

    private void callAndClearCallbacks(final boolean success, final AuthorisationState state) {
        // Recorded before the callbacks are posted, so the early-return check in login sees this
        // outcome.
        setLastLoginState(state);

        while (mCallbackQueue.size() > 0) {
            final GR4Client.ResponseCallbacks<AuthorisationState> cb = mCallbackQueue.pollFirst();
            // Each callback is posted to the main thread, so none runs while mLoginLock is held.
            AppExecutors.getInstance().mainThread().execute(() ->
                    cb.response(success, state));
        }
    }

    @Override
    public ManagerResponse receiveEvent(int eventCode) {
        ManagerResponse response = ManagerResponse.NotAffected;
        // Events are ignored unless an attempt is in progress.
        if (liveCredentials != null) {
            AuthorisationState state = AuthorisationState.Unknown;
            // Map JNI event codes to login failures
            switch (eventCode) {
            // Only codes 2, 3 and 4 end an attempt; any other code leaves the state Unknown and
            // the attempt continues.
            case 2:
                state = AuthorisationState.FailedNetwork;
                break;
            case 3:
                state = AuthorisationState.FailedTimeout;
                break;
            case 4:
                state = AuthorisationState.FailedCredentials;
                break;
            }


            if (state != AuthorisationState.Unknown) {
                Timber.e("receiveEvent: Disconnecting due to state %s", state);
                finishLogin(state);
                response = ManagerResponse.AffectedAndFinished;
            }
        }

        return response;
    }

    @Override
    public ManagerResponse receiveResponse(int capabilityType, int packetType, int responseCode, String data) {
        // Only logon responses are handled here
        if (liveCredentials != null && packetType == 1 && capabilityType == 2) {
            AuthorisationState state = AuthorisationState.Unknown;
            switch (responseCode) {
            // Code 0 and any unlisted code stay Unknown, which finishLogin treats as a failure and
            // answers with a disconnect.
            case 0:
                state = AuthorisationState.Unknown;
                break;
            case 1:
                state = AuthorisationState.FailedCredentials;
                break;
            case 2:
            case 3:
            case 4:
                state = AuthorisationState.FailedNetwork;
                break;
            case 5:
                state = AuthorisationState.FailedTimeout;
                break;
            case 6:
                state = AuthorisationState.UsernameAlreadyActive;
                break;
            case 7:
                state = AuthorisationState.Authenticated;
                break;
            }

            // Any matching response finishes the attempt, whatever its code.
            finishLogin(state);
            return ManagerResponse.AffectedAndFinished;
        }

        return ManagerResponse.NotAffected;
    }
}
