/*
 * Reads the Build constants on each call and joins them into three newline-separated lines, the
 * last giving the release name with the API level in brackets.
 */
package device;

import android.os.Build;

/** A description of the device for feedback and error-report mails. */
public final class DeviceInfo {

    private DeviceInfo() {
    }

    /** Manufacturer, model and Android version, one per line. */
    public static String describe() {
        return "Manufacturer: " + Build.MANUFACTURER + "\n"
                + "Model: " + Build.MODEL + "\n"
                + "Android version: " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")";
    }
}
