/*
 * Starts the component host and then the ads SDK as soon as it is built with the application; it
 * keeps no state.
 */
package com.brivivo.ads;

import android.app.Application;

import components.ComponentHost;

import mobileads.MobileAds;

/** Starts, with the application, the services the ads and remote config run on: the ads SDK and the component host. */
public final class AdSdkInitializer {
    public AdSdkInitializer(Application application) {
        ComponentHost.initialize(application);
        MobileAds.initialize(application);
    }
}
