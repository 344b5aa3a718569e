package galdeto.asign.comms.gr4coms;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import galdeto.asign.client.AsignManager;
import galdeto.asign.comms.credentials.Credentials;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * After the server dropped the connection by timeout, logs in again with the current credentials,
 * waiting 2, 4, 8, 16 and 32 seconds before the attempts. It stops at the first success, when the
 * client is connected again, or when nobody is logged in.
 */
class GR4TimeoutReconnecter {

    private static final long FIRST_DELAY_MILLIS = 2000;
    private static final int MAX_ATTEMPTS = 5;

    private final Context appContext;
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    private final Object lock = new Object();
    private boolean running = false;

    GR4TimeoutReconnecter(Context appContext) {
        this.appContext = appContext;
    }

    /**
     * A policy already running is left to finish rather than started twice.
     */
    void startReconnectionPolicy() {
        synchronized (lock) {
            if (running) {
                return;
            }
            running = true;
        }
        schedule(1, FIRST_DELAY_MILLIS);
    }

    private void schedule(int attempt, long delayMillis) {
        scheduler.schedule(() -> attempt(attempt, delayMillis), delayMillis, TimeUnit.MILLISECONDS);
    }

    private void attempt(int attempt, long delayMillis) {
        GR4Client client = AsignManager.instance().commsClient();
        Credentials creds = AsignManager.instance().currentUser.getLatestCredsUnsafe();
        if (client.connectionState() == GR4Client.ConnectionState.Connected || creds == null || !creds.hasUsernameAndPassword()) {
            finish();
            return;
        }
        if (!hasNetwork()) {
            retryOrGiveUp(attempt, delayMillis);
            return;
        }
        Timber.i("Reconnection attempt %d after timeout", attempt);
        client.login(false, creds.getUsername(), creds.getPassword(), (success, state) -> {
            if (success) {
                Timber.i("Logged in again after timeout");
                finish();
            } else {
                retryOrGiveUp(attempt, delayMillis);
            }
        });
    }

    private void retryOrGiveUp(int attempt, long delayMillis) {
        if (attempt >= MAX_ATTEMPTS) {
            Timber.w("Giving up reconnecting after %d attempts", attempt);
            finish();
        } else {
            schedule(attempt + 1, delayMillis * 2);
        }
    }

    private void finish() {
        synchronized (lock) {
            running = false;
        }
    }

    private boolean hasNetwork() {
        ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }
}
