// Stand-in for Firebase Remote Config (FirebaseRemoteConfig). No remote-config service is reachable:
// a fetch gets what the app brought, the defaults it stored from res/xml/remote_config_defaults.xml,
// and activates them.
package remoteconfig;

import android.content.Context;

import config.ConfigContainer;

import java.util.concurrent.Executor;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

/** The app's remote config: default values, activated values and the fetch settings. */
public final class RemoteConfigClient {
    public final Context context;
    public final Executor executor;
    public final ConfigStore defaultsStore;
    public final ConfigStore activatedStore;
    public volatile long fetchTimeoutSeconds = 60L;
    public volatile long minimumFetchIntervalSeconds = 43200L;

    public RemoteConfigClient(Context context, Executor executor) {
        this.context = context;
        this.executor = executor;
        this.defaultsStore = new ConfigStore(executor);
        this.activatedStore = new ConfigStore(executor);
    }

    /**
     * Fetches and activates on the executor, after the steps queued before it. The task completes
     * with the activated container: the stored defaults, all the service has without network.
     */
    public Task fetch() {
        TaskCompletionSource task = new TaskCompletionSource();
        // Firebase's fetch() leaves activation to activate(), but here a fetch activates at once.
        // It also ignores the timeout and the minimum fetch interval, which Firebase uses to
        // throttle fetches.
        executor.execute(() -> {
            ConfigContainer fetched = defaultsStore.container;
            activatedStore.container = fetched;
            task.setResult(fetched);
        });
        return task.getTask();
    }

    /** The activated value of key, else its default, else "". */
    public String getString(String key) {
        ConfigContainer activated = activatedStore.container;
        if (activated != null && activated.configs.has(key)) {
            return activated.configs.optString(key);
        }
        ConfigContainer defaults = defaultsStore.container;
        if (defaults != null && defaults.configs.has(key)) {
            return defaults.configs.optString(key);
        }
        return "";
    }
}
