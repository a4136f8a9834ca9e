// Stand-in for the ad and consent service that fills the main screen's ad dialog (an ad / user
// messaging SDK). With no network the service has nothing to offer, so it closes the dialog.
package consent;

import android.app.Activity;
import android.app.Dialog;

/** Fills a shown dialog with what the service offers, or closes it when there is nothing. */
public final class ConsentSingleton {
    public static ConsentSingleton instance;

    public ConsentSingleton(int kind, Object owner) {
    }

    public void attach(Activity activity, Dialog dialog) {
        dialog.dismiss();
    }
}
