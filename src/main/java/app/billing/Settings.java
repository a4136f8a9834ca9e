package app.billing;

/** The settings value that BillingCallbacks' change listener reads; null until something sets it. */
public final class Settings {

    public static String value;
}
