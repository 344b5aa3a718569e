package galdeto.asign.client.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import galdeto.asign.client.AsignManager;
import galdeto.asign.comms.credentials.Credentials;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import timber.log.Timber;

public class NetworkStateReceiver extends BroadcastReceiver {

    public static final String kNetworkStateDidDisconnect=           "kNetworkStateDidDisconnect";   //No params
    public static final String kNetworkStateDidConnect=              "kNetworkStateDidConnect";      //No params

    private enum ConnectionChange{NoChange, Connected, Disconnected}

    /**
     * A single thread runs queued checks one at a time, in order.
     */
    private final Executor internetCheckExecutor = Executors.newSingleThreadExecutor();

    /**
     * Static, so readings are shared by every instance of this receiver; mLock guards both fields.
     */
    private static String previousNetworkType = "";
    private static boolean hasPriorReading = false;
    private static final Object mLock = new Object();

    /**
     * Returns true if we do seem to have a connection right now.
     * @param context A context
     * @return Boolean, true if connected, false if not.
     */
    public static boolean checkConnectivityNow(Context context){
        final ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            Timber.i("Network check: "+activeNetwork.getTypeName()+" connected");
            return true;
        }
        else {
            Timber.d("Network check: not connected");
            return false;
        }
    }

    /**
     * Tells you our current connectivity change state, relative to the last one we saw.
     * This is synchronised.
     * @param context A context
     * @return A ConnectionChange state.
     */
    private ConnectionChange checkConnectivityChangeRelative(Context context){
        synchronized (mLock) {
            ConnectionChange changeState = ConnectionChange.NoChange;
            final ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            final NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
            // An empty string means no type is recorded.
            final boolean networkTypeKnown = previousNetworkType.length() != 0;

            if (activeNetwork != null && activeNetwork.isConnected()) {
                //We are up!
                final String newNetworkType = activeNetwork.getTypeName();
                // While connected, a change is reported only if the type name differs from the
                // last one seen; the first reading ever, or the first after a disconnect, always
                // counts as Connected.
                if (networkTypeKnown && hasPriorReading) {
                    if (newNetworkType.compareTo(previousNetworkType)!=0) {
                        changeState = ConnectionChange.Connected;
                    }
                }
                else{
                    //No difference as far as we are concerned - we're connected!
                    changeState = ConnectionChange.Connected;
                }
                previousNetworkType = newNetworkType;

            }
            else {
                //The current connection is down.
                if (networkTypeKnown || !hasPriorReading) {
                    // Reached only when a type was recorded or nothing has been read yet, so one
                    // outage yields a single Disconnected and repeats give NoChange.
                    changeState = ConnectionChange.Disconnected;
                    //Forget our type.
                    previousNetworkType = "";
                }
            }
            hasPriorReading = true;
            return changeState;
        }
    }



    @Override
    public void onReceive(final Context context, final Intent intent) {
        final ConnectionChange changeStatus = checkConnectivityChangeRelative(context);
        switch (changeStatus){
            case NoChange:
                Timber.v("Network connectivity: We seem to have no change, so not triggering things.");
                break;
            case Disconnected:
                Timber.w("Network connectivity disconnection");
                final Intent notifyDisconnectIntent = new Intent(kNetworkStateDidDisconnect);
                LocalBroadcastManager.getInstance(context).sendBroadcast(notifyDisconnectIntent);
                break;

                case Connected:
                // The check sleeps and opens a socket, so it runs on the executor; the context is
                // used after onReceive has returned.
                Timber.i("Network connectivity: We weren't connected before, now we are, so let's trigger things.");
                //Try to verify that we actually have network, then take action.
                internetCheckExecutor.execute(() -> doInternetCheck(context));

                break;
        }
    }

    private void doInternetCheck(Context context){
        boolean internetAvailable = false;
        // Doubles after every failed attempt: 2000, 4000, 8000, 16000, 32000 ms, so five failures
        // sleep 62 s in total, plus up to 1.5 s of connect timeout per attempt, before giving up.
        long waitTime = 2000;
        //Try and connect to the internet several times.
        for (int i = 0; !internetAvailable && i < 5; i++) {
            try (Socket sock = new Socket()) {
                // A TCP connect to a public DNS resolver stands in for internet reachability; the system
                // properties internet.check.host and internet.check.port point it elsewhere.
                SocketAddress sockaddr = new InetSocketAddress(System.getProperty("internet.check.host", "8.8.8.8"),
                        Integer.getInteger("internet.check.port", 53));
                sock.connect(sockaddr, 1500);
                sock.close();
                //Yay! We got to the internet!
                internetAvailable = true;
            } catch (IOException e) {
                Timber.v("Internet check failed, trying again with exponential rolloff (now waiting "+waitTime+" millis)");
                try {
                    Thread.sleep(waitTime);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
                finally{
                    // Runs even when the sleep is interrupted, so the wait keeps doubling.
                    waitTime = waitTime * 2L;
                }
            }
        }

        if (internetAvailable){

            // Blocks the executor thread until the first credentials are emitted.
            Credentials creds = AsignManager.instance().currentUser.rxCredentials().blockingFirst();
            //Re-log-in if we might as well.
            if (creds.hasUsernameAndPassword()){
                AsignManager.instance().commsClient().login(false, creds.getUsername(), creds.getPassword(), (success, errorKey) -> {
                    if (!success) {
                        Timber.e("Failed to log back in to GR4 on new connection");
                    }
                    else{
                        Timber.v("Logged in after network rediscovered!");
                    }
                });
            }

            //Rebroadcast to anyone on this device besides ourselves - they might care to hear about connectivity.
            final Intent notifyConnectIntent = new Intent(kNetworkStateDidConnect);
            LocalBroadcastManager.getInstance(context).sendBroadcast(notifyConnectIntent);
        }
        else{
            //Reset our knowledge of having connected at all.
            synchronized (mLock) {
                // Clearing both fields makes the next broadcast report Connected or Disconnected
                // again, so the reachability check is retried on the next event.
                previousNetworkType = "";
                hasPriorReading = false;
            }
        }
    }

}
