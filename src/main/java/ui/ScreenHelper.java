package ui;

import android.app.Activity;

/** Window decoration helpers. */
public final class ScreenHelper {

    private ScreenHelper() {
    }

    public static void setBarColor(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }
}
