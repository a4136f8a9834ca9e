// Stand-in for Firebase Remote Config's ConfigContainer: one set of config values with its fetch time.
package config;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Config values (key to string value) and what came with them. */
public final class ConfigContainer {
    /** The fetch time of values that were never fetched (the defaults). */
    public static final Date DEFAULT_FETCH_TIME = new Date(0L);

    public final JSONObject configs;

    /** Keeps its own copy of the values. */
    public ConfigContainer(JSONObject configs, Date fetchTime, JSONArray abtExperiments, JSONObject personalizationMetadata,
            long templateVersion) throws JSONException {
        // Keeps only the values; Remote Config's class also keeps the other arguments.
        this.configs = new JSONObject(configs.toString());
    }
}
