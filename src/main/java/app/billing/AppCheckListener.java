/*
 * Receives a Firebase Deferred provider once it is ready and keeps the component it supplies in a
 * public field.
 */
package app.billing;

import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

/**
 * Takes the App Check component when its provider makes it available. UnavailableAppCheck's token
 * methods do not use it.
 */
public final class AppCheckListener implements Deferred.DeferredHandler {

    public final UnavailableAppCheck appCheck;
    public Object component;

    public AppCheckListener(UnavailableAppCheck appCheck) {
        this.appCheck = appCheck;
    }

    @Override
    public void handle(Provider provider) {
        // The component is stored while holding the lock on the UnavailableAppCheck instance, so
        // code that reads it under the same lock sees the new value.
        synchronized (appCheck) {
            component = provider.get();
        }
    }
}
