/*
 * Activity callbacks flip two flags on the main thread: a resume reports foreground at once, while
 * a pause only schedules a check for CHECK_DELAY_MILLIS later, which a following resume cancels.
 * Listeners hear only changes of state, never repeats. Call init before get.
 */
package galdeto.asign.client.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import timber.log.Timber;

/**
 * Tells whether any activity of the app is on screen. The app counts as backgrounded only when no
 * activity has resumed within CHECK_DELAY_MILLIS of the last pause, so moving between activities
 * is not reported as leaving the app.
 */
public class Foreground implements Application.ActivityLifecycleCallbacks {

    public interface Listener {
        void onBecameForeground();

        void onBecameBackground();
    }

    /**
     * Example: a pause at 0 ms followed by the next activity's resume at 300 ms removes the check,
     * so no background or foreground report is made.
     */
    static final long CHECK_DELAY_MILLIS = 500;

    private static Foreground instance;

    /**
     * Starts false, so the first resume after init reports foreground.
     */
    private boolean foreground = false;
    private boolean paused = true;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    /**
     * The pending background check, kept so a later resume or pause can remove it from the
     * handler.
     */
    private Runnable check;

    /**
     * Registers for the application's activity callbacks on the first call; later calls return the
     * same instance.
     */
    public static Foreground init(Application application) {
        if (instance == null) {
            instance = new Foreground();
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public static Foreground get() {
        if (instance == null) {
            throw new IllegalStateException("Foreground is not initialised - call init(Application) first");
        }
        return instance;
    }

    public boolean isForeground() {
        return foreground;
    }

    public boolean isBackground() {
        return !foreground;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        paused = false;
        // A resume while already foreground, such as when switching activities, notifies no one.
        boolean wasBackground = !foreground;
        foreground = true;

        if (check != null) {
            handler.removeCallbacks(check);
        }

        if (wasBackground) {
            Timber.i("went foreground");
            for (Listener l : listeners) {
                // Each listener is guarded, so one that throws does not keep the rest from hearing
                // the change.
                try {
                    l.onBecameForeground();
                } catch (Exception e) {
                    Timber.e(e, "Listener threw exception!");
                }
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        paused = true;

        // Only the newest pause's check stays pending, so quick repeated pauses give one check
        // timed from the last.
        if (check != null) {
            handler.removeCallbacks(check);
        }

        handler.postDelayed(check = () -> {
            // Both flags must hold, so background is reported once, and only if nothing resumed in
            // the meantime.
            if (foreground && paused) {
                foreground = false;
                Timber.i("went background");
                for (Listener l : listeners) {
                    try {
                        l.onBecameBackground();
                    } catch (Exception e) {
                        Timber.e(e, "Listener threw exception!");
                    }
                }
            }
        }, CHECK_DELAY_MILLIS);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
