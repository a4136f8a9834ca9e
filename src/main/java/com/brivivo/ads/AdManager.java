/*
 * Holds the app-wide ad state that screens share through getInstance and static fields. Settings
 * from the "st" JSON set adsRemoved and adLevel, which gate every full-screen ad through
 * fullScreenAdsOn. Full-screen ads load through RewardAd and InterstitialAd and are then given an
 * AdCallback, which runs the caller's action on close and preloads the next ad. The rewarded path
 * waits using pendingShow, pendingAction and progressDialog, which the dialog's cancel and dismiss
 * handlers clear. Banners load into a given container and hide it when nothing loads.
 */
package com.brivivo.ads;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.actions.AppActions;
import app.billing.BillingCallbacks;

import com.brivivo.R;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.internal.measurement.n1_2;

import listener.ResultHandler;

import mobileads.AdLoadListener;
import mobileads.BannerView;
import mobileads.InterstitialAd;

import org.json.JSONException;
import org.json.JSONObject;

import remoteconfig.RemoteConfigClient;

import rewarded.RewardAd;

/**
 * The app's ads: banners, an interstitial on back and on opening a calculator, the rewarded ad
 * before the formula screen, and the settings that switch them. Every full-screen ad runs its
 * action when it closes; with no ad (no fill, ads removed, ad level 0 or offline) the action runs
 * at once.
 * <p>
 * The settings are a JSON object, remote config's "st" value, kept under the pref "st":
 * <ul>
 * <li>"ads_removed" (boolean): no ads at all; also stored under the ads_disabled pref.</li>
 * <li>"ad_level" (int): 0 = no full-screen ads; any other value = interstitials and the rewarded ad.</li>
 * <li>"banner" (boolean): banners shown; sent as the "banner" extra of the "ACTION_BANNER" broadcast.</li>
 * <li>the app's preferences, each under the pref key of the same name (the string resource of that
 * name): ints "trial_days", "introductory_period", "session_started", "paywall_status", "is_not_gpa",
 * "has_trial_in_app", "is_purchased", "count_ad_history_screen"; booleans "is_trial",
 * "no_ad_history_screen", "first_installed"; string "first_load_id". Keys left out keep their values.</li>
 * </ul>
 * Example: {"ads_removed":false,"ad_level":1,"banner":true,"trial_days":3,"paywall_status":1}
 */
public final class AdManager {
    /**
     * Set by getInstance; the public constructor can still make other managers, and those share
     * only the static fields.
     */
    public static AdManager instance;
    /** The user waits behind the "Loading Ad..." dialog for the rewarded ad. */
    public static boolean pendingShow;
    /**
     * Set elsewhere; loadAndShow calls show on it for the rewarded path, so it must be set before
     * pendingShow leads there.
     */
    public static ProgressDialog progressDialog;
    /**
     * adsRemoved and adLevel start as false and 0 until settings are applied, so full-screen ads
     * stay off until then while banners still load.
     */
    public static boolean adsRemoved;
    public static int adLevel;
    /**
     * Set true only when a rewarded ad loads; set false on a failed load and after the ad closes.
     */
    public static boolean rewardLoaded;
    /** The action to run after the rewarded ad that the user waits for. */
    public static ResultHandler pendingAction;

    public Context context;
    public RemoteConfigClient remoteConfig;
    /**
     * The last settings text that parsed; text that fails to parse leaves it unchanged.
     */
    public String settingsJson;
    /** The bundled default settings, kept encoded; this build has no copy of them. */
    public String encryptedSettings = "";
    public RewardAd rewardAd;
    /** An interstitial loaded ahead for the next back press. */
    public InterstitialAd interstitialAd;
    /** A full-screen ad is on screen. */
    public boolean showing;

    public AdManager(Context context) {
        // Keeps the application context, so the shared manager holds no activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized AdManager getInstance(Context context) {
        if (instance == null) {
            // Only the first caller's context is used; later calls get the same manager.
            instance = new AdManager(context);
        }
        return instance;
    }

    /** The settings text as stored: from its first "{" to its last "}", or the trimmed text when it holds no object. */
    public static String prepareJson(String text) {
        String trimmed = text.trim();
        int start = trimmed.indexOf('{');
        int end = trimmed.lastIndexOf('}');
        // Example: " x{"a":1} y" gives {"a":1}, while "none", which has no braces, comes back as
        // "none".
        return start >= 0 && end > start ? trimmed.substring(start, end + 1) : trimmed;
    }

    /** Shows the interstitial loaded ahead, then runs the action; without one the action runs at once and one is loaded for next time. */
    public void showBackAd(Activity activity, ResultHandler action) {
        // The checks run in order: first ads off, then a preloaded ad with nothing on screen, then
        // the fallback.
        if (!fullScreenAdsOn(activity)) {
            action.execute();
        } else if (interstitialAd != null && !showing) {
            InterstitialAd ad = interstitialAd;
            // Cleared before showing, so a second back press cannot show the same ad again.
            interstitialAd = null;
            showInterstitial(activity, ad, action);
        } else {
            // Reached when an ad is already on screen or none is preloaded: the action never
            // waits, and a load starts only if no ad is kept.
            action.execute();
            if (interstitialAd == null) {
                loadInterstitial(activity, null);
            }
        }
    }

    /**
     * Loads a full-screen ad and shows it, then runs the action: the rewarded ad when the user waits
     * for it ({@link #pendingShow}, with the "Loading Ad..." dialog up while it loads), otherwise an
     * interstitial. With no ad the action runs at once.
     */
    public void loadAndShow(Activity activity, ResultHandler action) {
        if (!fullScreenAdsOn(activity)) {
            action.execute();
        } else if (pendingShow) {
            // Kept for loadReward's callbacks, which run it once the ad closes or fails to load.
            pendingAction = action;
            progressDialog.show();
            loadReward(activity);
        } else if (!showing) {
            // A fresh interstitial is loaded and shown when it arrives; a preloaded interstitialAd
            // is not used here.
            loadInterstitial(activity, action);
        } else {
            action.execute();
        }
    }

    /** Loads the rewarded ad; when the user waits for it, shows it on activity, or runs the pending action when none loads. */
    public void loadReward(Activity activity) {
        // With a null activity, as from AdCallback, the ad loads and is kept but is never shown by
        // this call.
        RewardAd.load(context, new AdLoadListener() {
            @Override
            public void onAdLoaded(Object ad) {
                rewardAd = (RewardAd) ad;
                rewardLoaded = true;
                // pendingShow and pendingAction are read before dismissProgress, because
                // dismissing the dialog can fire a dismiss listener such as OnAdDismissHandler,
                // which clears pendingShow.
                boolean waiting = pendingShow;
                ResultHandler action = pendingAction;
                dismissProgress();
                if (waiting && action != null && activity != null) {
                    // Cleared before show, so a later load does not show the ad again or rerun the
                    // action.
                    pendingShow = false;
                    pendingAction = null;
                    // Code 0 makes AdCallback drop this ad and preload the next rewarded ad when
                    // it closes.
                    rewardAd.callbacks.listener = new AdCallback(AdManager.this, action, 0);
                    rewardAd.show(activity, new BillingCallbacks(16));
                }
            }

            @Override
            public void onAdFailedToLoad(int code, String message) {
                rewardAd = null;
                rewardLoaded = false;
                boolean waiting = pendingShow;
                ResultHandler action = pendingAction;
                dismissProgress();
                // The action runs only when someone waited; no activity is needed because nothing
                // is shown.
                if (waiting && action != null) {
                    pendingShow = false;
                    pendingAction = null;
                    action.execute();
                }
            }
        });
    }

    /** Loads an interstitial: with an action it is shown at once, then the action runs (at once when none loads); without one it is kept for later. */
    public void loadInterstitial(Activity activity, ResultHandler action) {
        InterstitialAd.load(context, new AdLoadListener() {
            @Override
            public void onAdLoaded(Object ad) {
                // The action decides the mode, so activity may be null only when action is null.
                if (action != null) {
                    showInterstitial(activity, (InterstitialAd) ad, action);
                } else {
                    interstitialAd = (InterstitialAd) ad;
                }
            }

            @Override
            public void onAdFailedToLoad(int code, String message) {
                // A failed preload keeps nothing, so the next showBackAd runs its action at once
                // and tries to load again.
                if (action != null) {
                    action.execute();
                }
            }
        });
    }

    private void showInterstitial(Activity activity, InterstitialAd ad, ResultHandler action) {
        // Code 1 makes AdCallback preload a fresh interstitial, with no action, when this one
        // closes.
        ad.callbacks.listener = new AdCallback(this, action, 1);
        ad.show(activity);
    }

    /** Loads a banner straight into a banner area with no shimmer (Torque's R.id.ads); with no banner (or ads removed) the area hides. */
    public void loadBanner(Activity activity, View adView) {
        if (adsRemoved) {
            adView.setVisibility(View.GONE);
            return;
        }
        // adView must be a ViewGroup, or the cast throws.
        ViewGroup container = (ViewGroup) adView;
        BannerView banner = new BannerView(activity);
        // Old views are removed first, so repeated calls never stack banners.
        container.removeAllViews();
        container.addView(banner);
        banner.load(false, new AdLoadListener() {
            @Override
            public void onAdLoaded(Object ad) {
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int code, String message) {
                container.removeAllViews();
                adView.setVisibility(View.GONE);
            }
        });
    }

    /** Shimmers while a banner loads into adContainer; with no banner (or ads removed) the whole area hides. */
    public void loadBanner(View adWrapper, FrameLayout adContainer, ShimmerFrameLayout shimmer, boolean collapsible) {
        if (adsRemoved) {
            shimmer.stopShimmer();
            adWrapper.setVisibility(View.GONE);
            return;
        }
        adWrapper.setVisibility(View.VISIBLE);
        shimmer.setVisibility(View.VISIBLE);
        shimmer.startShimmer();
        BannerView banner = new BannerView(adWrapper.getContext());
        adContainer.removeAllViews();
        adContainer.addView(banner);
        banner.load(collapsible, new AdLoadListener() {
            @Override
            public void onAdLoaded(Object ad) {
                shimmer.stopShimmer();
                shimmer.setVisibility(View.GONE);
                adContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int code, String message) {
                shimmer.stopShimmer();
                adContainer.removeAllViews();
                adWrapper.setVisibility(View.GONE);
            }
        });
    }

    /** Applies the settings stored under "st", when there are some. */
    public void useCachedConfig() {
        String cached = PM.getString(context, "st", "");
        // A missing key reads as the empty default, so nothing is applied before settings are
        // first stored.
        if (TextUtils.isEmpty(cached)) {
            return;
        }
        applySettings(cached);
    }

    /** Parses the settings text and applies it; text that does not parse is logged and applies nothing (false). */
    public boolean applySettings(String json) {
        // Only the JSONObject constructor can throw here, since the appliers read with opt
        // methods; a parse failure therefore applies nothing, while success applies both parts.
        try {
            JSONObject settings = new JSONObject(json);
            settingsJson = json;
            applyAdSettings(settings);
            applyAppSettings(settings);
            return true;
        } catch (JSONException e) {
            n1_2.logHandled(context, AdManager.class.getSimpleName(), e);
            return false;
        }
    }

    /** Sets the ad switches from the settings and tells the banners whether to show. */
    public void applyAdSettings(JSONObject settings) {
        // Unlike the app preferences, missing keys here reset the switches: no "ads_removed" means
        // false and no "ad_level" means 0.
        adsRemoved = settings.optBoolean("ads_removed", false);
        adLevel = settings.optInt("ad_level", 0);
        PM.putBoolean(context.getString(R.string.ads_disabled), adsRemoved, context);
        Intent intent = new Intent("ACTION_BANNER");
        intent.setPackage(context.getPackageName());
        // Example: {"ads_removed":false,"banner":true} sends true; when ads_removed is true the
        // extra is false whatever "banner" holds.
        intent.putExtra("banner", !adsRemoved && settings.optBoolean("banner", false));
        context.sendBroadcast(intent);
    }

    /** Writes the app's preferences that the settings carry. */
    public void applyAppSettings(JSONObject settings) {
        // Each JSON key is the string resource's text, not its id.
        int[] intKeys = {R.string.trial_days, R.string.introductory_period, R.string.session_started, R.string.paywall_status,
                R.string.is_not_gpa, R.string.has_trial_in_app, R.string.is_purchased, R.string.count_ad_history_screen};
        int[] booleanKeys = {R.string.is_trial, R.string.no_ad_history_screen, R.string.first_installed};
        for (int id : intKeys) {
            String key = context.getString(id);
            // has() skips absent keys, so their stored values stay. A present value that is not a
            // number writes 0 through optInt, while the text "3" writes 3.
            if (settings.has(key)) {
                PM.putInt(settings.optInt(key), context, key);
            }
        }
        for (int id : booleanKeys) {
            String key = context.getString(id);
            if (settings.has(key)) {
                // optBoolean accepts true or the text "true" in any case; any other value writes
                // false.
                PM.putBoolean(key, settings.optBoolean(key), context);
            }
        }
        String loadIdKey = context.getString(R.string.first_load_id);
        if (settings.has(loadIdKey)) {
            PM.putString(context, loadIdKey, settings.optString(loadIdKey));
        }
    }

    private boolean fullScreenAdsOn(Context from) {
        // Network state is checked on every call, so going offline turns full-screen ads off at
        // once.
        return !adsRemoved && adLevel != 0 && AppActions.isNetworkConnected(from);
    }

    private static void dismissProgress() {
        // Does nothing when the dialog was never set or is already closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
