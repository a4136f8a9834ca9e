/*
 * Drives the launcher TorqueCalculator through clicks and back presses. It checks what the
 * fragment container, the drawer, toasts and started activities show. click pairs every tap with
 * an idle of the main looper, and shown reads the container's visible text. Tests seed Fixtures
 * before start when the screen should list groups, while startWithoutGroups and drawerItems start
 * empty to reach the empty and no-calculator cases.
 */
package com.brivivo;

import static android.view.View.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.*;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.*;
import com.brivivo.ads.PM;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

/** The main screen, run as a user would. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    Application app = RuntimeEnvironment.getApplication();

    TorqueCalculator start() {
        return Fixtures.launch();
    }

    /**
     * Idling after each click runs the work the click posts, so the assertions see its result.
     */
    static void click(View v) {
        v.performClick();
        idleMainLooper();
    }

    static String shown(Activity a) {
        return Fixtures.screenText(a.findViewById(R.id.fragment_container));
    }

    @Test // the main screen without groups
    public void startWithoutGroups() {
        TorqueCalculator a = start();
        assertTrue(PM.config == app && PM.instance == app);
        assertEquals(VISIBLE, a.emptyView.getVisibility());
        assertEquals(VISIBLE, a.downloadView.getVisibility());
        click(a.downloadView);
        assertEquals("Wait...Downloading Calculators !", ShadowToast.getTextOfLatestToast());
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // A launcher created while offline hides the download button.
        assertEquals(GONE, Robolectric.setupActivity(TorqueCalculator.class).downloadView.getVisibility());
    }

    @Test
    public void groupOpensItsCalculators() {
        Fixtures.seed(app);
        TorqueCalculator a = start();
        click(a.recyclerView.getChildAt(0));
        // The group header comes first, then each calculator's name followed by its group name.
        assertEquals("Mechanics\nForce\nMechanics\nWork\nMechanics\n", shown(a));
        ViewGroup list = a.findViewById(R.id.calculator_list);
        // Child 1 is Work, which is locked in Fixtures, so it starts no activity. Force starts the
        // calculator screen with position 1.
        click(list.getChildAt(1));
        assertNull(shadowOf(a).getNextStartedActivity());
        click(list.getChildAt(0));
        assertEquals("1", shadowOf(a).getNextStartedActivity().getStringExtra("position"));
        a.getOnBackPressedDispatcher().onBackPressed();
        idleMainLooper();
        assertEquals("", shown(a));
    }

    @Test
    public void savedAndRecentLists() {
        Fixtures.seed(app);
        PM.putString(app, "likelist", "['2','1']");
        PM.putString(app, "recent", "['1']");
        TorqueCalculator a = start();
        click(a.findViewById(R.id.nav_saved));
        // Saved entries follow the order of likelist, so Work, listed first, comes before Force.
        assertEquals("Saved calculators\nWork\nMechanics\nForce\nMechanics\n", shown(a));
        a.getOnBackPressedDispatcher().onBackPressed();
        click(a.findViewById(R.id.nav_recent));
        assertEquals("Recent calculators\nForce\nMechanics\n", shown(a));
    }

    @Test // computeScroll: the frame ending the drawer's slide
    public void drawerItems() {
        TorqueCalculator a = start();
        click(a.findViewById(R.id.btn_menu));
        // A second of looper time lets the opening slide run out before its last frame is forced.
        idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        a.drawerLayout.computeScroll();
        assertTrue(a.drawerLayout.isDrawerVisible(Gravity.START));
        int[] ids = {R.id.nav_settings, R.id.nav_history, R.id.nav_rate, R.id.nav_share};
        String[] seen = {"Settings", "History", "details?id=com.brivivo", "SEND"};
        for (int i = 0; i < 4; i++) {
            click(a.findViewById(ids[i]));
            Intent n = shadowOf(a).getNextStartedActivity();
            // Each expected string is searched for in the intent's URI plus its extras, because
            // some items carry it in the action or data and others in extras.
            assertTrue((n.toUri(0) + n.getExtras()).contains(seen[i]));
        }
        // With activity checking on, starting an activity that nothing resolves throws, so the
        // mail items fall back to their toast. The licence item instead reports that there are no
        // calculators yet.
        shadowOf(app).checkActivities(true);
        for (int id : new int[]{R.id.nav_feedback, R.id.nav_error_report, R.id.nav_suggest, R.id.nav_licence}) {
            ShadowToast.reset();
            click(a.findViewById(id));
            assertEquals(id == R.id.nav_licence ? "No calculators yet, try again later" : "No e-mail app found",
                    ShadowToast.getTextOfLatestToast());
        }
        Fixtures.seed(app);
        // The test waits until the launcher has groups and is no longer busy; only then does the
        // licence item open the dialog.
        Fixtures.waitFor(() -> !a.isBusy() && !a.groupList.isEmpty());
        click(a.findViewById(R.id.nav_licence));
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing() && d.findViewById(R.id.action_card) != null);
    }

    @Test
    public void exitDialog() {
        TorqueCalculator a = start();
        for (int step = 0; step < 4; step++) {
            a.getOnBackPressedDispatcher().onBackPressed();
            Dialog d = ShadowDialog.getLatestDialog();
            assertTrue(d.isShowing());
            // Step 1 pushes the recorded back-press time 3000 ms into the past, so its back key on
            // the dialog only closes the dialog. In step 2 the key comes right after the press,
            // and the activity finishes while the dialog is still up.
            a.backPressedTime -= step == 1 ? 3000 : 0;
            // Steps 0 and 3 use the dialog's buttons: cancel keeps the activity running, confirm
            // finishes it.
            if (step % 3 == 0) {
                d.findViewById(step == 0 ? R.id.exit_cancel : R.id.exit_confirm).performClick();
            } else {
                d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            }
            assertEquals(step == 2, d.isShowing());
            assertEquals(step > 1, a.isFinishing());
            // Step 2 finished the activity, so a fresh launcher is started for the confirm step.
            a = step == 2 ? start() : a;
        }
    }

    @Test
    public void historyShowsSavedResults() {
        Fixtures.seed(app);
        database.CalcDatabase.getInstance(app).saveHistory("1", "Force = 6 N");
        database.CalcDatabase.getInstance(app).saveHistory("2", "Work = 2 J");
        HistoryActivity h = Robolectric.setupActivity(HistoryActivity.class);
        String text = Fixtures.screenText(h.listView);
        // The newest entry comes first: the list opens with Work and ends with Force's saved
        // result text.
        assertTrue(text, text.startsWith("Work\n") && text.endsWith("\nForce = 6 N\n"));
    }

    @Test
    public void broadcastsUpdateTheScreen() {
        TorqueCalculator a = start();
        Fixtures.seed(app);
        View banner = a.findViewById(R.id.adWrapper);
        banner.setVisibility(VISIBLE);
        // The launcher was started before seeding, yet once the looper idles its group list holds
        // the seeded group. The banner broadcast carrying false hides a banner that was visible.
        app.sendBroadcast(new Intent("ACTION_BANNER").putExtra("banner", false));
        idleMainLooper();
        assertEquals(1, a.recyclerView.getAdapter().getItemCount());
        assertEquals(GONE, banner.getVisibility());
    }
}
