package callbacks;

import androidx.emoji2.text.v_2;

import java.util.concurrent.Callable;

import remoteconfig.RemoteConfigClient;

/** A remote-config step run on the client's executor, chosen by the code: 2 applies the fetch settings. */
public final class TaskCallback implements Callable {
    public final RemoteConfigClient client;
    public final int code;
    public final v_2 settings;

    public TaskCallback(RemoteConfigClient client, int code, v_2 settings) {
        this.client = client;
        this.code = code;
        this.settings = settings;
    }

    @Override
    public Object call() {
        switch (code) {
            case 2:
                client.fetchTimeoutSeconds = settings.a;
                client.minimumFetchIntervalSeconds = settings.b;
                break;
        }
        return null;
    }
}
