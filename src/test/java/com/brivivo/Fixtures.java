/*
 * Seeds the app's database with one group, two calculators and one unit family, parsed by Gson
 * from single-quoted JSON, and provides the helpers the screen tests share. A test calls seed, and
 * resetAds where ad statics matter, before it launches or builds an activity, because the screens
 * read the database as they start. waitFor drives the Robolectric main looper while worker threads
 * finish their work. screenText turns a view tree into newline-separated text that tests match
 * against exact strings.
 */
package com.brivivo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import com.brivivo.ads.AdManager;
import com.brivivo.ads.PM;

import database.CalcDatabase;

/** Test data written through the app's own CalcDatabase, and small view helpers. */
public final class Fixtures {

    /** Group 1 with its related calculators 1 and 2. */
    public static final String GROUPS = "[{'i':1,'n':'Mechanics','g':'Force and motion','r':['1','2']}]";

    /**
     * Calculator 1 (free): force = mass x acceleration; the mass takes the units of family 1; two
     * of the three values are needed and the mass must be above zero. Calculator 2 (locked): work.
     */
    public static final String CALCULATORS = "["
            + "{'i':'1','n':'Force','g':'1','c':'Physics','l':0,'ig':'','f':'a=b*c;b=a/c;c=a/b','s':{"
            + "'description':'.2','category':'Physics','groupId':'1','fx':'f','variables':["
            + "{'title':'Force','type':0,'role':1},"
            + "{'title':'Mass','type':13,'role':1,'unitType':1},"
            + "{'title':'Acceleration','type':0,'role':1}],"
            + "'conditions':[{'type':1,'vars':[0,1,2],'count':'2'},"
            + "{'function':'b<=0','message':'The mass must be above zero'}]}},"
            + "{'i':'2','n':'Work','g':'1','c':'Physics','l':1,'ig':'','f':'a=b*c','s':{"
            + "'groupId':'1','variables':[{'title':'Work','type':0,'role':2},"
            + "{'title':'Force','type':0},{'title':'Distance','type':0}]}}]";

    /** Unit family 1: kilogram (the base), gram, and a pound given as a script factor. */
    public static final String UNITS = "[{'u':1,'f':1,'n':'kilogram','s':'kg','c':'1'},"
            + "{'u':2,'f':1,'n':'gram','s':'g','c':'0.001'},"
            + "{'u':3,'f':1,'n':'pound','s':'lb','c':'45359237/100000000'}]";

    private Fixtures() {
    }

    /** Writes the groups, both calculators and the units. */
    public static void seed(Context context) {
        // Gson's default parsing accepts the single-quoted JSON in the constants; the unchecked
        // casts only give the parsed results the list types the insert methods take.
        Gson mapper = new Gson();
        CalcDatabase db = CalcDatabase.getInstance(context);
        db.insertCalculators((List<TorqueCalculatorModel>) mapper.fromJson(CALCULATORS,
                new TypeToken<List<TorqueCalculatorModel>>() {}.getType()), "");
        // Unit rows go in as plain maps under the units table name, with the keys as written in
        // UNITS.
        db.insertRecords((List<Map<String, Object>>) mapper.fromJson(UNITS,
                new TypeToken<List<Map<String, Object>>>() {}.getType()), "units");
        db.insertGroups((List<TorqueCalculatorGroupModel>) mapper.fromJson(GROUPS,
                new TypeToken<List<TorqueCalculatorGroupModel>>() {}.getType()));
    }

    /** Clears the ad state that statics keep from an earlier test, as a new process starts with none. */
    public static void resetAds() {
        // Statics outlive a single test within the run, unlike in a new process, so each one the
        // ad code keeps is cleared by hand.
        AdManager.instance = null;
        AdManager.adsRemoved = AdManager.pendingShow = AdManager.rewardLoaded = false;
        AdManager.adLevel = 0;
        PM.adInitializer = null;
    }

    /** Starts the launcher on a fresh install and waits until its start-up has applied the served settings. */
    public static TorqueCalculator launch() {
        // setupActivity drives create, start and resume, but the launcher's start-up finishes
        // later. The test polls for the session_started marker and then idles once more to run
        // what start-up posted last.
        TorqueCalculator activity = Robolectric.setupActivity(TorqueCalculator.class);
        waitFor(() -> PM.getString(activity, "st", "").contains("session_started"));
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Runs the main looper until the condition holds (worker threads post their results to it, some
     * with a delay), moving its clock on by the time slept.
     */
    public static void waitFor(BooleanSupplier condition) {
        // The five-second deadline is wall-clock time, because the looper clock is moved on
        // separately. A condition that already holds returns at once without running the looper.
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            // Each pass runs the tasks due within the next 5 ms of looper time, then sleeps 5 ms
            // of real time so worker threads can post. Before the deadline this allows up to about
            // a thousand passes.
            ShadowLooper.idleMainLooper(5, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The visible text of a view tree, one line per TextView, in layout order. */
    public static String screenText(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A view that is not VISIBLE, whether INVISIBLE or GONE, drops out together with its whole
        // subtree, so hidden rows never reach the text.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // EditTexts and buttons are TextViews too, so typed values and button labels appear; empty
        // text adds no blank line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        // Children are visited in index order, giving a depth-first listing in which a parent's
        // own text comes before its children's.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
