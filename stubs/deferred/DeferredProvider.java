// Stand-in for Firebase's OptionalProvider (com.google.firebase.components), which no registry serves.
package deferred;

import java.util.ArrayList;
import java.util.List;

import provider.Deferred;
import provider.DeferredHandler;

/**
 * A component made available later with provide(). Handlers registered before that run when it
 * comes; handlers registered after run at once.
 */
public class DeferredProvider implements Deferred {

    private Object component;
    private boolean available;
    private final List<DeferredHandler> handlers = new ArrayList<>();

    /** The component, or null while it is not available. */
    public synchronized Object get() {
        return component;
    }

    @Override
    public void whenAvailable(DeferredHandler handler) {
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
        List<DeferredHandler> waiting;
        synchronized (this) {
            this.component = component;
            available = true;
            waiting = new ArrayList<>(handlers);
            handlers.clear();
        }
        for (DeferredHandler handler : waiting) {
            handler.handle(this);
        }
    }
}
