/*
 * Wraps one SharedPreferences file with typed getters and setters, which every caller reaches
 * through getPreferences. It also holds a few static values shared across the app. Writes use
 * apply, so reads see them at once but they reach disk later.
 */
package com.brivivo.ads;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

import com.google.gson.Gson;

/**
 * The app's preferences: one store, so the flag and boolean calls read and write the same values.
 */
public final class PM {

    /** The application context that billing starts with. */
    public static Context config;
    /** The application context that purchase updates are recorded in. */
    public static Context instance;
    public static AdSdkInitializer adInitializer;
    /** How many times the main screen has been opened, this one included. */
    public static int appOpenCount;

    private PM() {
    }

    public static SharedPreferences getPreferences(Context context) {
        // The file is named after the package plus "_preferences" and is private to the app.
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    /**
     * The arguments run default, context, key, unlike the string and long calls; a key never
     * written returns defaultValue.
     */
    public static int getInt(int defaultValue, Context context, String key) {
        return getPreferences(context).getInt(key, defaultValue);
    }

    public static void putInt(int value, Context context, String key) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(String key, Context context) {
        // A key never written reads as false.
        return getPreferences(context).getBoolean(key, false);
    }

    public static void putBoolean(String key, boolean value, Context context) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getFlag(String key, Context context) {
        return getBoolean(key, context);
    }

    public static void setFlag(String key, boolean value, Context context) {
        putBoolean(key, value, context);
    }

    /**
     * Reads a long such as one stored by putLong, giving defaultValue when the key is missing.
     */
    public static long readTime(Context context, String key, long defaultValue) {
        return getPreferences(context).getLong(key, defaultValue);
    }

    public static void putLong(Context context, String key, long value) {
        getPreferences(context).edit().putLong(key, value).apply();
    }

    public static String getString(Context context, String key, String defaultValue) {
        return getPreferences(context).getString(key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    /** A list stored as JSON text under key, or null when nothing is stored. */
    public static List getList(Context context, String key) {
        String json = getString(context, key, null);
        // Gson reads the text into an untyped list, so JSON numbers come back as Double; for
        // example, "[1,2]" gives [1.0, 2.0].
        return json == null ? null : (List) new Gson().fromJson(json, List.class);
    }
}
