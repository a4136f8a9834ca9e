/*
 * Robolectric tests of the ad flow on the main and calculator screens. Each test starts from reset
 * ad state and seeded data. It then drives the screens through PM settings, JSON ad settings, the
 * network state and the main looper.
 */
package com.brivivo;

import static android.view.View.*;
import static com.brivivo.ads.AdManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Robolectric.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.content.*;
import android.net.*;
import com.brivivo.ads.*;
import com.facebook.shimmer.ShimmerFrameLayout;
import mobileads.InterstitialAd;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;
import rewarded.RewardAd;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    Context c = RuntimeEnvironment.getApplication();

    @Before
    public void reset() {
        // Static ad state such as adLevel, progressDialog and instance persists between tests, so
        // it is reset first.
        Fixtures.resetAds();
        Fixtures.seed(c);
    }

    @Test
    public void startUpTaskBranches() {
        PM.putBoolean("blockUser", true, c);
        var a = setupActivity(TorqueCalculator.class);
        // A blocked user ends with blocked_user at 0 and no ad initializer.
        Fixtures.waitFor(() -> PM.getInt(-1, c, "blocked_user") == 0);
        assertNull(PM.adInitializer);
        PM.putBoolean("blockUser", false, c);
        PM.putString(c, "first_load_id", "x");
        PM.putString(c, "st", "{'ad_level':2}");
        new TorqueCalculatorTask(a, 1).run();
        // Online, the task rewrites st, leaving ad level 1 and 3 trial days.
        Fixtures.waitFor(() -> PM.getString(c, "st", "").contains("\"ad_level\":1"));
        assertTrue(adLevel == 1 && PM.getInt(0, c, "trial_days") == 3);
        PM.putString(c, "st", "{'ad_level':2,'trial_days':4}");
        // With no active network, the stored st values are used as they are: level 2 and 4 trial
        // days.
        shadowOf(c.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        new TorqueCalculatorTask(a, 1).run();
        assertTrue(adLevel == 2 && PM.getInt(0, c, "trial_days") == 4);
    }

    @Test
    public void mainAdDialogFollowsSettings() throws Exception {
        var m = getInstance(c);
        PM.putInt(1, c, "app_open_count");
        // The app has been opened once, and the history-screen count is 1 with its flag set.
        m.applyAppSettings(new JSONObject("{'count_ad_history_screen':1,'no_ad_history_screen':true}"));
        Fixtures.launch();
        var d = ShadowDialog.getLatestDialog();
        assertNotNull(d.findViewById(R.id.adContainer));
        // The dialog is built with an ad container but is not shown.
        assertFalse(d.isShowing());
        PM.putString(c, "st", "{'ads_removed':true}");
        m.useCachedConfig();
        shadowOf(c.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        setupActivity(TorqueCalculator.class);
        // With ads removed and no network, no new dialog is made, so the latest one is still the
        // first.
        assertSame(d, ShadowDialog.getLatestDialog());
    }

    @Test
    public void mainBannerShimmersThenHides() {
        var a = setupActivity(TorqueCalculator.class);
        a.bannerReceiver.onReceive(a, new Intent().putExtra("banner", true));
        ShimmerFrameLayout shimmer = a.findViewById(R.id.shimmerFrameLayout);
        assertTrue(shimmer.isShimmerStarted());
        // Idling the looper runs the posted banner work, which hides the wrapper and stops the
        // shimmer.
        idleMainLooper();
        assertEquals(GONE, a.findViewById(R.id.adWrapper).getVisibility());
        assertFalse(shimmer.isShimmerStarted());
    }

    @Test
    public void torqueBannerAndFullScreenAds() throws Exception {
        var t = buildActivity(Torque.class, new Intent(c, Torque.class).putExtra("position", "1")).setup().get();
        Fixtures.waitFor(() -> t.inputAdapter != null);
        var ads = t.findViewById(R.id.ads);
        assertEquals(GONE, ads.getVisibility());
        ads.setVisibility(VISIBLE);
        getInstance(c).applyAdSettings(new JSONObject("{'banner':true}"));
        idleMainLooper();
        // Even with the banner on, the ad view is gone once the looper has run.
        assertEquals(GONE, ads.getVisibility());
        ads.setVisibility(VISIBLE);
        getInstance(c).applyAdSettings(new JSONObject("{'ads_removed':true,'banner':true}"));
        idleMainLooper();
        assertEquals(GONE, ads.getVisibility());
        adsRemoved = false;
        var fx = t.findViewById(R.id.iv_fx);
        // With ads no longer removed and before adLevel is raised, the fx icon opens FxActivity at
        // once.
        fx.performClick();
        assertTrue(shadowOf(t).getNextStartedActivity().toString().contains("FxActivity"));
        adLevel = 1;
        // A screen built at level 1 does not show the progress dialog while it loads.
        var next = buildActivity(Torque.class, new Intent(c, Torque.class).putExtra("position", "1")).setup().get();
        Fixtures.waitFor(() -> next.inputAdapter != null);
        assertFalse(ShadowDialog.getShownDialogs().contains(progressDialog));
        fx.performClick();
        assertTrue(progressDialog.isShowing());
        // At level 1 the tap shows the progress dialog first, and the activity starts only after
        // the looper runs.
        assertNull(shadowOf(t).getNextStartedActivity());
        idleMainLooper();
        assertFalse(progressDialog.isShowing());
        assertNotNull(shadowOf(t).getNextStartedActivity());
        instance.rewardAd = new RewardAd();
        rewardLoaded = true;
        // With a reward ad loaded, the tap starts the activity without waiting.
        fx.performClick();
        assertNotNull(shadowOf(t).getNextStartedActivity());
        instance.interstitialAd = new InterstitialAd();
        t.getOnBackPressedDispatcher().onBackPressed();
        // A back press with an interstitial set finishes the screen and clears the interstitial.
        assertTrue(t.isFinishing() && instance.interstitialAd == null);
    }
}
