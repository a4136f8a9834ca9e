// Stand-in for Firebase's Deferred.DeferredHandler (com.google.firebase.inject), which no registry serves.
package provider;

import deferred.DeferredProvider;

/** Called with the provider once its component is available; provider.get() gives the component. */
public interface DeferredHandler {
    void handle(DeferredProvider provider);
}
