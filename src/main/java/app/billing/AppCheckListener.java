package app.billing;

import deferred.DeferredProvider;

import provider.DeferredHandler;

/**
 * Takes the App Check component when its provider makes it available. UnavailableAppCheck's token
 * methods do not use it.
 */
public final class AppCheckListener implements DeferredHandler {

    public final UnavailableAppCheck appCheck;
    public Object component;

    public AppCheckListener(UnavailableAppCheck appCheck) {
        this.appCheck = appCheck;
    }

    @Override
    public void handle(DeferredProvider provider) {
        synchronized (appCheck) {
            component = provider.get();
        }
    }
}
