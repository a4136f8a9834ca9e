// Stand-in for FirebaseApp's component registry: the app's services (here remote config), started
// once with the application context.
package components;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import remoteconfig.ConfigComponent;

/** The started services, looked up by their class. */
public final class ComponentHost {
    private static ComponentHost instance;

    private final Map<Class, Object> components = new HashMap<>();

    private ComponentHost(Context context) {
        // Registers only the remote config component, where FirebaseApp's registry starts every
        // component its registrars declare.
        components.put(ConfigComponent.class, new ConfigComponent(context));
    }

    /** Starts the services once; later calls return the started host. */
    public static synchronized ComponentHost initialize(Context context) {
        if (instance == null) {
            instance = new ComponentHost(context.getApplicationContext());
        }
        return instance;
    }

    public static synchronized ComponentHost getInstance() {
        if (instance == null) {
            throw new IllegalStateException("ComponentHost is not initialized in this process: call initialize(Context) first.");
        }
        return instance;
    }

    public Object getComponent(Class type) {
        return components.get(type);
    }
}
