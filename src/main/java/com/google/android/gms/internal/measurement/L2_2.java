package com.google.android.gms.internal.measurement;

/** R8's outlined cast of a provided component: it hands the component back as it is. */
public final class L2_2 {

    public static Object r(Object component) {
        return component;
    }
}
