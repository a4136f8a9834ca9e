/*
 * Exercises the licence flow around the locked calculator 2 from Fixtures: the dialog its row
 * opens, the trial the dialog can start, a purchase made through StoreBillingClient's test
 * payment, and how shouldShowPaywall answers for stored trial and purchase keys. Each test seeds
 * and launches the launcher, then reopens the dialog through tap, which leaves the dialog's
 * visible text in s for the assertions. told counts how often the callback installed in n1_2.c
 * runs, and starts at zero in each test's own instance.
 */
package com.brivivo;

import static app.actions.AppActions.*;
import static database.CalcDatabase.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.*;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.Spanned;
import android.widget.TextView;
import com.brivivo.ads.PM;
import com.google.android.gms.internal.measurement.n1_2;
import com.google.android.gms.internal.play_billing.F_2;
import device.DeviceInfo;
import dialogs.LinkSpan;
import java.util.List;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import playbilling.StoreBillingClient;

@RunWith(RobolectricTestRunner.class)
public class LicenceTest {
    TorqueCalculator a;
    String s;
    int told;

    @Before
    public void start() {
        F_2.a = null;
        n1_2.c = () -> told++;
        Fixtures.seed(RuntimeEnvironment.getApplication());
        a = Fixtures.launch();
    }

    @After
    public void unpaid() {
        // The test payment switch is static, so it is turned off after every test to keep one
        // test's payment from reaching the next.
        StoreBillingClient.setTestPayment(false);
    }

    List row() {
        // Reads calculator 2's row afresh on each call, so values written by a purchase are seen.
        return getInstance(a).query("google_app_measurement_local_stamp", CALC_ROW_COLUMNS, CALC_ROW_TYPES, "i", List.of("2")).get(0);
    }

    Dialog tap(List row) {
        // A null row opens the licence dialog directly instead of through a calculator row. Either
        // way, delayed tasks are run so the dialog exists before it is fetched.
        if (row == null) a.appActions.showDialogIfConnected(a, null, false, false);
        else showAdThenOpen(a, row);
        runUiThreadTasksIncludingDelayedTasks();
        var d = ShadowDialog.getLatestDialog();
        s = Fixtures.screenText(d.getWindow().getDecorView());
        return d;
    }

    String opened() {
        return shadowOf(a).getNextStartedActivity().getExtras().toString();
    }

    @Test
    public void lockedRowShowsDialog() {
        var d = tap(row());
        TextView terms = d.findViewById(R.id.license_termsofservice);
        // DOTALL lets .* span lines, so the pattern fixes only the order: a 250+ line, the group
        // name on its own line, the price line, then the trial text.
        assertTrue(s, d.isShowing() && s.matches("(?s).*250\\+.*\nMechanics\n.*\\$5\\.99 only\n.*Start trial.*"));
        Spanned t = (Spanned) terms.getText();
        for (LinkSpan l : t.getSpans(0, 99, LinkSpan.class)) {
            l.onClick(terms);
            // Each link in the terms text opens a screen whose title extra starts with the 14
            // characters from the link's start.
            assertTrue(opened().contains("title=" + t.subSequence(t.getSpanStart(l), t.getSpanStart(l) + 14)));
        }
        // With no active network the same tap shows a toast instead of the dialog.
        shadowOf(a.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        showAdThenOpen(a, row());
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void trialCardStartsTrial() {
        var d = tap(row());
        d.findViewById(R.id.action_card).performClick();
        assertFalse(d.isShowing());
        assertTrue(PM.readTime(a, "trial_begin", 0) > 0);
        showAdThenOpen(a, row());
        assertTrue(opened().contains("position=2"));
        // 86400000 ms is one day, so the stored trial start moves three days back. The next tap
        // must then show the expired dialog and start nothing.
        PM.putLong(a, "trial_begin", PM.readTime(a, "trial_begin", 0) - 3 * 86400000L);
        assertTrue(tap(row()).isShowing());
        assertTrue(s, s.contains("expired."));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void purchaseUnpaidUntilTestPays() {
        var d = tap(row());
        PM.setFlag("trial_started", true, a);
        // A trial begun 1 ms after the epoch is long over. With test payment still off, the second
        // dialog's action card must leave F_2.h false, keep told at most 1 and open nothing.
        PM.putLong(a, "trial_begin", 1);
        PM.putInt(1, a, "introductory_period");
        tap(row()).findViewById(R.id.action_card).performClick();
        idleMainLooper();
        assertFalse(F_2.h(a) || told > 1);
        assertNull(shadowOf(a).getNextStartedActivity());
        StoreBillingClient.setTestPayment(true);
        // Once payment is on, the continue card on the first dialog is clicked. The test then
        // expects that dialog closed, F_2.h true, told at 3 and calculator 2 opened.
        d.findViewById(R.id.continue_card).performClick();
        idleMainLooper();
        assertFalse(d.isShowing());
        assertTrue(F_2.h(a) && told == 3 && opened().contains("position=2"));
        assertEquals(0, row().get(9));
        tap(null).findViewById(R.id.textview1).performClick();
        assertTrue(s, s.startsWith("You own"));
        assertTrue(opened().contains("orderhistory"));
        // Clearing the lcl_buy preferences and calling n1_2.N must still leave F_2.h true.
        a.getSharedPreferences("lcl_buy", 0).edit().clear().commit();
        n1_2.N(a);
        idleMainLooper();
        assertTrue(F_2.h(a));
    }

    @Test
    public void mailsCarryDevice() {
        for (Intent c : new Intent[] {createFeedbackIntent(a), createErrorReportIntent("x")}) {
            assertTrue(((Intent) c.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT)
                    .contains(DeviceInfo.describe()));
        }
    }

    @Test
    public void accessRule() {
        PM.putInt(1, a, "introductory_period");
        PM.putInt(3, a, "trial_days");
        // Step: key, +/- flag or =0 int, access expected.
        for (String t : ("session_activity+0 onetime_purchased+1 introductory_period=0 subscribed+1 subscribed-0"
                + " trial_started+1 trial_days=0").split(" ")) {
            // For session_activity+0, k is session_activity, op is '+' and the expected access is
            // the final 0. For introductory_period=0, that int is set to 0 and no access is
            // expected, even though onetime_purchased is still set.
            String k = t.substring(0, t.length() - 2);
            char op = t.charAt(k.length());
            if (op == '=') PM.putInt(0, a, k);
            else PM.setFlag(k, op == '+', a);
            assertEquals(t, t.endsWith("1"), shouldShowPaywall(a));
        }
    }

    @Test
    public void trialBoundaries() {
        // end lies 30 days before now, matching trial_days of 30, so a trial begun at end has just
        // run out.
        long now = System.currentTimeMillis(), end = now - 30 * 86400000L;
        PM.setFlag("trial_started", true, a);
        PM.putInt(30, a, "trial_days");
        PM.putLong(a, "trial_begin", now - 30000);
        tap(null);
        // 720 hours minus the 30 s already used leaves 719 h 59 min 30 s, shown as 719:59.
        assertTrue(s, s.contains("\n719:59 left"));
        PM.putLong(a, "trial_begin", end + 5000);
        // Five seconds before the end access still holds; at the exact end it no longer does.
        assertTrue(shouldShowPaywall(a));
        PM.putLong(a, "trial_begin", end);
        assertFalse(shouldShowPaywall(a));
        tap(null);
        assertTrue(s, s.contains("expired.\n\nPurchase"));
    }
}
