// Stand-in for Firebase's Deferred (com.google.firebase.inject), which no registry serves.
package provider;

/** A component that may become available later. */
public interface Deferred {

    /** Runs the handler once the component is available. */
    void whenAvailable(DeferredHandler handler);
}
