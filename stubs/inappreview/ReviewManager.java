// Stand-in for the Play in-app review service, which needs the Play Store app. There is no store here, so
// the service decides not to show its dialog: a flow request answers with the app's review info (its
// package name) and launching the flow completes with nothing shown. Answers arrive on the main thread.
package inappreview;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.TaskExecutors;

/** Requests and launches the in-app review flow. */
public class ReviewManager {

    private final Context context;

    public ReviewManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public Task requestReviewFlow() {
        TaskCompletionSource task = new TaskCompletionSource();
        // Completes with the package name string, where the Play library gives a ReviewInfo
        // object.
        TaskExecutors.MAIN_THREAD.execute(() -> task.setResult(context.getPackageName()));
        return task.getTask();
    }

    public Task launchReviewFlow(Activity activity, Object reviewInfo) {
        TaskCompletionSource task = new TaskCompletionSource();
        TaskExecutors.MAIN_THREAD.execute(() -> task.setResult(null));
        return task.getTask();
    }
}
