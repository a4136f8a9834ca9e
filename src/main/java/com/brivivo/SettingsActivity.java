/*
 * Settings screen built on TemplateActivity. onCreate loads the layout, colors the status bar and
 * binds the views, then requests a banner ad only when a network is connected. It shows the trial
 * notice when stored flags call for it, puts the progress bar over a hidden list and starts a
 * background DispatchingTask of kind 5. The remaining methods launch intents built by AppActions
 * or open UrlOpenActivity, and the external launches fall back to a log entry and a toast when no
 * app handles them.
 */
package com.brivivo;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.actions.AppActions;
import callbacks.DispatchingCallback;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.internal.measurement.n1_2;
import com.google.android.gms.internal.play_billing.F_2;
import com.google.android.material.datepicker.AppClickListener;
import com.brivivo.ads.AdManager;
import com.brivivo.ads.PM;
import review.ReviewConfig;
import tasks.DispatchingTask;
import androidx.core.content.ContextCompat;

public class SettingsActivity extends TemplateActivity {
    public static final int DEFAULT_MODE = 0;

    public TextView titleView, infoView;

    public RecyclerView list;
    public ImageView button;
    public Boolean isPurchased;
    public ProgressBar progressBar;

    public AppActions helper;

    public final void requestReview() {
        AppActions appActions = new AppActions();
        ReviewConfig reviewConfig;
        // reviewConfig is assigned inside the condition, and only after the network check passes.
        // A missing config or an empty key ends with the failure toast and no review request.
        if (!AppActions.isNetworkConnected(this) || (reviewConfig = F_2.a) == null
                || TextUtils.isEmpty(reviewConfig.key)) {
            Toast.makeText(this, R.string.failed_submit_review, Toast.LENGTH_SHORT).show();
            return;
        }
        // The request carries this activity and a DispatchingCallback of kind 19 built around a
        // fresh AppActions.
        n1_2.requestReview(SettingsActivity.this, new DispatchingCallback(appActions, 19, this));
    }

    /**
     * Each of the three external launches catches ActivityNotFoundException, logs it through
     * n1_2.logHandled under the SettingsActivity tag and shows the cant_open_link toast, so the
     * screen stays open.
     */
    public final void openStoreListing() {
        try {
            startActivity(AppActions.createFeedbackIntent(this));
        } catch (ActivityNotFoundException e6) {
            n1_2.logHandled(this, "SettingsActivity", e6);
            Toast.makeText(this, R.string.cant_open_link, Toast.LENGTH_SHORT).show();
        }
    }

    public final void openEmailSupport() {
        try {
            startActivity(AppActions.createErrorReportIntent(
                    getString(R.string.feedback_email)));
        } catch (ActivityNotFoundException e6) {
            n1_2.logHandled(this, "SettingsActivity", e6);
            Toast.makeText(this, R.string.cant_open_link, Toast.LENGTH_SHORT).show();
        }
    }

    public final void openAppSettings() {
        try {
            startActivity(AppActions.createSuggestIntent());
        } catch (ActivityNotFoundException e6) {
            n1_2.logHandled(this, "SettingsActivity", e6);
            Toast.makeText(this, R.string.cant_open_link, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens UrlOpenActivity inside the app with the policy URL and heading as the url and title
     * extras; openTermsOfService does the same with the terms strings.
     */
    public final void openPrivacyPolicy() {
        String string = this.getResources().getString(R.string.privacy_policy);
        String string2 = this.getResources().getString(R.string.privacy_policy_heading);
        Intent intent = new Intent(this, UrlOpenActivity.class);
        intent.putExtra("url", string);
        intent.putExtra("title", string2);
        startActivity(intent);
    }

    public final void openTermsOfService() {
        String string = this.getResources().getString(R.string.tos_url);
        String string2 = this.getResources().getString(R.string.tos_heading);
        Intent intent = new Intent(this, UrlOpenActivity.class);
        intent.putExtra("url", string);
        intent.putExtra("title", string2);
        startActivity(intent);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        this.setContentView(R.layout.activity_settings);

        int primaryColor = ContextCompat.getColor(this, R.color.primary2);
        getWindow().setStatusBarColor(primaryColor);

        // helper must be set before the trial block below, which calls isTrialExpired and
        // buildTrialMessage on it.
        helper = new AppActions();

        this.titleView = findViewById(R.id.title);
        this.infoView = findViewById(R.id.infoView);
        this.list = findViewById(R.id.settings_list);
        this.progressBar = findViewById(R.id.pb_loading);
        this.titleView.setText(R.string.settings);

        this.button = findViewById(R.id.btn_back);

        // isPurchased is true when the stored int for the is_purchased key equals 0.
        this.isPurchased = PM.getInt(0, this, getString(R.string.is_purchased)) == 0;

        // Displaying banner ad

        // is network connected
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // With no active network, or one that is not connected, view 2131296528 is hidden and no
        // banner is requested. Otherwise AdManager loads into the ad wrapper, container and
        // shimmer views.
        if (!(connectivityManager.getActiveNetworkInfo() != null
                && connectivityManager.getActiveNetworkInfo().isConnected())) {
            findViewById(2131296528).setVisibility(View.GONE);
        } else {
                // display banner in settings

            AdManager adManager = AdManager.getInstance(this);
            ShimmerFrameLayout shimmerFrameLayout = findViewById(R.id.shimmerFrameLayout);
            FrameLayout frameLayout = findViewById(R.id.adContainer);
            adManager.loadBanner(findViewById(R.id.adWrapper),
                    frameLayout, shimmerFrameLayout, false);
        }


        this.button.setOnClickListener(new AppClickListener(7, this));

        // The list starts hidden behind the progress bar, and onCreate itself never reverses this.
        this.progressBar.setVisibility(View.VISIBLE);
        this.list.setVisibility(View.GONE);

        // The trial notice appears only when the is_not_gpa int is non-zero and the is_trial flag
        // is true; in every other case infoView is hidden.
        if (PM.getInt(0, this, getString(R.string.is_not_gpa)) != 0 && PM.getBoolean(getString(R.string.is_trial), this)) {
            this.infoView.setVisibility(View.VISIBLE);

            boolean isTrialTimeout = this.helper.isTrialExpired(this);
            TextView textView = this.infoView;
            // The last argument is true only when has_trial_in_app is non-zero and the trial has
            // expired; Html.fromHtml then renders the returned markup.
            String buildMessageText =
                    helper.buildTrialMessage(isTrialTimeout, this,
                    PM.getInt(0, this, getString(R.string.has_trial_in_app)) != 0 &&
                            isTrialTimeout);

            textView.setText(Html.fromHtml(buildMessageText));
        } else {
            this.infoView.setVisibility(View.GONE);
        }
        // The kind 5 task runs on a new plain thread, so its work stays off the UI thread after
        // onCreate returns.
        new Thread(new DispatchingTask(5, this)).start();

    }
}
