// Stand-in for the Play services Task API (OnSuccessListener), which no registry serves.
package tasks;

/** Called with a task's result when it succeeds. */
public interface SuccessListener {
    void onSuccess(Object result);
}
