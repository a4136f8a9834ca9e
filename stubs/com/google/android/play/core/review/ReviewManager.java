package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.play.core.tasks.Task;

/**
 * Stand-in for Play In-App Review's ReviewManager (com.google.android.play:review, not served).
 * There is no Play Store here, so the service always decides not to show its dialog: a flow
 * request answers with a ReviewInfo for the app, and launching that flow completes successfully
 * with nothing shown, as the real service does when it decides not to show one. Both answers
 * arrive on the main thread after the call returns, as the service's do.
 */
public class ReviewManager {

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ReviewManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Asks the service for a review flow for this app. */
    public Task requestReviewFlow() {
        Task task = new Task();
        ReviewInfo info = new ReviewInfo(context.getPackageName());
        mainHandler.post(() -> task.complete(info, null));
        return task;
    }

    /** Launches the flow on the activity: the service shows no dialog and the task completes with no result. */
    public Task launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        Task task = new Task();
        mainHandler.post(() -> task.complete(null, null));
        return task;
    }
}
