// Stand-in for the Play services Task API (a Task with its TaskCompletionSource), which no registry serves.
package tasks;

import errors.StoreException;

import java.util.concurrent.Executor;

/** A task that its producer completes later with setResult or setException; others listen for it. */
public class PendingTask extends Task {

    public void setResult(Object result) {
        complete(result, null);
    }

    public void setException(Exception exception) {
        complete(null, exception);
    }

    /** Calls the listener's then(this task) on the executor once the task completes either way. */
    public void addListener(Executor executor, TaskContinuation listener) {
        whenComplete(executor, () -> {
            try {
                listener.then(this);
            } catch (StoreException e) {
                throw new RuntimeException(e);
            }
        });
    }

    /** Calls the callback's onSuccess(result) on the executor if the task succeeds. */
    public void addCallback(Executor executor, SuccessListener callback) {
        whenComplete(executor, () -> {
            if (isSuccessful()) {
                callback.onSuccess(getResult());
            }
        });
    }
}
