/*
 * Built by UpdateReceiver with views from the main screen, then posted to the UI thread.
 */
package com.brivivo;

import android.view.View;
import android.widget.FrameLayout;

import com.brivivo.ads.AdManager;
import com.facebook.shimmer.ShimmerFrameLayout;

/**
 * Shows or hides the main screen's banner area after an "ACTION_BANNER" broadcast, on the UI thread.
 * Code 1: shown, a banner loads into adContainer through AdManager (which shows the area, and hides
 * it again with no fill); hidden, the shimmer stops and the area goes.
 */
public final class BannerUpdateRunnable implements Runnable {

    public final UpdateReceiver receiver;
    public final boolean show;
    public final FrameLayout adContainer;
    public final ShimmerFrameLayout shimmer;
    public final View bannerRoot;
    public final int code;

    /**
     * The receiver is used only to reach its activity, which AdManager.getInstance needs.
     */
    public BannerUpdateRunnable(UpdateReceiver receiver, boolean show, FrameLayout adContainer,
                                ShimmerFrameLayout shimmer, View bannerRoot, int code) {
        this.receiver = receiver;
        this.show = show;
        this.adContainer = adContainer;
        this.shimmer = shimmer;
        this.bannerRoot = bannerRoot;
        this.code = code;
    }

    @Override
    public final void run() {
        // There is no default branch, so any code other than 1 does nothing.
        switch (this.code) {
            case 1:
                if (show) {
                    // loadBanner shows the area and runs the shimmer until the banner loads or fails.
                    AdManager.getInstance(receiver.activity).loadBanner(bannerRoot, adContainer, shimmer, false);
                } else {
                    // The shimmer is stopped before the area is hidden, so its animation does not
                    // keep running behind a gone view.
                    shimmer.stopShimmer();
                    bannerRoot.setVisibility(View.GONE);
                }
                return;
        }
    }
}
