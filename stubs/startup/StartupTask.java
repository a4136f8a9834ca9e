// Stand-in for a Firebase start-up step, which no registry serves.
package startup;

/** A start-up step, run when the task that produced it succeeds. */
public interface StartupTask {
    void run();
}
