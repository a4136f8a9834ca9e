// Stand-in for the Play in-app review service, which no registry serves. There is no store here, so
// the service decides not to show its dialog: a flow request answers with the app's review info (its
// package name) and launching the flow completes with nothing shown. Answers arrive on the main thread.
package inappreview;

import android.app.Activity;
import android.content.Context;

import tasks.PendingTask;
import tasks.TaskRunners;

/** Requests and launches the in-app review flow. */
public class ReviewManager {

    private final Context context;

    public ReviewManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public PendingTask requestReviewFlow() {
        PendingTask task = new PendingTask();
        TaskRunners.MAIN.execute(() -> task.setResult(context.getPackageName()));
        return task;
    }

    public PendingTask launchReviewFlow(Activity activity, Object reviewInfo) {
        PendingTask task = new PendingTask();
        TaskRunners.MAIN.execute(() -> task.setResult(null));
        return task;
    }
}
