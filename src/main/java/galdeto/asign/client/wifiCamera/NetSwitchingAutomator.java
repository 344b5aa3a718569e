package galdeto.asign.client.wifiCamera;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import galdeto.asign.client.jobdispatcher.AsignWorkManager;
import galdeto.asign.client.jobdispatcher.EntityUploadWorker;

import java.util.Date;

import timber.log.Timber;

/**
 * Encapsulates logic for automating the process of harvesting data from an external camera.
 * A polling loop drives a state machine that alternates between connecting to the camera,
 * monitoring it for new photos, and reconnecting to the main network to upload them.
 *
 * Communicates with the 'outside' via a delegate interface.
 */
public class NetSwitchingAutomator {
    private static final String TAG = "NetSwtichAutomator";

    /**
     * The cycle runs in declaration order: Restart, the three camera states, monitoring, the three
     * network states, then back to Restart.
     */
    public enum State {
        Restart,

        ShouldConnectToCamera,
        CameraIsConnecting,
        CameraIsConnected,

        CameraMonitoringForNewPhotos,
        // now either yield program control (wait), or complete

        ShouldConnectToNetwork,
        NetworkIsConnecting,
        NetworkIsWaiting,
    }
    private State currentState = State.Restart;
    private final boolean VERBOSE = true;
    private boolean isRunning = false;
    private volatile boolean isEnabled = false;

    /**
     * These are set by the trigger methods at the bottom and read by checkState. Each state that
     * starts an async action clears its own flags first, so an old result cannot advance the new
     * attempt.
     */
    private boolean
            cameraConnected,
            cameraFailedToConnect,
            photoPollDone,
            networkFailedToConnect,
            networkReconnected;

    /**
     * A state advances at most one step per tick, so a full camera-to-network cycle takes at least
     * several 2 s ticks.
     */
    private static final long runLoopGranularity = 2000; // wake up time of polling loop
    /**
     * This is measured from when the main-network reconnect starts. It is checked only on each 2 s
     * tick, so the real wait rounds up, for example to about 16 s.
     */
    private static final long autoPollIntervalMillis = 15000;
    private long lastAutoPollTimeMillis = 0;
    private Delegate mDelegate;
    private volatile boolean cancelThread = false;

    public interface Delegate {
        void connectToCameraAsync();
        void startMonitoring(boolean shouldRepeat);
        void connectToMainNetwork();
        void automationStateDidChange(State newState);
    }

    public NetSwitchingAutomator(Delegate aDelegate) {
        mDelegate = aDelegate;
    }

    /**
     * With quickRestart the next tick starts a fresh cycle. Without it, re-enabling resumes from
     * the current state.
     */
    public void setEnabled(boolean val, boolean quickRestart) {
        isEnabled = val;
        if (quickRestart)
            currentState = State.Restart;
    }
    public boolean isEnabled() { return isEnabled; }

    @Override
    protected void finalize() throws Throwable {
        invalidate();
        super.finalize();
    }

    /**
     * This is one-way: start() refuses afterwards. The loop thread exits after its current sleep,
     * within 2 s.
     */
    public void invalidate() {
        if (VERBOSE) Timber.d("Network automator being cancelled - no longer useable");
        cancelThread = true;
        setEnabled(false, true);
    }

    public void start() {
        if (cancelThread) {
            Timber.e("This automator has already been cancelled - cannot start this instance again!");
        } else if (!isRunning) {
            cancelThread = false;
            isRunning = true;
            Thread aThread = new Thread(timerLoop);
            aThread.start();
        }
    }

    /**
     * The loop runs on its own thread, but checkState is always posted to the main looper. All
     * state changes and delegate calls therefore happen on the main thread. While disabled, the
     * loop only sleeps.
     */
    private Runnable timerLoop = new Runnable() {
        @Override
        public void run() {
            isRunning = true;
            while (!cancelThread) {
                if (isEnabled) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                checkState();
                            }
                    });
                }
                SystemClock.sleep(runLoopGranularity);
            }
            isRunning = false;
            if (VERBOSE) Timber.d("finalizing net switch thread");
        }
    };

    /**
     * Makes at most one transition per call. Waiting states stay put until their trigger flag is
     * set.
     */
    private void checkState() {
        State previousState = currentState;
        switch (currentState) {
            case Restart:
                // when just entering this state, set all state flags to false (condition-based triggers for next state)
                cameraConnected = false;
                cameraFailedToConnect = false;
                photoPollDone = false;
                networkReconnected = false;
                networkFailedToConnect = false;

                // then enter next state
                currentState = State.ShouldConnectToCamera;
                break;
                case ShouldConnectToCamera:
                // ensure camera-related state flags are invalidated
                cameraConnected = false;
                cameraFailedToConnect = false;
                // enter next state
                currentState = State.CameraIsConnecting;
                // take any action required for the state
                mDelegate.connectToCameraAsync();
                break;
                case CameraIsConnecting:
                // no need to reset flags here
                // next state normally, (or previously, if it was cancelled before it became connected)
                if (cameraConnected) {
                    currentState = State.CameraIsConnected;
                } else if (cameraFailedToConnect) {
                    // there was an error - back to previous state
                    currentState = State.ShouldConnectToCamera;
                }
                break;
                case CameraIsConnected:
                // reset photo monitor flag
                photoPollDone = false;
                // next state
                currentState = State.CameraMonitoringForNewPhotos;
                // take associated action
                mDelegate.startMonitoring(false);
                break;
                case CameraMonitoringForNewPhotos:
                // no flags to reset
                if (photoPollDone) {
                    currentState = State.ShouldConnectToNetwork;
                }
                break;
                case ShouldConnectToNetwork:
                networkReconnected = false;
                networkFailedToConnect = false;
                currentState = State.NetworkIsConnecting;
                // Because the timestamp is taken here, reconnect and upload time count toward the
                // 15 s interval.
                lastAutoPollTimeMillis = new Date().getTime(); // track each time a poll is initiated
                mDelegate.connectToMainNetwork();
                break;
                case NetworkIsConnecting:
                if (networkReconnected) {
                    currentState = State.NetworkIsWaiting;
                    // The upload is started only once the main network is confirmed.
                    AsignWorkManager.getInstance().startEntityUploadJob(null, false);
                } else if (networkFailedToConnect){
                    currentState = State.ShouldConnectToNetwork;
                }
                break;
                case NetworkIsWaiting:
                long timePassed = new Date().getTime() - lastAutoPollTimeMillis;
                if (VERBOSE) Timber.d("Automator time passed " + timePassed);
                // stay here passively until next pollInterval
                if (timePassed >= autoPollIntervalMillis) {

                    // restart only once no upload is in progress
                    if (!EntityUploadWorker.isUploadingNow())
                        currentState = State.Restart;
                }
                break;
        }
        if (VERBOSE) {
            if (currentState != previousState)
                Timber.i("Automator state change to: " + currentState);
            else
                Timber.i("Automator state no change (" + currentState + ")");
        }

        // Fires only on a real change. Restart always counts, since it moves straight to
        // ShouldConnectToCamera.
        if (currentState != previousState)
            mDelegate.automationStateDidChange(currentState);
    }

    // trigger conditions for automator
    public void cameraDidConnect() { cameraConnected = true; }
    public void cameraDidFailToConnect() { cameraFailedToConnect = true; }
    public void networkDidFailToConnect() { networkFailedToConnect = true; }
    public void networkDidConnect() { networkReconnected = true; }
    public void fileMonitoringFinished() { photoPollDone = true; }
}
