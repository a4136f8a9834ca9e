// Stand-in for Firebase's OptionalProvider (com.google.firebase.components), which firebase-components
// keeps package-private.
package deferred;

import java.util.ArrayList;
import java.util.List;

import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

/**
 * A component made available later with provide(). Handlers registered before that run when it
 * comes; handlers registered after run at once.
 */
public class DeferredProvider implements Deferred, Provider {

    private Object component;
    private boolean available;
    private final List<Deferred.DeferredHandler> handlers = new ArrayList<>();

    /** The component, or null while it is not available. */
    public synchronized Object get() {
        return component;
    }

    @Override
    public void whenAvailable(Deferred.DeferredHandler handler) {
        synchronized (this) {
            if (!available) {
                handlers.add(handler);
                return;
            }
        }
        handler.handle(this);
    }

    /** Makes the component available and runs the handlers that were waiting for it. */
    public void provide(Object component) {
        List<Deferred.DeferredHandler> waiting;
        synchronized (this) {
            // A second provide replaces the component and finds no handlers waiting, where
            // Firebase's OptionalProvider throws IllegalStateException.
            this.component = component;
            available = true;
            waiting = new ArrayList<>(handlers);
            handlers.clear();
        }
        for (Deferred.DeferredHandler handler : waiting) {
            handler.handle(this);
        }
    }
}
