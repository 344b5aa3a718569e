/*
 * Simulates a slow task for testing the listener flow. execute announces the start, then
 * doTestStuff reports progress 1, 2 and 3 with a two-second sleep between each, checking
 * isCancelled before every step so a cancel takes effect at the next check. The finish reports
 * success as simply not cancelled, with the Error code set to Cancelled, or to Failed if a sleep
 * is interrupted.
 */
package galdeto.asign.client.flowtask;

import timber.log.Timber;

/**
 * A simple flow task for testing purposes
 *
 */

public class TestFlowTask extends FlowTask {

    public static final String TAG = "TestFlowTask";

    public String name = "name_me";

    public TestFlowTask(String name) {
        this.name = name;
    }

    @Override
    protected void execute() {

        announceTaskBegin();
        Error result = doTestStuff();
        announceTaskFinish(!isCancelled(), result);
    }

    private Error doTestStuff() {

        Error returnCode = new Error();

        Timber.e("Starting test task '" + name);
        /* Do some trivial work */
        try {
            if (isCancelled()) {
                Timber.e("Cancelled test task '" + name);
                returnCode.code = Result.Cancelled;
            } else {
                announceProgress(1.0f);
                Timber.e("Test task '" + name + "' performing first work");
                // An interrupt during either sleep skips the remaining steps and lands in the
                // catch block with code Failed.
                Thread.sleep(2000);
                if (isCancelled()) {
                    Timber.e("Cancelled test task '" + name);
                    returnCode.code = Result.Cancelled;
                } else {
                    announceProgress(2.0f);
                    Timber.e("Test task '" + name + "' performing second work");
                    Thread.sleep(2000);
                    if (isCancelled()) {
                        Timber.e("Cancelled test task '" + name);
                        returnCode.code = Result.Cancelled;
                    } else {
                        announceProgress(3.0f);
                    }
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            returnCode.code = Result.Failed;
        }
        return returnCode;
    }
}
