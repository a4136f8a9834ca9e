// Stand-in for the ads SDK's interstitial ad (Google Mobile Ads, InterstitialAd). With no ads service
// a load is always answered "no fill", so an InterstitialAd exists only where a test makes one.
package mobileads;

import android.app.Activity;
import android.content.Context;

/** A full-screen ad between screens. */
public final class InterstitialAd {
    public final ContentCallbacks callbacks = new ContentCallbacks();

    /**
     * Takes no ad unit id or request, which InterstitialAd.load requires.
     */
    public static void load(Context context, AdLoadListener listener) {
        MobileAds.reportNoFill(listener);
    }

    /** The stand-in has no content to display: it reports the ad shown, then closed. */
    public void show(Activity activity) {
        callbacks.listener.onAdShowed();
        callbacks.listener.onAdDismissed();
    }
}
