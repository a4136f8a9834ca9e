/*
 * Wraps one remote-config step as a Callable so it can be submitted to the client's executor. Code
 * 2 copies the fetch settings onto the client.
 */
package callbacks;

import java.util.concurrent.Callable;

import remoteconfig.RemoteConfigClient;
import remoteconfig.RemoteConfigSettings;

/** A remote-config step run on the client's executor, chosen by the code: 2 applies the fetch settings. */
public final class TaskCallback implements Callable {
    public final RemoteConfigClient client;
    public final int code;
    public final RemoteConfigSettings settings;

    public TaskCallback(RemoteConfigClient client, int code, RemoteConfigSettings settings) {
        this.client = client;
        this.code = code;
        this.settings = settings;
    }

    @Override
    public Object call() {
        switch (code) {
            case 2:
                // Both values are copied from the same settings object, so the timeout and the
                // minimum interval change together.
                client.fetchTimeoutSeconds = settings.fetchTimeoutInSeconds;
                client.minimumFetchIntervalSeconds = settings.minimumFetchIntervalInSeconds;
                break;
        }
        // The result is always null: the caller only uses the call's completion to know the
        // settings are in place.
        return null;
    }
}
