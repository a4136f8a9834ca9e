// Stand-in for the ads SDK's entry point (Google Mobile Ads, MobileAds). No ads service is reachable
// here: the SDK starts, and every ad request is answered "no fill", as the real service answers when
// it has no ad to serve.
package mobileads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Starts the ads SDK and answers ad requests. */
public final class MobileAds {
    /** The load error code of a request the service had no ad for. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private MobileAds() {
    }

    /**
     * Empty body: nothing starts, and no completion listener is taken, unlike
     * MobileAds.initialize.
     */
    public static void initialize(Context context) {
    }

    /** Answers a load request with "no fill", on the main thread, after the caller returns. */
    public static void reportNoFill(AdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdFailedToLoad(ERROR_CODE_NO_FILL, "No fill."));
    }
}
