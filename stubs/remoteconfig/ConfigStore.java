// Stand-in for Firebase Remote Config's container cache (ConfigCacheClient): holds one ConfigContainer.
package remoteconfig;

import config.ConfigContainer;

import java.util.concurrent.Executor;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** One stored set of config values; a put runs on the client's executor. */
public final class ConfigStore {
    public final Executor executor;
    public volatile ConfigContainer container;

    public ConfigStore(Executor executor) {
        this.executor = executor;
    }

    /** Stores the container; the task completes with it. */
    public Task put(ConfigContainer configContainer) {
        // The container is kept in memory only; Firebase's cache client also writes it to disk.
        return Tasks.call(executor, () -> {
            container = configContainer;
            return configContainer;
        });
    }
}
