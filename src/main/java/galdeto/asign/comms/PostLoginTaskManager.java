package galdeto.asign.comms;

import android.content.Context;

import galdeto.asign.client.AsignManager;
import galdeto.asign.client.UserPreferences;
import galdeto.asign.client.databaseroom.LoginEntry;
import galdeto.asign.client.jobdispatcher.AsignWorkManager;
import galdeto.asign.client.service.GCMPushNoteListenerService;
import galdeto.asign.client.service.TrackingService;
import galdeto.asign.comms.api.AsignAPIManager;
import galdeto.asign.comms.credentials.Credentials;
import galdeto.asign.comms.gr4coms.GR4Client;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.util.Date;

import timber.log.Timber;

/**
 * Reacts to login and logout events from the comms client. A login persists the login state,
 * records a local login entry, refreshes user details and starts the upload jobs; a logout
 * persists the logged-out state.
 */
public class PostLoginTaskManager {

    private final Context appContext;
    private final AsignAPIManager apiManager;
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    // Credentials of the last recorded login, null until a login is recorded
    private Credentials lastCredentialsRecorded;

    public PostLoginTaskManager(Context context, GR4Client commsClient) {
        appContext = context;
        apiManager = AsignAPIManager.getInstance();
        setupRx(commsClient);
    }

    private void setupRx(GR4Client commsClient) {
        // Subscribe to tasks when we receive a login event
        compositeDisposable.addAll(commsClient.rxLoginEvents().subscribe(this::processLoginEvent));
    }

    /**
     * The login-event subscription is disposed only here, so it stays active for as long as this
     * object is reachable.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Dispose rx stuff
        compositeDisposable.dispose();
    }

    private void processLoginEvent(GR4Client.LoginEvent event) {
        if (event.type == GR4Client.LoginEvent.Type.LoggedIn) {
            // Work out whether this login event is the same as the last one we recorded
            boolean repeat = event.credentials.equals(lastCredentialsRecorded);
            performPostLoginTasks(event.credentials, repeat);
        } else if (event.type == GR4Client.LoginEvent.Type.LoggedOut) {
            performPostLogoutTasks();
        }
    }

    private void performPostLoginTasks(Credentials creds, boolean repeat) {
        Timber.d("%sLogin detected as %s", repeat ? "Re-" : "", creds);
        // Save the credentials
        UserPreferences.sharedPrefs().persistLoggedInSynchronized(creds, true);
        lastCredentialsRecorded = creds;
        // Create a new login entry on the local database
        new LoginEntry(creds.getUsername(), creds.getHost(), creds.getPort(), new Date(),
                UserPreferences.sharedPrefs().httpsPort()).saveNoDuplicates();
        // Refresh user details now
        AsignManager.instance().currentUser.refreshUserDetailsFromApi(false, 60, optional -> {
            // The push token is sent only once user details have arrived. An empty result skips it
            // until the next login event.
            if (!optional.isEmpty()) {
                Timber.d("Calling send registration from PostLogin TaskManager");
                // Re-send the device registration token
                GCMPushNoteListenerService.sendRegistrationToServer(creds, optional.get());
            } else {
                Timber.e("Timed out or failed to refresh user details from API! Not sending push token registration to server now.");
            }
        });
        // Upload checks start straight away and do not wait for the user-details refresh.
        triggerSyncUploadChecks(appContext, creds);
    }

    private void performPostLogoutTasks() {
        Timber.d("Logout detected!");
        // Persist changes to user preferences
        UserPreferences.sharedPrefs().persistLoggedOutSynchronized();
        // Erase the last recorded credentials
        lastCredentialsRecorded = null;
    }

    private void triggerSyncUploadChecks(Context context, Credentials credentials) {
        Timber.d("Checking data upload jobs");
        TrackingService.triggerUploadPoints(credentials, context);
        AsignWorkManager.getInstance().startEntityUploadJob(context, false);
        AsignWorkManager.getInstance().startROITransferJob(context, 0);
    }

}
