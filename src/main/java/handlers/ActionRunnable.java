/*
 * One callback object serves three listener interfaces. The integer code picks the branch, and
 * target holds the object acted on, cast to AdManager or TorqueCalculator. Each method reacts only
 * to its own code, and any other code does nothing. The codes must match the target's type, or the
 * casts throw ClassCastException.
 */
package handlers;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.brivivo.CalculatorFragment;
import com.brivivo.TorqueCalculator;
import com.brivivo.adapters.OnItemClickListener;
import com.brivivo.ads.AdManager;
import com.brivivo.ads.PM;

import config.ConfigContainer;

import java.util.List;

import remoteconfig.RemoteConfigClient;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

/**
 * Callbacks of the main screen, chosen by the code: 3 (AdManager, on a worker thread) applies a
 * finished remote-config fetch, 28 (AdManager, on the main thread) falls back to the stored settings
 * when the fetch brought none, 26 (TorqueCalculator) opens the tapped group's calculators.
 */
public final class ActionRunnable implements OnCompleteListener, OnSuccessListener, OnItemClickListener {
    public final int code;
    public final Object target;

    public ActionRunnable(int code, Object target) {
        this.code = code;
        this.target = target;
    }

    /**
     * Code 3: on success, the fetched settings ("st"), when there are some, are stored under the
     * pref "st" and applied.
     * A failed fetch applies the stored settings.
     */
    @Override
    public void onComplete(Task task) {
        switch (code) {
            case 3:
                // For code 3, target must be the AdManager, since the cast fails otherwise.
                AdManager adManager = (AdManager) target;
                if (!task.isSuccessful()) {
                    adManager.useCachedConfig();
                    break;
                }
                RemoteConfigClient client = adManager.remoteConfig;
                String fetched = client.getString("st");
                // An empty or missing fetched value leaves the current settings in force and
                // stores nothing.
                if (!TextUtils.isEmpty(fetched)) {
                    String json = AdManager.prepareJson(fetched);
                    // The prepared JSON is stored only when applySettings accepts it, so a value
                    // that fails to apply is never saved and the stored settings stay as they
                    // were.
                    if (adManager.applySettings(json)) {
                        PM.putString(adManager.context, "st", json);
                    }
                }
                break;
        }
    }

    /** Code 28: the fetched values hold no settings, so the stored ones apply. */
    @Override
    public void onSuccess(Object result) {
        switch (code) {
            case 28:
                ConfigContainer fetched = (ConfigContainer) result;
                // A null result is treated like one without the "st" key.
                if (fetched == null || !fetched.configs.has("st")) {
                    ((AdManager) target).useCachedConfig();
                }
                break;
        }
    }

    /** Code 26: shows the calculators of the tapped group. */
    @Override
    public void onItemClick(View view, int position) {
        switch (code) {
            case 26:
                TorqueCalculator activity = (TorqueCalculator) target;
                // Each group row is a list whose second element identifies the group.
                List row = (List) activity.groupList.get(position);
                Bundle b = new Bundle();
                // The element is passed as text, so a null element arrives as "null".
                b.putString("group", String.valueOf(row.get(1)));
                activity.appActions.showFragment(CalculatorFragment.newInstance(b), activity);
                break;
        }
    }
}
