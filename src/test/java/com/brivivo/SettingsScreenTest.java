/*
 * Opens SettingsActivity as a user would and checks its header, the actions of its rows, the
 * in-app web page UrlOpenActivity, and whether the billing start-up runs. open clears
 * TemplateActivity.initialized so that each opening repeats the start-up, then waits for the list
 * to appear. row clicks a list row and returns the part beneath it for visibility checks.
 */
package com.brivivo;

import static android.view.View.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import com.brivivo.ads.PM;
import com.google.android.gms.internal.play_billing.F_2;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

/** Settings, its rows, the web page, the billing start-up. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {
    Application app = RuntimeEnvironment.getApplication();

    SettingsActivity open() {
        TemplateActivity.initialized = false;
        SettingsActivity s = Robolectric.setupActivity(SettingsActivity.class);
        Fixtures.waitFor(() -> s.list.getVisibility() == VISIBLE);
        return s;
    }

    static View row(SettingsActivity s, int i) {
        View row = s.list.getChildAt(i);
        row.performClick();
        ShadowLooper.idleMainLooper();
        return row.findViewById(R.id.row_bottom);
    }

    @Test
    public void settingsScreen() {
        SettingsActivity s = open();
        assertEquals("Settings", s.titleView.getText().toString());
        assertEquals(GONE, s.progressBar.getVisibility());
        assertEquals(GONE, s.findViewById(R.id.adWrapper).getVisibility());
        s.button.performClick();
        assertTrue(s.isFinishing());
        // Offline, with is_not_gpa set to 1 and is_trial true, the ad area is hidden and the info
        // line mentions the trial.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        PM.putInt(1, app, "is_not_gpa");
        PM.putBoolean("is_trial", true, app);
        s = open();
        assertEquals(GONE, s.findViewById(R.id.ad_area).getVisibility());
        assertTrue(s.infoView.isShown() && s.infoView.getText().toString().contains("trial"));
    }

    @Test
    public void rowsRunTheirActions() {
        SettingsActivity s = open();
        row(s, 0);
        assertNull(ShadowToast.getTextOfLatestToast());
        // Row 0 shows no toast at first; once F_2.a is cleared, the same row shows the
        // could-not-open toast.
        F_2.a = null;
        row(s, 0);
        assertEquals("Could not open the review, try again later", ShadowToast.getTextOfLatestToast());
        // From here on, starting an activity that nothing resolves throws, so rows 1 to 3 show the
        // link toast.
        shadowOf(app).checkActivities(true);
        for (int i = 1; i < 4; i++) {
            ShadowToast.reset();
            row(s, i);
            assertEquals("No app can open this link", ShadowToast.getTextOfLatestToast());
        }
        // Rows 4 and 5 open the privacy policy and the terms page, passed in the url extra, and
        // keep their lower part hidden.
        for (int i = 4; i < 6; i++) {
            assertEquals(GONE, row(s, i).getVisibility());
            assertEquals(s.getString(i == 4 ? R.string.privacy_policy : R.string.tos_url),
                    shadowOf(s).getNextStartedActivity().getStringExtra("url"));
        }
        // Row 6 toggles its lower part: the first click shows it and the second hides it again.
        assertEquals(VISIBLE, row(s, 6).getVisibility());
        assertEquals(GONE, row(s, 6).getVisibility());
    }

    @Test
    public void webPage() {
        UrlOpenActivity u = Robolectric.buildActivity(UrlOpenActivity.class, new Intent(app, UrlOpenActivity.class)
                .putExtra("title", "Terms").putExtra("url", "https://a.example/")).setup().get();
        ShadowWebView web = shadowOf(u.webView);
        assertEquals("Terms", u.titleView.getText().toString());
        assertEquals("https://a.example/", web.getLastLoadedUrl());
        // A link followed in the page loads in the same WebView, so the last loaded URL becomes
        // the new one.
        web.getWebViewClient().shouldOverrideUrlLoading(u.webView, "https://b.example/");
        assertEquals("https://b.example/", web.getLastLoadedUrl());
        // Progress below 100 shows a ProgressDialog with the percentage, and progress of 100
        // dismisses it.
        web.getWebChromeClient().onProgressChanged(u.webView, 40);
        ProgressDialog d = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Loading 40%", shadowOf(d).getMessage().toString());
        web.getWebChromeClient().onProgressChanged(u.webView, 100);
        assertFalse(d.isShowing());
    }

    @Test
    public void billingStartsUntilPurchased() {
        for (int i = 0; i < 3; i++) {
            F_2.a = null;
            // lcl_onetime is false for i of 0 and 1 and true for 2. F_2.a is expected to be set
            // after opening only in the first two passes.
            app.getSharedPreferences("lcl_buy", 0).edit().putBoolean("lcl_onetime", i == 2).commit();
            open();
            assertEquals(i < 2, F_2.a != null);
        }
    }
}
