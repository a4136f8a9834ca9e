/*
 * Drives the settings list. run with code 5 builds two parallel lists, titles and panel texts, and
 * wraps them in a FaqAdapter that reports taps back to this object. It then posts the view changes
 * to the UI thread. onItemClick maps a tapped position to an activity action, so the order in
 * which run adds rows must match the ROW_ constants.
 */
package tasks;

import android.content.pm.PackageManager;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.brivivo.R;
import com.brivivo.SettingsActivity;
import com.brivivo.adapters.FaqAdapter;
import com.brivivo.adapters.OnItemClickListener;
import com.google.android.gms.internal.measurement.n1_2;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings screen's work, chosen by code. Code 5 builds the settings rows off the UI thread and
 * shows them on it; a tap on a row then runs that row's action on the screen.
 */
public final class DispatchingTask implements Runnable, OnItemClickListener {

    /** Row positions, in the order code 5 adds them. */
    static final int ROW_RATE = 0;
    static final int ROW_FEEDBACK = 1;
    static final int ROW_REPORT = 2;
    static final int ROW_SUGGEST = 3;
    static final int ROW_PRIVACY = 4;
    static final int ROW_TERMS = 5;

    public final int code;
    public final SettingsActivity activity;

    public DispatchingTask(int code, SettingsActivity activity) {
        this.code = code;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.code) {
            case 5:
                // Titles and panel texts, one each a row. "1" marks a row that has no panel: a tap
                // only runs its action.
                List<String> titles = new ArrayList<>();
                // Each entry of items belongs to the title at the same index, so the two lists
                // must grow together.
                List<String> items = new ArrayList<>();
                titles.add(activity.getString(R.string.settings_rate));
                items.add("1");
                titles.add(activity.getString(R.string.settings_feedback));
                items.add("1");
                titles.add(activity.getString(R.string.settings_report_error));
                items.add("1");
                titles.add(activity.getString(R.string.settings_suggest));
                items.add("1");
                titles.add(activity.getString(R.string.privacy_policy_heading));
                items.add("1");
                titles.add(activity.getString(R.string.tos_heading));
                items.add("1");

                // The last row expands to show the app's name and version.
                String version = "";
                // If the package lookup fails, the failure is logged and swallowed and the version
                // stays empty; the About text is still built and the list still appears.
                try {
                    version = activity.getPackageManager()
                            .getPackageInfo(activity.getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    n1_2.logHandled(activity, "DispatchingTask", e);
                }
                // About is added last, at position 6, which onItemClick leaves to its default, so
                // a tap only expands its panel.
                titles.add(activity.getString(R.string.settings_about));
                items.add(activity.getString(R.string.settings_about_text,
                        activity.getString(R.string.app_name), version));

                // The listener is set here, before the adapter reaches the UI thread, so every
                // shown row already reports taps.
                FaqAdapter adapter = new FaqAdapter(titles, items);
                adapter.clickListener = this;

                // Building the lists needs only strings and package info, so it can run off the UI
                // thread. The view calls below must run on it, hence the post.
                activity.runOnUiThread(() -> {
                    activity.list.setLayoutManager(new LinearLayoutManager(activity));
                    activity.list.setAdapter(adapter);
                    activity.progressBar.setVisibility(View.GONE);
                    activity.list.setVisibility(View.VISIBLE);
                });
                return;
            default:
                return;
        }
    }

    /** A tap on a settings row (UI thread): the row's action. The About row only opens its panel. */
    @Override
    public final void onItemClick(View view, int position) {
        // Any position past ROW_TERMS, the About row included, does nothing here.
        switch (position) {
            case ROW_RATE:
                activity.requestReview();
                return;
            case ROW_FEEDBACK:
                activity.openStoreListing();
                return;
            case ROW_REPORT:
                activity.openEmailSupport();
                return;
            case ROW_SUGGEST:
                activity.openAppSettings();
                return;
            case ROW_PRIVACY:
                activity.openPrivacyPolicy();
                return;
            case ROW_TERMS:
                activity.openTermsOfService();
                return;
            default:
                return;
        }
    }
}
