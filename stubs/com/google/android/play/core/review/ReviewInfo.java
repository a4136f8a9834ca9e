package com.google.android.play.core.review;

/**
 * Stand-in for Play In-App Review's ReviewInfo (com.google.android.play:review, not served): the
 * service's answer to a flow request, handed back to launch the flow for that app.
 */
public final class ReviewInfo {

    public final String packageName;

    public ReviewInfo(String packageName) {
        this.packageName = packageName;
    }
}
