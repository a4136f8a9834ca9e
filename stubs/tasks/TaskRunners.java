// Stand-in for the Play services TaskExecutors, which no registry serves.
package tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/** Executors for task listeners. */
public final class TaskRunners {

    /** Posts each command to the main thread. */
    public static final Executor MAIN = command -> new Handler(Looper.getMainLooper()).post(command);
}
