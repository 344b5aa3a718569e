/*
 * Queues FlowTasks and runs them on a single-thread executor, so they run in schedule order and
 * never overlap. When its turn comes, a task moves from the queue into currentTask, and
 * onTaskFinish clears it. onTaskFinish is called here when a task throws a RuntimeException. The
 * manager's listeners are added to each task when it is scheduled, and they are kept in step with
 * the running and queued tasks as listeners are added or removed. lock guards listeners, queue and
 * currentTask together.
 */
package galdeto.asign.client.flowtask;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import timber.log.Timber;

/**
 * Runs its flow tasks one after the other, in the order they were scheduled, on its own background
 * thread. Listeners added here hear from every task of this manager: the running one, the queued
 * ones and those scheduled later.
 */
public class FlowTaskManager extends FlowTask.Manager {

    private final String name;
    private final ExecutorService executor;
    private final Object lock = new Object();
    private final HashSet<FlowTask.Listener> listeners = new HashSet<>(8);
    private final ArrayDeque<FlowTask> queue = new ArrayDeque<>();
    private FlowTask currentTask;

    public FlowTaskManager(String name) {
        this.name = name;
        // One thread per manager, named after it; for example, name "upload" gives the thread
        // "upload flow tasks".
        this.executor = Executors.newSingleThreadExecutor(r -> new Thread(r, name + " flow tasks"));
    }

    public void scheduleTask(final FlowTask task) {
        // Listeners are attached and the task queued under one lock, so a concurrent
        // addTaskListener reaches the task through either the listener set or the queue.
        synchronized (lock) {
            for (FlowTask.Listener listener : listeners) {
                task.addTaskListener(listener);
            }
            queue.addLast(task);
        }
        Timber.d("%s manager scheduled task '%s'", name, task.getDescription());
        executor.execute(() -> {
            // With a single thread, the task being removed is the queue's head.
            synchronized (lock) {
                queue.remove(task);
                currentTask = task;
            }
            try {
                task.executeForManager(this);
            } catch (RuntimeException e) {
                Timber.e(e, "%s manager: task '%s' failed", name, task.getDescription());
                // A task that throws still reaches onTaskFinish, so currentTask is cleared and
                // getCurrentTask moves on; only RuntimeException is caught here.
                onTaskFinish(task);
            }
        });
    }

    /**
     * The running task, else the next queued one, else null.
     */
    public FlowTask getCurrentTask() {
        synchronized (lock) {
            return currentTask != null ? currentTask : queue.peekFirst();
        }
    }

    public void addTaskListener(FlowTask.Listener listener) {
        if (listener == null) {
            return;
        }
        synchronized (lock) {
            listeners.add(listener);
            if (currentTask != null) {
                currentTask.addTaskListener(listener);
            }
            for (FlowTask task : queue) {
                task.addTaskListener(listener);
            }
        }
    }

    public void removeTaskListener(FlowTask.Listener listener) {
        synchronized (lock) {
            listeners.remove(listener);
            if (currentTask != null) {
                currentTask.removeTaskListener(listener);
            }
            for (FlowTask task : queue) {
                task.removeTaskListener(listener);
            }
        }
    }

    @Override
    void onTaskFinish(FlowTask task) {
        synchronized (lock) {
            // Clears only when the finishing task is still the current one, so a finish call for
            // an earlier task leaves a newer current task in place.
            if (currentTask == task) {
                currentTask = null;
            }
        }
        Timber.d("%s manager finished task '%s'", name, task.getDescription());
    }
}
