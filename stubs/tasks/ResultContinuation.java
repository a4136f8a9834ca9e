// Stand-in for the Play services Task API (SuccessContinuation), which no registry serves.
package tasks;

/** Turns a successful task's result into the next task (Task.continueOn). */
public interface ResultContinuation {
    Task continueOnSuccess(Object result);
}
