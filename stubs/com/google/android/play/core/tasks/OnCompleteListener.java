package com.google.android.play.core.tasks;

/**
 * Stand-in for Play Core's task completion listener (com.google.android.play.core.tasks, not served):
 * told once when a {@link Task} finishes, successfully or not.
 */
public interface OnCompleteListener {
    void onComplete(Task task);
}
