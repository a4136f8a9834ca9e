// Stand-in for Firebase's direct executor (FirebaseExecutors.directExecutor()), which no registry serves.
package concurrent;

import java.util.concurrent.Executor;

/** An executor that runs each command at once on the calling thread. */
public enum DirectExecutor implements Executor {
    INSTANCE;

    @Override
    public void execute(Runnable command) {
        command.run();
    }
}
