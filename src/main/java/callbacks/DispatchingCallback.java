/*
 * The settings screen uses this callback as the completion listener of a Task. Code 19 handles the
 * in-app review flow; any other code returns without acting.
 */
package callbacks;

import android.widget.Toast;

import app.actions.AppActions;

import com.brivivo.R;
import com.brivivo.SettingsActivity;
import com.google.android.gms.internal.measurement.n1_2;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Completion callbacks of the settings screen, chosen by code. Code 19 ends the in-app review flow
 * that SettingsActivity.requestReview starts through n1_2.requestReview: a failed flow is logged and toasted.
 */
public final class DispatchingCallback implements OnCompleteListener {

    public final int code;
    public final SettingsActivity activity;

    /**
     * The AppActions argument is not stored; only the code and the activity are kept.
     */
    public DispatchingCallback(AppActions appActions, int code, SettingsActivity activity) {
        this.code = code;
        this.activity = activity;
    }

    @Override
    public final void onComplete(Task task) {
        switch (this.code) {
            case 19:
                // A successful flow needs nothing more: the review service decides whether a dialog showed.
                if (!task.isSuccessful()) {
                    // The failure goes to n1_2.logHandled with the activity, the tag
                    // "SettingsActivity" and the exception the task carries.
                    n1_2.logHandled(activity, "SettingsActivity", task.getException());
                    // The toast text comes from a string resource and is shown briefly against the
                    // settings activity.
                    Toast.makeText(activity, R.string.failed_submit_review, Toast.LENGTH_SHORT).show();
                }
                return;
            default:
                return;
        }
    }
}
