/*
 * Shows page-load progress for UrlOpenActivity in a ProgressDialog. The dialog is created on the
 * first progress callback, relabeled on each later callback and dropped once progress passes 99.
 */
package com.brivivo;

import android.app.ProgressDialog;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public final class LoadingChromeClient extends WebChromeClient {

    public final UrlOpenActivity activity;
    public ProgressDialog progressDialog;

    public LoadingChromeClient(UrlOpenActivity urlOpenActivity) {
        this.activity = urlOpenActivity;
    }

    @Override
    public final void onProgressChanged(WebView webView, int newProgress) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            // The dialog is shown only while the activity is not finishing, but its message is
            // still updated below either way.
            if (!activity.isFinishing()) {
                progressDialog.show();
            }
        }

        progressDialog.setMessage("Loading " + String.valueOf(newProgress) + "%");

        if (newProgress > 99) {
            if (!activity.isFinishing()) {
                progressDialog.dismiss();
            }
            // Clearing the field lets the next page load create and show a fresh dialog.
            progressDialog = null;
        }
    }
}
