// Stand-in for the Play services Task API (Continuation), which no registry serves.
package tasks;

import errors.StoreException;

/** Called with a task once it has completed. */
public interface TaskContinuation {
    Object then(BaseTask task) throws StoreException;
}
