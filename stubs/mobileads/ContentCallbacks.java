// Stand-in for the slot that holds a full-screen ad's content callback (Google Mobile Ads,
// setFullScreenContentCallback).
package mobileads;

import com.brivivo.ads.AdCallback;

/** The callback a full-screen ad reports shown, closed or failed to show to. */
public final class ContentCallbacks {
    public AdCallback listener;
}
