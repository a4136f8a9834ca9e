// Stand-in for the Play services Task API (com.google.android.gms.tasks), which no registry serves.
package tasks;

/** What a continuation is handed: a task whose result it can read. */
public interface BaseTask {
    Object getResult();
}
