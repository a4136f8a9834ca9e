/*
 * Base activity whose onCreate, after the parent's, calls n1_2.N(PM.config) while the static
 * initialized flag is false and F_2.h(PM.config) returns false. Otherwise it sets initialized,
 * which every activity in the process shares.
 */
package com.brivivo;

import android.os.Bundle;

import base.BaseCompatActivity;
import com.google.android.gms.internal.measurement.n1_2;
import com.google.android.gms.internal.play_billing.F_2;
import com.brivivo.ads.PM;

public class TemplateActivity extends BaseCompatActivity {

    public static boolean initialized;

    @Override
    public void onCreate(Bundle obj) {
        super.onCreate(obj);
            if (!initialized && !F_2.h(PM.config)) {
                n1_2.N(PM.config);
            }
            else {
                initialized = true;
            }
    }
}
