/*
 * onCreate counts app opens, wires the drawer entries to TorqueCalculatorClickListener codes and
 * shows the loading view. It then starts three pieces of work: seeding (task 0) and task 1 on the
 * cached thread pool, and loadGroups on the calling thread. The seeding and loadingGroups flags
 * are written from worker and UI threads, hence volatile, and together make isBusy. The update
 * receivers are registered in onStart and unregistered in onStop, so they only receive while the
 * screen is started. The pool is shut down in onDestroy.
 */
package com.brivivo;

import app.actions.AppActions;

import android.app.Dialog;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.activity.OnBackPressedCallback;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivivo.adapters.GroupAdapter;
import com.brivivo.ads.PM;

import compat.ContextHelper;

import database.CalcDatabase;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The launcher screen: the calculator groups, the start drawer, the calculator lists shown in
 * {@code fragment_container} and the exit dialog. While started it listens for the "text" update
 * ({@code "ACTION_UPDATE"}: the number of groups the database holds) and the banner update
 * ({@code "ACTION_BANNER"}).
 */
public class TorqueCalculator extends TemplateActivity {

    /** When the exit dialog was last shown; a second back within 2 s of it ends the app. */
    public long backPressedTime;

    public DrawerLayout drawerLayout;

    public AppActions appActions;

    /** Set by drawer code 8 (no view is wired to it). */
    public boolean unlockTapped;

    /** The rows of the {@code groups} table shown in the list. */
    public ArrayList groupList = new ArrayList();

    public boolean dialogShown;

    public Gson jsonMapper;

    public View loadingView;

    public RecyclerView recyclerView;

    public View emptyView;

    public View downloadView;

    public GroupAdapter groupAdapter;

    /** True while seeding (TorqueCalculatorTask 0) runs. */
    volatile boolean seeding;

    /** True from the start of loadGroups until the groups are on screen. */
    volatile boolean loadingGroups;

    /**
     * A cached pool starts a thread per task when none is idle, so seeding and task 1 run side by
     * side.
     */
    final ExecutorService worker = Executors.newCachedThreadPool();

    /**
     * Code 0 handles the "text" update and code 1 the banner; each receiver is registered under
     * its own action in onStart.
     */
    final UpdateReceiver textReceiver = new UpdateReceiver(this, 0);

    final UpdateReceiver bannerReceiver = new UpdateReceiver(this, 1);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The count is reloaded on every creation, but only a fresh start (no saved state) adds
        // one. A rotation or recreation therefore does not count as another open.
        PM.appOpenCount = PM.getInt(0, this, "app_open_count");
        if (savedInstanceState == null) {
            PM.appOpenCount++;
            PM.putInt(PM.appOpenCount, this, "app_open_count");
        }
        setContentView(R.layout.activity_torque_calculator);
        appActions = new AppActions();

        drawerLayout = findViewById(R.id.drawer_layout);
        recyclerView = findViewById(R.id.group_list);
        loadingView = findViewById(R.id.loading_view);
        emptyView = findViewById(R.id.empty_view);
        downloadView = findViewById(R.id.download_view);

        findViewById(R.id.btn_menu).setOnClickListener(new TorqueCalculatorClickListener(this, 0));
        findViewById(R.id.nav_saved).setOnClickListener(new TorqueCalculatorClickListener(this, 10));
        findViewById(R.id.nav_recent).setOnClickListener(new TorqueCalculatorClickListener(this, 17));
        findViewById(R.id.nav_history).setOnClickListener(new TorqueCalculatorClickListener(this, 15));
        findViewById(R.id.nav_licence).setOnClickListener(new TorqueCalculatorClickListener(this, 16));
        findViewById(R.id.nav_settings).setOnClickListener(new TorqueCalculatorClickListener(this, 14));
        findViewById(R.id.nav_rate).setOnClickListener(new TorqueCalculatorClickListener(this, 4));
        // 18 has no case of its own: the listener's default branch shares the app.
        findViewById(R.id.nav_share).setOnClickListener(new TorqueCalculatorClickListener(this, 18));
        findViewById(R.id.nav_feedback).setOnClickListener(new TorqueCalculatorClickListener(this, 11));
        findViewById(R.id.nav_error_report).setOnClickListener(new TorqueCalculatorClickListener(this, 12));
        findViewById(R.id.nav_suggest).setOnClickListener(new TorqueCalculatorClickListener(this, 13));

        // Task 5 runs on the UI thread first, then seeding starts again on the pool.
        downloadView.setOnClickListener(v -> {
            new TorqueCalculatorTask(this, 5).run();
            startSeeding();
        });

        // The callback is created enabled and tied to this activity's lifecycle, so every back
        // press goes to onBackKey.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                onBackKey();
            }
        });

        // The loading view is made visible before any work starts; task 2 later shows the groups.
        loadingView.setVisibility(View.VISIBLE);
        startSeeding();
        worker.execute(new TorqueCalculatorTask(this, 1));
        // Called directly, so its database query runs on the main thread during onCreate.
        loadGroups(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ContextHelper.registerReceiver(this, textReceiver, new IntentFilter("ACTION_UPDATE"));
        ContextHelper.registerReceiver(this, bannerReceiver, new IntentFilter("ACTION_BANNER"));
    }

    @Override
    protected void onStop() {
        // These must pair with the registrations in onStart: unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(textReceiver);
        unregisterReceiver(bannerReceiver);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // shutdown lets queued and running tasks finish but refuses new ones.
        worker.shutdown();
        super.onDestroy();
    }

    /** Runs TorqueCalculatorTask 0 on a worker thread; it loads the groups itself when it seeds. */
    void startSeeding() {
        // Set before the task is queued, so isBusy is already true before a worker picks it up.
        seeding = true;
        worker.execute(() -> {
            try {
                new TorqueCalculatorTask(this, 0).run();
            } finally {
                seeding = false;
            }
        });
    }

    /** Reads the {@code groups} rows into groupList and a new adapter, then shows them (task 2). */
    public void loadGroups(TorqueCalculator activity) {
        // Raised before the query, so isBusy stays true through both the read and the display.
        activity.loadingGroups = true;
        // groupList and the adapter are replaced, not updated, on every load.
        activity.groupList = CalcDatabase.getInstance(activity).query("groups", new String[]{"i", "n", "g"}, new int[]{0, 2, 2}, null, null);
        activity.groupAdapter = new GroupAdapter(activity, activity.groupList, 0);
        // Task 2 runs on the UI thread, and only after it has run is loadingGroups cleared.
        // Example: a call from a worker keeps isBusy true until the posted task finishes.
        activity.runOnUiThread(() -> {
            new TorqueCalculatorTask(activity, 2).run();
            activity.loadingGroups = false;
        });
    }

    /** True while the groups load or seeding runs. */
    public boolean isBusy() {
        return loadingGroups || seeding;
    }

    public void closeDrawer() {
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    /** The arguments of the saved list: the ids stored under "likelist". */
    public Bundle createArguments() {
        // Uses the same "list" key as handleMenuShortcut, with "likelist" in place of "recent".
        Bundle bundle = new Bundle();
        bundle.putString("list", "likelist");
        return bundle;
    }

    /** Shows the recent list: the ids stored under "recent". */
    public void handleMenuShortcut() {
        Bundle bundle = new Bundle();
        bundle.putString("list", "recent");
        appActions.showFragment(CalculatorFragment.newInstance(bundle), this);
    }

    /** Back: a calculator list on the back stack closes first, otherwise the exit dialog shows. */
    void onBackKey() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // An open calculator list is popped first, so back steps out of it before the exit dialog
        // can appear.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
            return;
        }
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_exit);
        // Confirm goes to DispatchingClickListener code 0; cancel only dismisses the dialog.
        dialog.findViewById(R.id.exit_confirm).setOnClickListener(new DispatchingClickListener(this, 0, dialog));
        dialog.findViewById(R.id.exit_cancel).setOnClickListener(new DismissClickListener(dialog, 1));
        dialog.setOnKeyListener(new BackPressKeyListener(this, dialog));
        // Recorded just before the dialog shows, so the 2 s window counts from the moment it
        // appears.
        backPressedTime = System.currentTimeMillis();
        dialog.show();
    }
}
