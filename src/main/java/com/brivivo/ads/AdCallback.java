/*
 * Links a full-screen ad's show and dismiss events to AdManager. Showing marks an ad on screen;
 * dismissal runs the action, clears showing and preloads the next ad of the same kind.
 */
package com.brivivo.ads;

import listener.ResultHandler;

/**
 * The content callback of one full-screen ad: when the ad closes it runs the action and loads
 * the next ad of the same kind (code 0 the rewarded ad, 1 an interstitial).
 */
public final class AdCallback {
    public final AdManager adManager;
    public final Object action;
    public final int code;

    public AdCallback(AdManager adManager, Object action, int code) {
        this.adManager = adManager;
        this.action = action;
        this.code = code;
    }

    public void onAdShowed() {
        adManager.showing = true;
    }

    public void onAdDismissed() {
        finish();
    }

    private void finish() {
        ((ResultHandler) action).execute();
        adManager.showing = false;
        switch (code) {
            case 0:
                // The used rewarded ad is dropped first; then a new one loads with no activity, so
                // it is only kept until someone waits for it.
                adManager.rewardAd = null;
                AdManager.rewardLoaded = false;
                adManager.loadReward(null);
                break;
            default:
                adManager.loadInterstitial(null, null);
                break;
        }
    }
}
