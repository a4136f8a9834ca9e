/*
 * Seeds Fixtures and starts the launcher through the full create-to-resume sequence. It then lays
 * the group list out on a 1080 by 1920 screen, prints the window's visible text, and checks that
 * the one seeded group, Mechanics, is listed.
 */
package com.brivivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Starts the launcher the way Android does and prints what its screen shows (the README's start command). */
@RunWith(RobolectricTestRunner.class)
public class TorqueCalculatorStartTest {

    @Test
    public void launcherShowsItsGroups() {
        Fixtures.seed(org.robolectric.RuntimeEnvironment.getApplication());
        TorqueCalculator activity = Robolectric.buildActivity(TorqueCalculator.class).setup().get();
        ShadowLooper.idleMainLooper();

        RecyclerView groups = activity.findViewById(R.id.group_list);
        // Measuring and laying out the list by hand makes the RecyclerView bind its rows before
        // the text is read.
        groups.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        groups.layout(0, 0, 1080, 1920);
        String screen = Fixtures.screenText(activity.getWindow().getDecorView());
        System.out.println("---- TorqueCalculator shows ----\n" + screen + "--------");

        assertEquals(View.VISIBLE, groups.getVisibility());
        assertEquals(1, groups.getAdapter().getItemCount());
        assertTrue(screen, screen.contains("Mechanics"));
    }
}
