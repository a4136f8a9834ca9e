// Stand-in for the ads SDK's load callbacks (Google Mobile Ads, AdLoadCallback / AdListener).
package mobileads;

/** Told how an ad request ended: the ad that loaded, or the error code and message. */
public interface AdLoadListener {
    void onAdLoaded(Object ad);

    void onAdFailedToLoad(int code, String message);
}
