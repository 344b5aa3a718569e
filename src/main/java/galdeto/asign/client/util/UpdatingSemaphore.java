package galdeto.asign.client.util;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * Blocks a thread until stopBlocking() is called, the timeout passes without a reassure(), or the
 * abort condition, checked every interval, holds. reassure() restarts the timeout, so long work
 * that keeps reporting progress is not cut off.
 */
public class UpdatingSemaphore {

    public interface AbortCondition {
        boolean shouldAbort();
    }

    public boolean logVerbose = false;

    private final Semaphore semaphore = new Semaphore(0);
    private volatile long lastReassuredMillis;

    public void startBlockingWithTimeout(long timeoutMillis, long checkIntervalMillis, AbortCondition abortCondition) throws InterruptedException {
        lastReassuredMillis = System.currentTimeMillis();
        while (true) {
            if (semaphore.tryAcquire(checkIntervalMillis, TimeUnit.MILLISECONDS)) {
                if (logVerbose) Timber.v("UpdatingSemaphore: released");
                return;
            }
            if (abortCondition != null && abortCondition.shouldAbort()) {
                if (logVerbose) Timber.v("UpdatingSemaphore: abort condition met");
                return;
            }
            if (System.currentTimeMillis() - lastReassuredMillis > timeoutMillis) {
                if (logVerbose) Timber.v("UpdatingSemaphore: timed out after %d ms without reassurance", timeoutMillis);
                return;
            }
        }
    }

    public void reassure() {
        lastReassuredMillis = System.currentTimeMillis();
        if (logVerbose) Timber.v("UpdatingSemaphore: reassured");
    }

    public void stopBlocking() {
        semaphore.release();
    }
}
