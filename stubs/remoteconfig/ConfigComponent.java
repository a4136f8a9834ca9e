// Stand-in for Firebase Remote Config's component (RemoteConfigComponent): makes the client.
package remoteconfig;

import android.content.Context;

import java.util.concurrent.Executors;

/** Holds the default remote-config client, made on first use with its own worker thread. */
public final class ConfigComponent {
    public final Context context;
    private RemoteConfigClient defaultClient;

    public ConfigComponent(Context context) {
        this.context = context;
    }

    public synchronized RemoteConfigClient getDefault() {
        if (defaultClient == null) {
            defaultClient = new RemoteConfigClient(context, Executors.newSingleThreadExecutor());
        }
        return defaultClient;
    }
}
