// Stand-in for the Play services Task API (com.google.android.gms.tasks.Task), which no registry serves.
package tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * The result of some work, finished or still running. It completes once, with a result or an
 * exception; the actions waiting for it then run on their executors.
 */
public class Task implements BaseTask {

    private boolean complete;
    private Object result;
    private Exception exception;
    private final List<Runnable> waiting = new ArrayList<>();

    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    public synchronized Exception getException() {
        return exception;
    }

    /** The result of a successful task; a failed task throws its exception wrapped. */
    @Override
    public synchronized Object getResult() {
        if (!complete) {
            throw new IllegalStateException("Task is not yet complete");
        }
        if (exception != null) {
            throw new RuntimeException(exception);
        }
        return result;
    }

    /**
     * On success, runs the continuation on the executor with this task's result; the returned task
     * completes as the continuation's task does. A failure passes straight to the returned task.
     */
    public Task continueOn(Executor executor, ResultContinuation continuation) {
        PendingTask next = new PendingTask();
        whenComplete(executor, () -> {
            if (!isSuccessful()) {
                next.setException(getException());
                return;
            }
            Task task;
            try {
                task = continuation.continueOnSuccess(getResult());
            } catch (RuntimeException e) {
                next.setException(e);
                return;
            }
            task.whenComplete(Runnable::run, () -> {
                if (task.isSuccessful()) {
                    next.setResult(task.getResult());
                } else {
                    next.setException(task.getException());
                }
            });
        });
        return next;
    }

    /** Completes the task and runs what was waiting for it. */
    protected void complete(Object result, Exception exception) {
        List<Runnable> actions;
        synchronized (this) {
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            complete = true;
            this.result = result;
            this.exception = exception;
            actions = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (Runnable action : actions) {
            action.run();
        }
    }

    /** Runs the action on the executor when the task completes, or now if it already has. */
    protected void whenComplete(Executor executor, Runnable action) {
        Runnable posted = () -> executor.execute(action);
        synchronized (this) {
            if (!complete) {
                waiting.add(posted);
                return;
            }
        }
        posted.run();
    }
}
