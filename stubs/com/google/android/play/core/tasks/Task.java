package com.google.android.play.core.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Play Core's Task (com.google.android.play.core.tasks, not served): the result of a
 * review-service call that finishes later. Listeners run on the main thread once it completes.
 */
public class Task {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnCompleteListener> listeners = new ArrayList<>();
    private boolean complete;
    private Object result;
    private Exception exception;

    public synchronized boolean isComplete() {
        return complete;
    }

    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    public synchronized Object getResult() {
        return result;
    }

    public synchronized Exception getException() {
        return exception;
    }

    /** Adds a listener; on a task that has already finished it is told at once (posted to the main thread). */
    public Task addOnCompleteListener(OnCompleteListener listener) {
        synchronized (this) {
            if (!complete) {
                listeners.add(listener);
                return this;
            }
        }
        mainHandler.post(() -> listener.onComplete(this));
        return this;
    }

    /** Finishes the task with a result, or with an error when exception is not null, and tells the listeners. */
    public void complete(Object result, Exception exception) {
        List<OnCompleteListener> toNotify;
        synchronized (this) {
            this.complete = true;
            this.result = result;
            this.exception = exception;
            toNotify = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (OnCompleteListener listener : toNotify) {
            mainHandler.post(() -> listener.onComplete(this));
        }
    }
}
