// Stand-in for the ads SDK's banner view (Google Mobile Ads, AdView). With no ads service a banner
// request is always answered "no fill", so the view stays empty.
package mobileads;

import android.content.Context;
import android.widget.FrameLayout;

/** The view a banner ad is shown in. */
public final class BannerView extends FrameLayout {
    public BannerView(Context context) {
        super(context);
    }

    public void load(boolean collapsible, AdLoadListener listener) {
        MobileAds.reportNoFill(listener);
    }
}
