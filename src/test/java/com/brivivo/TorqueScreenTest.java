/*
 * Works the calculator screen Torque through its input rows: typing, calculating, unit and choice
 * popups, date and time pickers, the more menu, the table and the formula screen. Beside Fixtures'
 * data, seed adds calculators 3 and 4 from CALC and two cells of table1. open starts Torque for a
 * calculator id; v, s and in reach a row's views by adapter position. calc presses calculate and
 * waits for a given condition, and pick taps an item in a row's popup. Results are checked on
 * screen, in the history table and in the input adapter's maps.
 */
package com.brivivo;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.view.*;
import android.widget.*;
import androidx.recyclerview.widget.RecyclerView;
import com.brivivo.ads.PM;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import database.CalcDatabase;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.BooleanSupplier;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

/** The calculator screen (Torque) as a user works it: Fixtures' calculator 1 (Force) and 3 below. */
@RunWith(RobolectricTestRunner.class)
public class TorqueScreenTest {
    /**
     * Calculator 3 computes Root as the square root of Length. Its split unit expands Length into
     * two fields, by a*100 and a*0.01. Choosing Square hides variable 5, and two of its conditions
     * share group 2. Calculator 4 relates speed, distance and time. Its feet-and-inches distance
     * unit splits metres into whole feet and inches with the first two formulas and joins them
     * back with the third.
     */
    static final String CALC = "[{'i':'3','n':'Widgets','l':0,'ig':'gear','f':'b=sqrt(a)','s':{'description':'Try it','fx':'-',"
            + "'groupId':'1','table':{'enabled':true},'variables':[{'title':'Length','unitType':2,'options':[{'name':'metre',"
            + "'symbol':'m','factor':1},{'name':'split','symbol':'cm','factor':1,'multiple':true,'formulas':['a*100','a*0.01']}]},"
            + "{'title':'Root','type':0,'role':2,'tableRows':[[1,1]]},{'title':'Shape','type':4,'choices':['Round','Square'],'hides':[[],['5']]},"
            + "{'title':'Colour','type':5,'choices':['Red','Blue'],'icons':['x']},{'title':'Day','type':18,'mode':1},"
            + "{'title':'Hour','type':22}],'conditions':[{'function':'a>1000','message':'Too long'},"
            + "{'type':1,'vars':[0],'count':'1','group':2,'message':'No length'},{'type':4,'vars':[4],'count':'0','group':2}]}},"
            + "{'i':'4','n':'Speed','l':0,'ig':'','f':'a=b/c;b=a*c;c=b/a','s':{'groupId':'1','variables':[{'title':'Speed','role':1},"
            + "{'title':'Distance','role':1,'unitType':3,'options':[{'name':'metre','symbol':'m','factor':1},{'name':'feet and inches',"
            + "'symbol':'ft in','factor':1,'multiple':true,'formulas':['floor(a/0.3048)','(a/0.3048-floor(a/0.3048))*12','a*0.3048+b*0.0254']},"
            + "{'name':'kilometre','symbol':'km','factor':1000}]},{'title':'Time','role':1,'unitType':4,'options':[{'name':'second','symbol':'s','factor':1},{'name':'minute','symbol':'min','factor':60}]}]}}]";
    /**
     * Row view ids: the value field, the unit label that opens the unit popup, and the picker text
     * of choice, date and time rows.
     */
    static final int E = R.id.et_value, U = R.id.tv_unit, P = R.id.tv_pick;
    Application app;

    @Before
    public void seed() {
        app = RuntimeEnvironment.getApplication();
        // Ad statics are cleared first so none carry over from an earlier test.
        Fixtures.resetAds();
        Fixtures.seed(app);
        Gson m = new Gson();
        CalcDatabase.getInstance(app).insertCalculators((List) m.fromJson(CALC, new TypeToken<List<TorqueCalculatorModel>>() {}.getType()), "");
        // Cell 1_1 starts at 0 with formula a*3 and is recomputed when calculator 3 is calculated;
        // cell 0_0 is a plain label.
        CalcDatabase.getInstance(app).insertRecords((List) m.fromJson("[{'r':0,'c':0,'v':'Cell'},{'r':1,'c':1,'v':'0','f':'a*3'}]",
                new TypeToken<List<Map<String, Object>>>() {}.getType()), "table1");
    }

    Torque open(String id) {
        Torque t = Robolectric.buildActivity(Torque.class, new Intent(app, Torque.class).putExtra("position", id)).setup().get();
        // Polls until the input list and the related-calculator list both have children, since
        // they fill in after setup returns.
        Fixtures.waitFor(() -> t.rv_input.getChildCount() > 0 && t.rv_calc.getChildCount() > 0);
        return t;
    }

    static TextView v(Torque t, int row, int id) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so callers
        // only pass rows already on screen.
        return t.rv_input.findViewHolderForAdapterPosition(row).itemView.findViewById(id);
    }

    static String s(Torque t, int row, int id) {
        return v(t, row, id).getText().toString();
    }

    static void in(Torque t, int row, String text) {
        v(t, row, E).setText(text);
    }

    static void calc(Torque t, BooleanSupplier done) {
        t.btn_calculate.performClick();
        Fixtures.waitFor(done);
        ShadowLooper.idleMainLooper();
    }

    static BooleanSupplier says(String text) {
        // Matches the latest alert by message prefix. An earlier alert with the same text would
        // satisfy it at once, which is why one test resets the shadow first.
        return () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith(text);
    }

    List<List<Object>> history() {
        return CalcDatabase.getInstance(app).query("history", new String[]{"t"}, new int[]{2}, null, null);
    }

    void pick(Torque t, int row, int id, int item) {
        v(t, row, id).performClick();
        ShadowLooper.idleMainLooper();
        ((RecyclerView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.spinner)).getChildAt(item).performClick();
        ShadowLooper.idleMainLooper(200, MILLISECONDS);
    }

    @Test
    public void opensTitleDescriptionImageInputsAndRecent() {
        open("1");
        Torque t = open("3");
        String screen = Fixtures.screenText(t.getWindow().getDecorView());
        // Title and description come first, then each row's label and unit, where m is Length's
        // first option.
        assertTrue(screen, screen.startsWith("Widgets\nTry it\nLength\nm\nRoot\n"));
        assertTrue(((ViewGroup) t.findViewById(R.id.ll_calc)).getChildAt(0) instanceof util.CalcImageView);
        assertEquals(6, t.rv_input.getChildCount());
        assertEquals(View.GONE, t.iv_fx.getVisibility());
        // Recent lists the newest first: 3 was opened after 1.
        assertEquals(Arrays.asList("3", "1"), PM.getList(app, "recent"));
    }

    @Test
    public void calculateFillsOutputsAndSavesHistory() {
        Torque t = open("1");
        in(t, 0, "10");
        in(t, 2, "5");
        calc(t, () -> history().size() == 1);
        // Force 10 and acceleration 5 leave the mass empty, so b=a/c gives 10/5 = 2.
        assertEquals("2", s(t, 1, E));
        // The history entry lists each value followed by its unit symbol where it has one,
        // separated by commas.
        assertEquals("10 ,2 kg ,5 ", history().get(0).get(1));
    }

    @Test
    public void calculateMarksBadInputAndShowsFailedConditions() {
        Torque t = open("1");
        in(t, 0, "1.2.3");
        // An unparsable number stops the run before any calculation, so the test waits for
        // isClicked to drop back and then reads the row's error text.
        calc(t, () -> !t.isClicked);
        assertEquals("Enter a valid number", s(t, 0, R.id.tv_error));
        in(t, 0, "10");
        // One value of three fails the count-2 condition, and a negative mass then fails the b<=0
        // condition; none of these runs reaches history.
        calc(t, says("Enter Minimum 2 values"));
        in(t, 1, "-1");
        calc(t, says("The mass must be above zero"));
        assertEquals(0, history().size());
    }

    @Test
    public void conditionGroupFailsOnlyWhenAllHoldAndNaNIsReported() {
        Torque t = open("3");
        // With Length empty, the group 2 conditions report No length.
        calc(t, says("No length"));
        in(t, 0, "-1");
        // sqrt(-1) is NaN and is reported as impossible; an input of 4 gives Root 2 and the first
        // history entry.
        calc(t, says("Calculation is not Possible, change Input values"));
        in(t, 0, "4");
        calc(t, () -> history().size() == 1);
        assertEquals("2", s(t, 1, E));
        Torque f = open("1");
        in(f, 0, "0");
        in(f, 2, "0");
        // Resetting the alert shadow keeps the earlier identical message from satisfying the wait.
        // Solving the mass as 0/0 gives NaN, so history stays at one entry.
        ShadowAlertDialog.reset();
        calc(f, says("Calculation is not Possible, change Input values"));
        assertEquals(1, history().size());
    }

    @Test
    public void resetClearsEveryInput() {
        Torque t = open("1");
        in(t, 0, "10");
        in(t, 2, "5");
        RecyclerView.Adapter old = t.rv_input.getAdapter();
        t.btn_reset.performClick();
        // Reset installs a new adapter, so the test waits for the adapter instance to change.
        Fixtures.waitFor(() -> t.rv_input.getAdapter() != old);
        ShadowLooper.idleMainLooper();
        assertEquals("[, , ]", t.inputAdapter.DataMap.values().toString());
        assertEquals("", s(t, 0, E) + s(t, 2, E));
    }

    @Test
    public void unitPopupConvertsBothWaysAndIsRemembered() {
        Torque t = open("1");
        in(t, 1, "2");
        pick(t, 1, U, 1);
        // Gram has factor 0.001, so 2 kg shows as 2000.0 g, and reopening calculator 1 keeps gram
        // as the chosen unit.
        assertEquals("2000.0 g", s(t, 1, E) + " " + s(t, 1, U));
        assertEquals("g", s(open("1"), 1, U));
        // A long press on the unit returns the row to kilograms and converts 2000.0 g back to 2.0.
        v(t, 1, U).performLongClick();
        ShadowLooper.idleMainLooper(200, MILLISECONDS);
        assertEquals("2.0 kg", s(t, 1, E) + " " + s(t, 1, U));
    }

    @Test
    public void multipleUnitExpandsIntoFieldRowsAndBack() {
        Torque t = open("3");
        in(t, 0, "1.25");
        pick(t, 0, U, 1);
        // After expansion two rows map to variable 0, one per split field, and every later
        // variable moves down one row; SubDataIndexMap tells the two fields apart.
        assertEquals("[0, 0, 1, 2, 3, 4, 5]", t.inputAdapter.DataIndexMap.values().toString());
        assertEquals("[0, 1, 0, 0, 0, 0, 0]", t.inputAdapter.SubDataIndexMap.values().toString());
        // 1.25 m gives 1.25*100 = 125.0 and 1.25*0.01 = 0.0125, and the second row is labelled
        // Length (2).
        assertEquals("Length (2) 125.0 0.0125", s(t, 1, R.id.tv_label) + " " + s(t, 0, E) + " " + s(t, 1, E));
        pick(t, 0, U, 0);
        assertEquals("[0, 1, 2, 3, 4, 5]", t.inputAdapter.DataIndexMap.values().toString());
        // Switching back to metre collapses the list to six rows and restores the original 1.25.
        assertEquals("1.25", s(t, 0, E));
    }

    @Test
    public void expandedMultipleUnitSolvesAndSwitchesBack() {
        Torque t = open("4");
        in(t, 1, "10");
        in(t, 2, "4");
        pick(t, 1, U, 1);
        // 10 m is about 32.81 feet. floor gives 32 in this row, and the next row gets the
        // remaining 0.81 of a foot as inches.
        assertEquals("32.0 ft in", s(t, 1, E) + " " + s(t, 1, U));
        calc(t, () -> history().size() == 1);
        // With the distance entered in feet and inches the speed is still 10/4 = 2.5.
        assertEquals("2.5", s(t, 0, E));
        pick(t, 4, U, 1);
        // 4 s with the minute factor of 60 is 4/60, shown rounded as 0.0666666666667.
        assertEquals("0.0666666666667 min", s(t, 4, E) + " " + s(t, 4, U));
        pick(t, 1, U, 2);
        // Picking kilometre collapses the split rows; 10 m at factor 1000 is 0.01 km.
        assertEquals("0.01 km", s(t, 1, E) + " " + s(t, 1, U));
        calc(t, () -> history().size() == 2);
        // Solved again in kilometres and minutes, the speed stays 2.5.
        assertEquals("2.5", s(t, 0, E));
        pick(t, 1, U, 1);
        // Back in feet and inches, the inches row shows the full remainder, 9.700787401574814,
        // without rounding.
        assertEquals("32.0 9.700787401574814", s(t, 1, E) + " " + s(t, 2, E));
        pick(t, 1, U, 0);
        assertEquals("[0, 1, 2]", t.inputAdapter.DataIndexMap.values().toString());
        // Metre restores three rows and the original 10.0.
        assertEquals("10.0 m", s(t, 1, E) + " " + s(t, 1, U));
    }

    @Test
    public void choicePopupsStoreTheChosenIndex() {
        Torque t = open("3");
        pick(t, 2, P, 1);
        pick(t, 3, P, 1);
        assertEquals("Square Blue", s(t, 2, P) + " " + s(t, 3, P));
        // Square, choice 1 of Shape, hides variable 5 through its hides list, while variable 4
        // stays shown.
        assertTrue(t.inputAdapter.getInvisibleState(5) && !t.inputAdapter.getInvisibleState(4));
        // DataMap keeps the Colour index as 1, and the Shape choice reads 1 under the key
        // Widgets,2, that is calculator name and variable index.
        assertEquals("1 1", t.inputAdapter.DataMap.get(3) + " " + PM.getString(app, "Widgets,2", ""));
    }

    @Test
    public void dateAndTimePickersStoreTheChosenValue() {
        Torque t = open("3");
        v(t, 4, P).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        v(t, 5, P).performClick();
        TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
        d.updateTime(7, 30);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The time shows in 12-hour form with AM, and the date uses a day, month-name, year
        // pattern.
        assertEquals(new SimpleDateFormat("dd MMM yyyy").format(new Date()) + " 07:30 AM", s(t, 4, P) + " " + s(t, 5, P));
        Calendar midnight = Calendar.getInstance();
        midnight.set(midnight.get(Calendar.YEAR), midnight.get(Calendar.MONTH), midnight.get(Calendar.DATE), 0, 0, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        // The Day value is kept as text holding the local midnight of the chosen day in epoch
        // milliseconds.
        assertEquals("" + midnight.getTimeInMillis(), t.inputAdapter.DataMap.get(4));
    }

    @Test
    public void moreMenuTogglesSavedAndSharesResults() {
        Torque t = open("1");
        in(t, 0, "10");
        for (String title : new String[]{"Save Calculator", "Remove From SaveList"}) {
            t.iv_more.performClick();
            MenuItem item = ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.remove_save);
            assertEquals(title, item.getTitle());
            shadowOf(ShadowPopupMenu.getLatestPopupMenu()).getOnMenuItemClickListener().onMenuItemClick(item);
            // The first pass saves calculator 1, after which the menu offers removal; the second
            // pass removes it.
            assertEquals(title.startsWith("S"), PM.getList(app, "likelist").contains("1"));
        }
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.share_result));
        Intent share = shadowOf(t).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Only the entered force goes into the shared text, under the calculator name.
        assertEquals("Force\nForce : 10\n", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void relatedTapOpensThatCalculator() {
        Torque t = open("3");
        t.rv_calc.getChildAt(0).performClick();
        Intent next = shadowOf(t).getNextStartedActivity();
        // The first related row is calculator 1, which opens as a new Torque with position 1.
        assertEquals(Torque.class.getName() + "1", next.getComponent().getClassName() + next.getStringExtra("position"));
    }

    @Test
    public void tableCellsAreRecomputedShownAndSaved() {
        Torque t = open("3");
        View table = t.findViewById(R.id.ll_table);
        assertEquals("Cell\n0\n", Fixtures.screenText(table));
        in(t, 0, "2");
        calc(t, () -> history().size() == 1);
        // Length 2 makes cell 1_1's a*3 give 6.0, which is shown and also stored under key 1_1.
        assertEquals("Cell\n6.0\n", Fixtures.screenText(table));
        assertEquals("6.0", CalcDatabase.getInstance(app).getCells(null, "table1").get("1_1").value);
    }

    @Test
    public void fxOpensTheFormulaScreen() {
        Torque t = open("1");
        t.iv_fx.performClick();
        FxActivity f = Robolectric.buildActivity(FxActivity.class, shadowOf(t).getNextStartedActivity()).setup().get();
        String screen = Fixtures.screenText(f.getWindow().getDecorView());
        // The formula screen lists each formula of f on its own line and shows the mass's unit as
        // name and symbol.
        assertTrue(screen, screen.contains("a=b*c\nb=a/c\nc=a/b") && screen.contains("Mass") && screen.contains("Unit: kilogram -kg"));
    }

    @Test
    public void backButtonsFinishTheScreen() {
        Torque t = open("1");
        t.iv_back.performClick();
        // Both the back icon and the system back finish the screen.
        assertTrue(t.isFinishing());
        t = open("1");
        t.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(t.isFinishing());
    }

    @Test
    public void calculationConvertsInputsAndOutputsByTheChosenUnit() {
        // Unit index 2 of Mass, the pound, is chosen for calculator 1 before it opens.
        PM.putString(app, "Force,1", "2");
        Torque t = open("1");
        in(t, 0, "10");
        in(t, 2, "5");
        calc(t, () -> history().size() == 1);
        // The solved mass of 2 kg shows in pounds: 2 divided by the pound factor 0.45359237 is
        // 4.4092452437.
        assertEquals("4.4092452437", s(t, 1, E));
        in(t, 0, "");
        in(t, 1, "1");
        in(t, 2, "2");
        calc(t, () -> history().size() == 2);
        // A mass of 1 lb is 0.45359237 kg, and times an acceleration of 2 it gives a force of
        // 0.90718474.
        assertEquals("0.90718474", s(t, 0, E));
    }
}
