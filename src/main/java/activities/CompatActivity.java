/*
 * Every screen built on this base stores the application context in both of PM's static fields,
 * config and instance, right after the framework's own creation step.
 */
package activities;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.brivivo.ads.PM;

/** The app's common activity base: a FragmentActivity, so every screen has a fragment manager. */
public class CompatActivity extends FragmentActivity {

    /** Every screen sets what billing and purchase updates need, since Android may start any screen first. */
    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        // The application context is used here rather than the activity, so these static fields
        // never keep a finished screen alive.
        PM.config = PM.instance = getApplicationContext();
    }
}
