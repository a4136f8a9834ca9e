// Stand-in for the ads SDK's rewarded ad (Google Mobile Ads, RewardedAd). With no ads service a load
// is always answered "no fill", so a RewardAd exists only where a test makes one.
package rewarded;

import android.app.Activity;
import android.content.Context;

import listener.ResultHandler;

import mobileads.AdLoadListener;
import mobileads.ContentCallbacks;
import mobileads.MobileAds;

/** A full-screen ad that grants a reward when watched. */
public final class RewardAd {
    public final ContentCallbacks callbacks = new ContentCallbacks();

    /**
     * The context goes unused here, while the SDK uses it to request an ad.
     */
    public static void load(Context context, AdLoadListener listener) {
        MobileAds.reportNoFill(listener);
    }

    /**
     * The stand-in has no content to display: it reports the ad shown, the reward earned, then the
     * ad closed, as the SDK does when the user watches the ad through.
     */
    public void show(Activity activity, ResultHandler rewardListener) {
        callbacks.listener.onAdShowed();
        rewardListener.execute();
        callbacks.listener.onAdDismissed();
    }
}
