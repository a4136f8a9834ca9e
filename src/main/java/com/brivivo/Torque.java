/*
 * Runs one calculator screen, chosen by the "position" extra. onCreate reads the calculator's row
 * from CalcDatabase and builds a Calculator, then loads units and the input list on background
 * threads; setUnitList fills each variable's options and range tables, and getList and setAdapter
 * show the rows. All input state lives in inputAdapter's maps: DataMap per variable, plus the row
 * maps DataIndexMap, SubDataIndexMap, FunDataMap and errorList, which changeUnit rebuilds when a
 * variable switches between plain and multi-part units. calculateIt snapshots the inputs into
 * dataMap1, validates them, checks the calculator's conditions and then repeatedly evaluates
 * output formulas until they fill or 50 rounds pass. It writes results back, recomputes table
 * cells and saves a history line. The static call* methods let the helper callback and runnable
 * classes reach private members.
 */
package com.brivivo;

import app.actions.AppActions;

import alerts.ErrorRunnable;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.activity.OnBackPressedDispatcher;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BannerReceiver;
import base.BaseActivity;

import app.billing.BillingCallbacks;

import com.google.android.gms.internal.measurement.n1_2;
import com.brivivo.adapters.InputAdapter;
import com.brivivo.adapters.InputChangeListener;
import com.brivivo.adapters.PopupAdapter;
import com.brivivo.adapters.RelatedAdapter;
import com.brivivo.ads.AdCallback;
import com.brivivo.ads.AdManager;
import com.brivivo.ads.OnAdCancelHandler;
import com.brivivo.ads.OnAdDismissHandler;
import com.brivivo.ads.PM;
import com.tsongkha.spinnerdatepicker.DatePicker;

import compat.ContextHelper;
import androidx.core.content.ContextCompat;

import database.CalcDatabase;

import dialogs.DialogHelper;

import expression.Expression;

import function.CustomFunction;

import com.google.gson.Gson;

import listeners.DatePickerListener;

import model.CalcVariable;
import model.Calculator;
import model.VariableOption;

import parser.ExpressionParser;

import picker.SpinnerDatePickerDialog;

import range.ExclusiveEndpoint;
import range.InclusiveEndpoint;
import range.NegativeInfinity;
import range.PositiveInfinity;
import range.RangeEndpoint;
import range.ValueRange;

import rewarded.RewardAd;

import runners.RelatedRunnable;

import table.TableRow;

import tasks.ResetRunnable;


import util.CalcImageView;
import util.ExpressionUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

public class Torque extends BaseActivity {
    /**
     * Log tag at first; applyImage replaces it with the calculator title, which then becomes the
     * screen title and the "title" extra sent to FxActivity.
     */
    static String TAG = "Torque";
    /**
     * Bound to the main looper, so anything setRelated posts runs on the UI thread whatever thread
     * calls it.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    Button btn_calculate, btn_reset;
    ImageView iv_more, iv_back, iv_fx;
    RecyclerView rv_input, rv_calc;
    InputAdapter inputAdapter;
    CalcDatabase instance;
    /**
     * Count that deleteVar lowers by one for each deleted variable.
     */
    int totalRuntimeVar = 0;
    LinearLayout ll_calculate, ll_reset, ll_empty;
    ProgressBar progress_bar;
    /**
     * Calculator id: "x0" until onCreate reads the "position" extra. It is the key for the
     * calculator query, the recent list, the save list and the history entry.
     */
    String calcPosition = "x0";
    TextView tv_title;
    CustomFunction customFunction;
    /**
     * Shared message buffer: setEnterAnyList and calculateIt fill it and fetchAndShowError shows
     * its text, so each of them starts it fresh with a new builder.
     */
    StringBuilder Error;
    /**
     * Used both as the title of every error dialog and as the error text set on the calculate
     * button.
     */
    String error = "Error";
    LinearLayout ll_related;
    /**
     * Value lists of the range tables, keyed by table index followed by segment number; the "-1"
     * key is a marker that saveStoreList has already run.
     */
    Map<String, ArrayList<Double>> storeList;
    /**
     * Range pieces for the same keys as storeList; getReturn and getValue look ranges up here by
     * those keys.
     */
    Map<String, ArrayList<ValueRange>> storeRange;
    /**
     * True while calculateIt is running; every early return in the calculation and in checkError
     * sets it back to false.
     */
    boolean isClicked;
    /**
     * The one progress dialog shared by unit changes, reset, loading and errors; the
     * create-or-reuse blocks only build a new one when none is showing.
     */
    Dialog loadDialog;
    /**
     * Snapshot of input values by variable index, built fresh by each calculateIt and then updated
     * with results; restoreResults and setDataAll use it afterwards, so they need a calculation to
     * have run first.
     */
    Map<Integer, String> dataMap1;
    Map<Integer, Object> tableMap = new LinkedHashMap<>();
    CalcTableView tableView;
    InputChangeListener onChangeListener;
    /**
     * Starts at 2 and saveStoreList sets it to the number of segment starts in the 'v' field;
     * getResult has its own local of the same name.
     */
    int colSize = 2;
    /**
     * The calculator on screen; nearly every method reads its variables, conditions and flags.
     */
    Calculator calca;
    /**
     * Rows of the "grp" query, set by loadRelated and read by showRelated to decide whether the
     * related section shows.
     */
    ArrayList<List<Object>> list;
    
    /**
     * Registered in onStart and unregistered in onStop, so it only receives broadcasts while the
     * screen is started.
     */
    private final BroadcastReceiver bannerReceiver = new BannerReceiver(3, this);
    /**
     * Kept in a field so that its own Cancel button and onTimeCancel can dismiss the dialog that
     * is currently open.
     */
    TimePickerDialog timePickerDialog;

    /**
     * Static bridges for the helper classes: each forwards its arguments to the private method of
     * the same role, and the ones whose target takes a boolean pass false.
     */
    public static void callShowRelated(Torque torque, RelatedAdapter adapter) {
        torque.showRelated(adapter);
    }

    public static void callLoadUnits(Torque torque, Calculator calc) {
        torque.loadUnits(calc);
    }

    public static void callFxClicked(Torque torque) {
        torque.onFxClicked(false);
    }

    public static void callRefreshDateItem(Torque torque, int position) {
        torque.refreshDateItem(position);
    }

    public static void callBackAdClosed(Torque torque) {
        torque.onBackAdClosed(false);
    }

    public static void callErrorConfirmed(Torque torque) {
        torque.onErrorConfirmed();
    }

    public static void callSetRelated(Torque torque) {
        torque.setRelated();
    }

    public static void callDateSet(Torque torque, int position, DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        torque.onDateSet(position, view, year, monthOfYear, dayOfMonth);
    }

    public static void callRestoreData(Torque torque, Map values, Dialog dialog) {
        torque.restoreData(values, dialog);
    }

    public static void callRefreshTimeItem(Torque torque, int position) {
        torque.refreshTimeItem(position);
    }

    public static void callVariableDeleted(Torque torque) {
        torque.onVariableDeleted();
    }

    public static void callShowPopupAt(View view, Point[] p, PopupWindow popupWindow, int offsetX, int offsetY) {
        showPopupAt(view, p, popupWindow, offsetX, offsetY);
    }

    public static void callApplyImage(Torque torque, Calculator calc) {
        torque.applyImage(calc);
    }

    public static void callOpenRelated(Torque torque, RelatedAdapter adapter, int position, View view) {
        torque.openRelated(adapter, position, view);
    }

    public static void callApplyColumnWidth(Torque torque, TableRow row) {
        torque.applyColumnWidth(row);
    }

    public static void callPopupItemClick(Torque torque, PopupWindow popupWindow, int i, int t, int id, View v) {
        torque.onPopupItemClick(popupWindow, i, t, id, v);
    }

    public static void callShowLoading(Torque torque) {
        torque.showLoading();
    }

    public static void callErrorCancelled(Torque torque) {
        torque.onErrorCancelled();
    }

    public static void callResetClick(Torque torque, View view) {
        torque.onResetClick(view);
    }

    public static void callGetList(Torque torque) {
        torque.getList();
    }

    public static void callItemClicked(Torque torque, int index, int position, int viewType) {
        torque.onItemClicked(index, position, false, viewType);
    }

    public static void callSetAdapter(Torque torque) {
        torque.setAdapter();
    }

    public static void callErrorDismissed(Torque torque, Dialog dialog) {
        torque.onErrorDismissed(dialog);
    }

    public static void callBackClick(Torque torque, View view) {
        torque.onBackClick(view);
    }

    public static void callShowErrorDialog(Torque torque, String title, String msg, Dialog dialog) {
        torque.showErrorDialog(title, msg, dialog);
    }

    public static void callTimeCancel(Torque torque, DialogInterface dialog, int which) {
        torque.onTimeCancel(dialog, which);
    }

    public static void callResetAll(Torque torque) {
        torque.resetAll();
    }

    public static void callRefreshErrorItem(Torque torque, int pos) {
        torque.refreshErrorItem(pos);
    }

    public static void callHideLoading(Torque torque) {
        torque.hideLoading();
    }

    public static void callRestoreResults(Torque torque) {
        torque.restoreResults();
    }

    public static void callRebuildAdapter(Torque torque, boolean keepData, Dialog dialog) {
        torque.rebuildAdapter(keepData, dialog);
    }

    public static void callRefreshInvalidItem(Torque torque, int position) {
        torque.refreshInvalidItem(position);
    }

    public static void callMoreClick(Torque torque, View view) {
        torque.onMoreClick(view);
    }

    public static boolean callIsEmptyValue(Map.Entry entry) {
        return isEmptyValue(entry);
    }

    public static void callApplyTableRow(Torque torque, TableRow row) {
        torque.applyTableRow(row);
    }

    public static void callOpenFx(Torque torque, Intent intent) {
        torque.openFx(intent, false);
    }

    public static void callLoadRelated(Torque torque) {
        torque.loadRelated();
    }

    /**
     * Returns checkCondition's number: 1 or 0 for the comparison codes, or the computed value for
     * codes 26 to 28.
     */
    public static double callCheckCondition(Torque torque, int cond, String leftVal, String rightVal, Map dataMap) {
        return torque.checkCondition(cond, leftVal, rightVal, dataMap);
    }

    /**
     * Goes to the varargs overload, where only condition code -1 can return true.
     */
    public static boolean callCheckValueList(Torque torque, int cond, String value, double[] values) {
        return torque.checkCondition(cond, value, values);
    }

    /**
     * Leaving the screen is routed through the back ad; finish happens in onBackAdClosed, not
     * here.
     */
    public void back() {
        AdManager.getInstance(this).showBackAd(this, new ChangeCallback(this, 4));
    }

    /**
     * Runs the text through the JavaScript engine found under "js"; calculateIt uses a true result
     * to mean the condition is met and an error must be shown. Only ScriptException is caught
     * (giving false), and the result is cast to Boolean.
     */
    public boolean checkFunctionValid(String fun) {
        ScriptEngineManager engineManager = new ScriptEngineManager();
        ScriptEngine engine = engineManager.getEngineByName("js");
        try {
            Object result = engine.eval(fun);
            return ((Boolean) result);
        } catch (ScriptException e) {
            n1_2.logHandled(Torque.this, "Torque", e);
            return false;
        }
    }

    /**
     * Product in a long, returned as a double; any number below 2 gives 1, e.g. 5 gives 120. Past
     * 20 the long product overflows.
     */
    public double factorial(int number) {
        long result = 1;
        for (int factor = 2; factor <= number; factor++) {
            result *= factor;
        }
        return result;
    }

    /**
     * Same product in an int, so 13 and above overflow; 0 and negatives give 1.
     */
    public static int fact(int number) {
        int result = 1;
        for (int factor = 1; factor <= number; factor++) {
            result *= factor;
        }
        return result;
    }

    /**
     * Index of the first ASCII letter: "3.5kg" gives 3, and text with no letter gives -1.
     */
    public int findFirstLetterPosition(String input) {
        for (Integer i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                return i;
            }
        }
        return -1;
    }

    /**
     * An empty entry counts as 0. A missing entry makes isEmpty throw, and text that is not a
     * number makes parseDouble throw.
     */
    public double getFromMap1(int position) {
        if (dataMap1.get(position).isEmpty()) {
            return 0;
        } else {
            return Double.parseDouble(dataMap1.get(position));
        }
    }

    /**
     * Numbers come back with the fraction cut off toward zero ("7.9" gives "7", "-2.5" gives
     * "-2"). Text that is not a number comes back unchanged. A missing entry reaches parseDouble
     * as null, which throws NullPointerException; that is not the caught exception, so it passes
     * to the caller.
     */
    public String getFromMap1Empty(int position) {
        String input = dataMap1.get(position);
        try {
            Double.parseDouble(input);
        } catch (NumberFormatException e) {
            return input;
        }
        input = String.valueOf((int) Double.parseDouble(input));
        return input;
    }

    /**
     * Used by setUnitList for unit factors written as a division; the engine's result is turned to
     * text, and any ScriptException gives "1", which leaves that unit with factor 1.
     */
    public String getFunctionResult(String fun) {
        ScriptEngineManager engineManager = new ScriptEngineManager();
        ScriptEngine engine = engineManager.getEngineByName("js");
        try {
            return String.valueOf(engine.eval(fun));
        } catch (ScriptException e) {
            n1_2.logHandled(Torque.this, "Torque", e);
        }
        return "1";
    }

    public Dialog getLoadDialog() {
        return loadDialog;
    }

    /**
     * Combines the rows of a multi-part value into one number with the option's last formula. The
     * i-th variable of that formula is bound under ExpressionUtils.variableName(i), not under its
     * own name. Its value is part SubDataIndexMap(position + i) of the "_"-separated data of row
     * position + i. So position must be the first row of the group, and the rows must not be
     * collapsed yet. Parse or evaluate failures give "0", but a bad number in the loop throws to
     * the caller.
     */
    public String getManyToOne(VariableOption option, int position) {
        StringBuilder expValue = new StringBuilder("");
        String enterAny = (String) option.formulas.get(option.formulas.size() - 1);
        Map<String, Double> expressionValues = new LinkedHashMap<>();
        String[] dynamicVars = ExpressionUtils.extractVariables(enterAny, false);
        for (int i = 0; i < dynamicVars.length; i++) {
            String val = inputAdapter.getData(inputAdapter.DataIndexMap.get(position + i), true);
            expressionValues.put(ExpressionUtils.variableName(i),
                    Double.parseDouble(val.split("_")[inputAdapter.SubDataIndexMap.get(position + i)]));
        }
        try {
            ExpressionParser parser1 = new ExpressionParser(enterAny);
            Collections.addAll(parser1.variables, dynamicVars);
            Expression expression1 = parser1.build();
            expression1.setVariables(expressionValues);
            expValue.append(expression1.evaluate());
        } catch (Exception ex) {
            expValue.append("0");
        }
        return String.valueOf(expValue);
    }

    /**
     * Splits one value into parts, one per formula of the option, in order. The i-th variable of
     * each formula reads DataMap at (the variable index of row position) + i. A formula that fails
     * to parse or evaluate gives "0.0" for its part; changeUnit joins the parts with "_".
     */
    public String[] getOneToMany(VariableOption option, int position) {
        String[] result = new String[option.formulas.size()];
        for (int k = 0; k < option.formulas.size(); k++) {
            String enterAny = (String) option.formulas.get(k);
            String[] dynamicVars = ExpressionUtils.extractVariables(enterAny, true);
            Map<String, Double> expressionValues = new LinkedHashMap<>();
            for (int i = 0; i < dynamicVars.length; i++) {
                expressionValues.put(dynamicVars[i],
                        Double.valueOf(inputAdapter.DataMap.get(inputAdapter.DataIndexMap.get(position) + i)));
            }
            double res = 0;
            try {
                ExpressionParser parser1 = new ExpressionParser(enterAny);
                Collections.addAll(parser1.variables, dynamicVars);
                Expression expression1 = parser1.build();
                expression1.setVariables(expressionValues);
                res = expression1.evaluate();
            } catch (Exception ex) {
                n1_2.logHandled(Torque.this, "Torque", ex);
            }
            result[k] = String.valueOf(res);
        }
        return result;
    }

    /**
     * Trial division up to the whole part of the square root, e.g. 9 stops at 3 and gives false.
     * For 0, 1 and negative numbers the loop never runs, so they give true.
     */
    public boolean isPrime(int number) {
        boolean prime = true;
        for (int factor = 2; factor <= (int) Math.sqrt(number); factor++) {
            if (number % factor == 0) {
                prime = false;
                break;
            }
        }
        return prime;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Views and listeners are set up first, then the calculator is read and its loading
        // threads started; the list stays hidden behind the progress bar until setAdapter runs.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.torque_layout);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.blue));
        
        tv_title = findViewById(R.id.tv_title);
        rv_input = findViewById(R.id.rv_input);
        rv_calc = findViewById(R.id.rv_calc);
        ll_calculate = findViewById(R.id.ll_calculate);
        ll_reset = findViewById(R.id.ll_reset);
        btn_calculate = findViewById(R.id.btn_calculate);
        btn_reset = findViewById(R.id.btn_reset);
        iv_more = findViewById(R.id.iv_more);
        iv_fx = findViewById(R.id.iv_fx);
        iv_back = findViewById(R.id.iv_back);
        progress_bar = findViewById(R.id.progress_bar);
        ll_empty = findViewById(R.id.ll_empty);
        ll_related = findViewById(R.id.ll_related);
        
        // Both range maps start empty for each screen, so saveStoreList's "-1" marker only covers
        // this instance.
        storeRange = new LinkedHashMap<>();
        storeList = new LinkedHashMap<>();
        
        iv_more.setVisibility(View.VISIBLE);
        
        View adView = findViewById(R.id.ads);
        AdManager.getInstance(this).loadBanner(this, adView);
        
        iv_back.setOnClickListener(view -> back());
        OnBackPressedDispatcher onBackPressedDispatcher = getOnBackPressedDispatcher();
        // Registers the back-press handling with the dispatcher.
        androidx.fragment.app.AppBackPressedCallback backCallback = new androidx.fragment.app.AppBackPressedCallback(1, this, true);
        onBackPressedDispatcher.addCallback(backCallback);
        
        // Without extras calcPosition stays "x0" and the recent list is not updated; extras with
        // no "position" key make it null.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            calcPosition = extras.getString("position");
            setRecent();
        }
        // Kept so that getList and rebuildAdapter give every new adapter the same change listener.
        onChangeListener = new ChangeCallback(this, 0);
        
        instance = new CalcDatabase(Torque.this);
        List<String> selectionArgs = new ArrayList<>();
        selectionArgs.add(String.valueOf(calcPosition));
        // Reads the calculator's row; values sit at the odd indexes in the order of the requested
        // columns. An empty result makes get(0) throw here, and nothing catches it.
        List<Object> list = instance.query("google_app_measurement_local_stamp", new String[]{"n", "s", "ig", "f"}, new int[]{2, 2, 2, 2}, "i", selectionArgs)
                .get(0);
        
        Calculator cal = new Calculator(Torque.this, String.valueOf(calcPosition), (String) list.get(1), (String) list.get(3), (String) list.get(5),
                (String) list.get(7), true);
        // Title, image and description are applied on the UI thread through CalcLoadRunnable mode
        // 1.
        setImage(cal);
        
        // The calculator's rest is loaded off the UI thread; the same object is kept in calca for
        // everything else.
        new Thread(new CalcLoadRunnable(this, cal, 0)).start();
        calca = cal;
        
        // Shows the progress bar and hides the list until the adapter is ready; setAdapter
        // reverses both.
        progress_bar.setVisibility(View.VISIBLE);
        rv_input.setVisibility(View.GONE);
        
        setFx();
        // Without a table tableView stays null, which applyTableRow checks and refreshColumnWidth
        // avoids by testing the same flag.
        if (calca.table.enabled) {
            loadTable(calca, findViewById(R.id.ll_table));
        }
        
        new Thread(new ActionRunnable(this, 2)).start();
        
        btn_calculate.setOnClickListener(new CalculateClickListener(Torque.this));
        btn_reset.setOnClickListener(new ClickListener(this, 1));
        
        iv_more.setOnClickListener(new ClickListener(this, 2));
        
        new Thread(new ActionRunnable(this, 3)).start();
        
        // Starts the screen's ad load and show, with ChangeCallback mode 1 as its callback.
        AdManager.getInstance(Torque.this).loadAndShow(Torque.this, new ChangeCallback(this, 1));
    }

    /**
     * Fitting a column touches views, so it is posted to the UI thread; without a table there is
     * no view, so nothing is posted.
     */
    public void refreshColumnWidth(TableRow row) {
        if (calca.table.enabled) {
            runOnUiThread(new TableRowRunnable(this, row, 1));
        }
    }

    /**
     * Collapses the rows of a multi-part variable back to one row. A row of the same variable is
     * kept only where its row index equals its variable index, with no formula and part 0. Every
     * other row is copied. Worked case: DataIndexMap {0:0, 1:1, 2:1, 3:1, 4:2} for row 1 gives
     * {0:0, 1:1, 2:2}. All new maps are built first and swapped in at the end, so a failure midway
     * leaves the adapter as it was. DataMap is not touched, and errorList comes back all empty.
     */
    public void removeAllMaps(int dataIndex, VariableOption option) {
        Map<Integer, String> tempFunDataMap = new LinkedHashMap<>();
        Map<Integer, Integer> tempDataIndexMap = new LinkedHashMap<>();
        Map<Integer, Integer> tempSubDataIndexMap = new LinkedHashMap<>();
        ArrayList<String> tempErrorList = new ArrayList<>();
        try {
            int x = inputAdapter.DataIndexMap.get(dataIndex);
            int count = 0;
            for (int i = 0; i < inputAdapter.DataIndexMap.size(); i++) {
                // With a plain option every row is copied, so the call only renumbers the maps and
                // clears errors.
                if (option.multiple && inputAdapter.DataIndexMap.get(i) == x) {
                    if (i != inputAdapter.DataIndexMap.get(i)) {
                        continue;
                    }
                    tempDataIndexMap.put(count, inputAdapter.DataIndexMap.get(i));
                    tempFunDataMap.put(count, "");
                    tempSubDataIndexMap.put(count, 0);
                } else {
                    tempDataIndexMap.put(count, inputAdapter.DataIndexMap.get(i));
                    tempFunDataMap.put(count, inputAdapter.FunDataMap.get(i));
                    tempSubDataIndexMap.put(count, inputAdapter.SubDataIndexMap.get(i));
                }
                tempErrorList.add(count, "");
                count++;
            }
            // When the calculator asks for type updates, every variable becomes type 13 after a
            // collapse (addAllMaps uses 11 after an expansion).
            if (calca.updateTypes) {
                for (int i = 0; i < calca.variables.size(); i++) {
                    ((CalcVariable) calca.variables.get(i)).type = 13;
                }
            }
            inputAdapter.FunDataMap = tempFunDataMap;
            inputAdapter.DataIndexMap = tempDataIndexMap;
            inputAdapter.SubDataIndexMap = tempSubDataIndexMap;
            inputAdapter.errorList = tempErrorList;
        } catch (Exception e) {
            n1_2.logHandled(Torque.this, "Torque", e);
        }
    }

    /**
     * An empty value opens at the current time; otherwise the stored millisecond text is the
     * starting date. The picker is limited to 1900 through 2100 and starts on the stored day; the
     * check against the limits can only fail if those constants change. Any failure, such as text
     * that is not a number, is logged and no dialog opens.
     */
    public void showDatePickerDialog(int position) {
        try {
            String calendar = inputAdapter.getData(position, true);
            if (calendar.isEmpty()) {
                calendar = String.valueOf(System.currentTimeMillis());
            }
            Calendar initialDate = Calendar.getInstance();
            initialDate.setTimeInMillis((long) Double.parseDouble(calendar));
            
            Calendar minDate = new GregorianCalendar(1980, 0, 1);
            Calendar minDate2 = new GregorianCalendar(1900, 0, 1);
            Calendar maxDate = new GregorianCalendar(2100, 0, 1);
            
            DatePickerListener listener = new DatePickerListener(position, Torque.this);
            Calendar minDate1 = new GregorianCalendar(initialDate.get(Calendar.YEAR), initialDate.get(Calendar.MONTH),
                    initialDate.get(Calendar.DAY_OF_MONTH));
            if (maxDate.getTime().getTime() <= minDate2.getTime().getTime()) {
                throw new IllegalArgumentException("Max date is not after Min date");
            }
            SpinnerDatePickerDialog dialog = new SpinnerDatePickerDialog(Torque.this,
                    2131951934, listener, minDate1, minDate2, maxDate);
            dialog.show();
        } catch (Exception e) {
            n1_2.logHandled(Torque.this, "Torque", e);
        }
    }

    /**
     * Builds the drop-down of choices for a row. Choice rows (view type 5) list the variable's
     * first choice list with its icons. Unit rows list "name(symbol)", or the bare name when the
     * symbol is empty or "?". The adapter's listener gets the row and view type, so a pick reaches
     * onMenuClick through onPopupItemClick.
     */
    final void showPopup(View view, int position) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.popup_spinner, null);
        
        RecyclerView spinner = popupView.findViewById(R.id.spinner);
        PopupWindow popupWindow = new PopupWindow(Torque.this);
        popupWindow.setContentView(popupView);
        popupWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setElevation(6.0f);
        popupWindow.setOutsideTouchable(true);
        
        spinner.setLayoutManager(new LinearLayoutManager(this));
        
        int viewType = inputAdapter.getItemViewType(position);
        
        CalcVariable calc = (CalcVariable) inputAdapter.calc1.variables.get(inputAdapter.DataIndexMap.get(position));
        String t = calc.defaultUnit;
        PM.getString(Torque.this, inputAdapter.calc1.title + "," + inputAdapter.DataIndexMap.get(position), String.valueOf(t));
        
        List list1;
        ArrayList list2 = null;
        if (viewType == 5) {
            list1 = (List) ((CalcVariable) calca.variables.get(Torque.this.inputAdapter.DataIndexMap.get(position))).choices.get(0);
            list2 = ((CalcVariable) calca.variables.get(Torque.this.inputAdapter.DataIndexMap.get(position))).icons;
        } else {
            List<String> list3 = new ArrayList<>();
            ArrayList list = ((CalcVariable) calca.variables.get(Torque.this.inputAdapter.DataIndexMap.get(position))).options;
            for (int op = 0; op < list.size(); op++) {
                try {
                    // An option that throws here is logged and left out, so list3.add(op, …) would
                    // then be given an index past the end on the next option.
                    String unit = ((VariableOption) list.get(op)).name + "(" + ((VariableOption) list.get(op)).symbol + ")";
                    if (unit.endsWith("()") || unit.endsWith("(?)")) {
                        unit = ((VariableOption) list.get(op)).name;
                    }
                    list3.add(op, unit);
                } catch (Exception e) {
                    n1_2.logHandled(Torque.this, "Torque", e);
                }
            }
            list1 = list3;
        }
        Map listMap = calc.choices;
        Calculator calc1 = calca;
        PopupAdapter spinnerImageAdapter = new PopupAdapter();
        spinnerImageAdapter.activity = this;
        spinnerImageAdapter.items = list1;
        spinnerImageAdapter.icons = list2;
        spinnerImageAdapter.variable = calc;
        spinnerImageAdapter.choices = listMap != null ? (ArrayList) listMap.get(0) : null;
        spinnerImageAdapter.calculator = calc1;
        spinnerImageAdapter.listener = new PopupItemListener(this, popupWindow, position, viewType);
        spinner.setAdapter(spinnerImageAdapter);
        
        // A background drawable is set on the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        Point[] p = new Point[1];
        // Placement waits for view.post so the anchor is laid out; p receives the anchor's screen
        // point.
        view.post(new PopupShowRunnable(view, p, popupWindow));
    }

    /**
     * Same start rule as the date picker: an empty value opens at the current time. The picker
     * uses a 12-hour display, and a choice goes to onTimeSet with the row.
     */
    public void showTimePickerDialog(int position) {
        
        try {
            String time = (inputAdapter.getData(position, true));
            
            if (time.isEmpty()) {
                time = String.valueOf(System.currentTimeMillis());
            }
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis((long) Double.parseDouble(time));
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            
            timePickerDialog = new TimePickerDialog(this,
                    (view, hourOfDay, minuteOfHour) -> onTimeSet(position, view, hourOfDay, minuteOfHour), hour, minute, false);
            timePickerDialog.setButton(TimePickerDialog.BUTTON_NEGATIVE, "Cancel", (dialog, which) -> {
                if (timePickerDialog != null) {
                    timePickerDialog.dismiss();
                }
            });
            timePickerDialog.show();
        } catch (Exception e) {
            n1_2.logHandled(Torque.this, "Torque", e);
        }
        
    }

    /**
     * Changes a row's unit from the old option to the new option position, and rescales its value.
     * viewType -1 means the old option index is the one stored under "title,variable" (default
     * unit if none); any other value is used as the old index itself. The loading dialog stays up
     * until the rebuild posted at the end, or is dismissed if an exception is caught.
     */
    private void changeUnit(int index, int position, int viewType) {
        Dialog loadDialog1 = getLoadDialog();
        if (loadDialog1 == null || !loadDialog1.isShowing()) {
            loadDialog1 = new Dialog(Torque.this);
            loadDialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            loadDialog1.setContentView(R.layout.progress_dialog);
            loadDialog1.setCancelable(true);
            loadDialog1.setCanceledOnTouchOutside(true);
            loadDialog1.getWindow().setDimAmount(0);
            loadDialog1.show();
        }
        setLoadDialog(loadDialog1);
        
        try {
            CalcVariable c = (CalcVariable) calca.variables.get(inputAdapter.DataIndexMap.get(index));
            int state = c.unitType;
            // Variables with unit type -1 have no unit options, so there is nothing to convert and
            // the method returns here.
            if (state == -1) {
                return;
            }
            int newOp = position;
            VariableOption newOption = (VariableOption) c.options.get(newOp);
            int oldOp = viewType == -1 ? Integer.parseInt(PM.getString(Torque.this,
                    calca.title + "," + inputAdapter.DataIndexMap.get(index), String.valueOf(c.defaultUnit))) : viewType;
            
            VariableOption oldOption = (VariableOption) c.options.get(oldOp);
            String oldOpVal = String.valueOf(oldOption.factor), newOpVal = String.valueOf(newOption.factor);
            boolean isOldMan = oldOption.multiple, isNewMan = newOption.multiple;
            // Example: going from an option with factor 1000 to one with factor 1 gives a ratio of
            // 1000, which calculateValue gets together with the old value.
            double ratio = Double.parseDouble(oldOpVal) / Double.parseDouble(newOpVal);
            // The four branches cover single-to-multiple, multiple-to-single, multiple-to-multiple
            // and single-to-single option changes. The first three rebuild the maps; each stores
            // the unit index in its own order. Each rescales the value once by oldFactor / newFactor.
            if (isNewMan && !isOldMan) {
                // Plain to multi-part: the value is rescaled in the variable's own slot, then
                // split by getOneToMany into parts saved under the row joined by "_". addAllMaps
                // must run last, because getOneToMany still reads the one-row layout.
                checkError(index, index);
                inputAdapter.isFunctionActive = true;
                c.functionActive = true;
                PM.putBoolean(calca.title + "//", true, Torque.this);
                PM.putBoolean(calca.title + "/" + inputAdapter.DataIndexMap.get(index), true, Torque.this);
                
                int vId = inputAdapter.DataIndexMap.get(index);
                inputAdapter.setData(vId, String.valueOf(inputAdapter.calculateValue(
                        Double.parseDouble(inputAdapter.getData(vId, true)), ratio)), false);
                String[] val = getOneToMany(newOption, index);
                inputAdapter.setData(index, String.join("_", val), true);
                
                PM.putString(Torque.this, calca.title + "," + index, String.valueOf(position));
                addAllMaps(newOption);
            } else if (!isNewMan && isOldMan) {
                // Multi-part to plain: the parts are combined with the old option before
                // removeAllMaps collapses the rows that getManyToOne reads from.
                checkError(inputAdapter.DataIndexMap.get(index), inputAdapter.DataIndexMap.get(index));
                inputAdapter.isFunctionActive = false;
                c.functionActive = false;
                PM.putBoolean(calca.title + "//", false, Torque.this);
                PM.putBoolean(calca.title + "/" + inputAdapter.DataIndexMap.get(index), false, Torque.this);
                
                String data = String.valueOf(inputAdapter.calculateValue(Double.parseDouble(getManyToOne(oldOption, index)), ratio));
                removeAllMaps(index, oldOption);
                
                PM.putString(Torque.this, calca.title + "," + index, String.valueOf(position));
                inputAdapter.setData(index, data, true);
            } else if (isNewMan && isOldMan) {
                // Multi-part to multi-part: the old parts are combined and stored first, then
                // split with the new option's formulas. The rows are rebuilt and the new parts
                // replace the combined value.
                checkError(inputAdapter.DataIndexMap.get(index), inputAdapter.DataIndexMap.get(index));
                inputAdapter.isFunctionActive = true;
                c.functionActive = true;
                PM.putBoolean(calca.title + "//", true, Torque.this);
                PM.putBoolean(calca.title + "/" + inputAdapter.DataIndexMap.get(index), true, Torque.this);
                
                String data = String.valueOf(inputAdapter.calculateValue(Double.parseDouble(getManyToOne(oldOption, index)), ratio));
                inputAdapter.setData(index, data, true);
                
                String[] val = getOneToMany(newOption, index);
                removeAllMaps(index, oldOption);
                
                addAllMaps(newOption);
                PM.putString(Torque.this, calca.title + "," + index, String.valueOf(position));
                inputAdapter.setData(index, String.join("_", val), true);
            } else {
                // A plain-to-plain change keeps the rows; the row's variable takes the new value.
                index = inputAdapter.DataIndexMap.get(index);
                // An empty value is not rescaled; only the stored unit index changes, under the
                // variable index key.
                checkError(index, index);
                if (!inputAdapter.getData(index, false).isEmpty()) {
                    double res = inputAdapter.calculateValue(Double.parseDouble(inputAdapter.getData(index, false)),
                            Double.parseDouble(oldOpVal) / Double.parseDouble(newOpVal));
                    String resDbl = String.valueOf(res);
                    inputAdapter.setData(index, resDbl, true);
                }
                PM.putString(Torque.this, calca.title + "," + index, String.valueOf(position));
            }
            // Rebuilding keeps the data, so the rescaled values and the new row maps are what the
            // new adapter shows.
            resetAdapterWhenItemAdded(true, getLoadDialog());
        } catch (Exception e) {
            n1_2.logHandled(Torque.this, "Torque", e);
            dDismiss(getLoadDialog());
        }
    }

    /**
     * b is always false from the bridge, so every click reaches itemClick.
     */
    private void onItemClicked(int index, int position, boolean b, int viewType) {
        if (!b) {
            itemClick(index, position, viewType);
        }
    }

    private void onFxClicked(boolean b) {
        fxOnClick();
    }

    private void onBackClick(View view) {
        back();
    }

    private void onBackAdClosed(boolean b) {
        finish();
    }

    private void onMoreClick(View view) {
        setMoreMenu();
    }

    /**
     * The keyboard is closed and the loading dialog shown before the reset runs on a background
     * thread through ActionRunnable mode 0.
     */
    private void onResetClick(View view) {
        InputAdapter inputAdapter1 = inputAdapter;
        if (inputAdapter1 != null) {
            inputAdapter1.hideKeyboard(this);
        }
        Dialog loadDialog2 = getLoadDialog();
        if (loadDialog2 == null || !loadDialog2.isShowing()) {
            loadDialog2 = new Dialog(Torque.this);
            loadDialog2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            loadDialog2.setContentView(R.layout.progress_dialog);
            loadDialog2.setCancelable(true);
            loadDialog2.setCanceledOnTouchOutside(true);
            loadDialog2.getWindow().setDimAmount(0);
            loadDialog2.show();
        }
        setLoadDialog(loadDialog2);
        
        new Thread(new ActionRunnable(Torque.this, 0)).start();
    }

    /**
     * The reset uses whatever dialog is current; resetIt only rebuilds the adapter when there is
     * one.
     */
    private void resetAll() {
        resetIt(getLoadDialog());
    }

    private void loadUnits(Calculator calc) {
        setUnitList(calc);
    }

    /**
     * Writes values.get(i) into every adapter row. With a null map nothing is written, but the
     * dialog is still dismissed and the list still refreshed; a missing key writes null to that
     * row.
     */
    private void restoreData(Map values, Dialog dialog) {
        for (int i = 0; i < inputAdapter.getItemCount(); i++) {
            if (values != null) {
                inputAdapter.setData(i, (String) values.get(i), true);
            }
        }
        dDismiss(dialog);
        inputAdapter.notifyDataSetChanged();
    }

    /**
     * With keepData the adapter's maps are copied into new maps before the new adapter is built,
     * then handed to it. Without keepData the new adapter starts from its own initial state.
     * Either way it gets the shared change listener and item click listener.
     */
    private void rebuildAdapter(boolean keepData, Dialog dialog) {
        Map<Integer, String> dataMap = new LinkedHashMap<>();
        Map<Integer, String> funDataMap = new LinkedHashMap<>();
        Map<Integer, Integer> dataIndexMap = new LinkedHashMap<>();
        Map<Integer, Integer> subDataIndexMap = new LinkedHashMap<>();
        ArrayList<String> errorList = new ArrayList<>();
        if (keepData) {
            dataMap.putAll(inputAdapter.getDataMap());
            funDataMap.putAll(inputAdapter.FunDataMap);
            dataIndexMap.putAll(inputAdapter.DataIndexMap);
            subDataIndexMap.putAll(inputAdapter.SubDataIndexMap);
            errorList.addAll(inputAdapter.errorList);
        }
        inputAdapter = new InputAdapter(this, calca, calcPosition);
        inputAdapter.setOnChangeListener(onChangeListener);
        if (keepData) {
            inputAdapter.setDataMap(dataMap);
            inputAdapter.FunDataMap = funDataMap;
            inputAdapter.DataIndexMap = dataIndexMap;
            inputAdapter.SubDataIndexMap = subDataIndexMap;
            inputAdapter.errorList = errorList;
        }
        setInputAdapterOnClickListener(calca);
        rv_input.setAdapter(inputAdapter);
        dDismiss(dialog);
    }

    /**
     * Reads the group row for the calculator's groupId. Its value at index 1 is bracketed text:
     * everything between the first character and the first "]" is split on commas. For example,
     * "[12,15]" gives ["12","15"]. The adapter is always handed to the UI thread, even with no
     * rows, so showRelated can hide the section.
     */
    private void loadRelated() {
        RelatedAdapter adapter = new RelatedAdapter(Torque.this, 0);
        ArrayList args = new ArrayList<>();
        args.add(calca.groupId);
        list = CalcDatabase.getInstance(Torque.this).query("grp", new String[]{"i"}, new int[]{2}, "p", args);
        try {
            if (!list.isEmpty()) {
                ArrayList<String> finalList = new ArrayList<>();
                String listString = (String) list.get(0).get(1);
                listString = listString.substring(1, listString.indexOf("]"));
                String[] splitted = listString.split(",");
                for (int j = 0; j < splitted.length; j++) {
                    if (!splitted[j].isEmpty()) {
                        finalList.add(j, splitted[j]);
                    }
                }
                adapter.setItems(finalList);
                adapter.clickListener = new androidx.fragment.app.TorqueArgumentCallback(this, 13, adapter);
            }
            runOnUiThread(new RelatedRunnable(this, 11, adapter));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shown as a four-column grid only when the group query found a row.
     */
    private void showRelated(RelatedAdapter adapter) {
        if (!list.isEmpty()) {
            ll_related.setVisibility(View.VISIBLE);
            
            GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
            rv_calc.setLayoutManager(layoutManager);
            rv_calc.setAdapter(adapter);
            rv_calc.setItemViewCacheSize(20);
        } else {
            ll_related.setVisibility(View.GONE);
        }
    }

    /**
     * Each related item is itself a list, handed to the ad-then-open action.
     */
    private void openRelated(RelatedAdapter adapter, int position, View view) {
        AppActions.showAdThenOpen(Torque.this, (List) adapter.items.get(position));
    }

    private void refreshInvalidItem(int position) {
        inputAdapter.notifyItemChanged(position);
    }

    /**
     * Reuses the dialog if one is already showing, so repeated calls do not stack dialogs.
     */
    private void showLoading() {
        Dialog loadDialog3 = getLoadDialog();
        if (loadDialog3 == null || !loadDialog3.isShowing()) {
            loadDialog3 = new Dialog(Torque.this);
            loadDialog3.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            loadDialog3.setContentView(R.layout.progress_dialog);
            loadDialog3.setCancelable(true);
            loadDialog3.setCanceledOnTouchOutside(true);
            loadDialog3.getWindow().setDimAmount(0);
            loadDialog3.show();
        }
        setLoadDialog(loadDialog3);
    }

    private void hideLoading() {
        dDismiss(getLoadDialog());
    }

    /**
     * True only for an exactly empty string; a null value makes equals throw.
     */
    private static boolean isEmptyValue(Map.Entry entry) {
        return ((String) entry.getValue()).equals("");
    }

    /**
     * Puts the last calculation's values back into the list through the adapter's recycler.
     */
    private void restoreResults() {
        resetAdapterWhenNoItemAdded(dataMap1, getLoadDialog());
    }

    private void refreshErrorItem(int pos) {
        inputAdapter.notifyItemChanged(pos);
    }

    /**
     * Refreshes the last position, then rebuilds the adapter keeping the data.
     */
    private void onVariableDeleted() {
        inputAdapter.notifyItemInserted(inputAdapter.calc1.variables.size() - 1);
        resetAdapterWhenItemAdded(true, getLoadDialog());
    }

    private void openFx(Intent intent2, boolean b) {
        startActivity(intent2);
    }

    /**
     * Makes the table view: list3 holds the table's rows in order, each a list of its cells in the
     * order of headerList (the column indexes), null where the row has no cell in that column;
     * headerWidth holds each column's width in pixels.
     */
    private void buildTable(List list3, List headerList, List headerWidth) {
        tableView = new CalcTableView(this);
        // Rows go in as given, so the view's row order is loadTable's sorted row order.
        for (int r = 0; r < list3.size(); r++) {
            tableView.addRow((List) list3.get(r), headerList, headerWidth);
        }
    }

    /**
     * Fits the cell's column to its longest text.
     */
    private void applyColumnWidth(TableRow row) {
        tableView.fitColumn(row.columnIndex);
    }

    /**
     * Shows a recomputed cell. Variables may name cells even when the calculator shows no table, and
     * then there is no view to write to.
     */
    private void applyTableRow(TableRow row) {
        if (tableView != null) {
            tableView.setValue(row.rowIndex, row.columnIndex, row.value);
        }
    }

    /**
     * Both arguments are ignored; the stored picker is the one dismissed.
     */
    private void onTimeCancel(DialogInterface dialog, int which) {
        dDismiss(timePickerDialog);
    }

    private void refreshDateItem(int position) {
        inputAdapter.notifyItemChanged(position);
    }

    /**
     * Mode 1 drops the time to midnight.
     */
    private void onDateSet(int position, DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Only the date fields are set, so without mode 1 the hour and minutes of now are kept.
        // The position is used both as a variable index and as a row.
        Calendar selectedDate = Calendar.getInstance();
        selectedDate.set(Calendar.YEAR, year);
        selectedDate.set(Calendar.MONTH, monthOfYear);
        selectedDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        if (((CalcVariable) calca.variables.get(position)).mode == 1) {
            selectedDate.set(Calendar.HOUR_OF_DAY, 0);
            selectedDate.set(Calendar.MINUTE, 0);
            selectedDate.set(Calendar.SECOND, 0);
            selectedDate.set(Calendar.MILLISECOND, 0);
        }
        long ii = selectedDate.getTimeInMillis();
        inputAdapter.setData(position, String.valueOf(ii), true);
        // The refresh is posted on the adapter's recycler so it runs after setData on the UI
        // thread.
        inputAdapter.mRecyclerView.post(new ItemRefreshRunnable(this, position, 3));
    }

    private void refreshTimeItem(int position) {
        inputAdapter.notifyItemChanged(position);
    }

    /**
     * The three error handlers clear the error mark that showErrorDialog put on the calculate
     * button; the dismiss one also closes the dialog it was given.
     */
    private void onErrorConfirmed() {
        btn_calculate.setError(null);
    }

    private void onErrorDismissed(Dialog dialog) {
        dDismiss(dialog);
        btn_calculate.setError(null);
    }

    private void onErrorCancelled() {
        btn_calculate.setError(null);
    }

    private void showErrorDialog(String title, String msg, Dialog dialog) {
        final Resources s = getResources();
        // The mark goes on before the dialog appears, so the button shows the error until one of
        // the handlers clears it.
        btn_calculate.setError(error);
        DialogHelper.showDialog(Torque.this,
                title,
                msg,
                "",
                null,
                s.getString(R.string.done),
                new ChangeCallback(this, 2),
                new androidx.fragment.app.TorqueArgumentCallback(this, 14, dialog),
                new ChangeCallback(this, 3));
    }

    /**
     * Only hour and minute are set, so the date, seconds and milliseconds come from now. Picking
     * 14:30 stores today at 14:30 plus the current seconds, as millisecond text.
     */
    private void onTimeSet(int position, TimePicker view, int hourOfDay, int minuteOfHour) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hourOfDay);
        c.set(Calendar.MINUTE, minuteOfHour);
        long l = c.getTimeInMillis();
        inputAdapter.setData(position, String.valueOf(l), true);
        inputAdapter.mRecyclerView.post(new ItemRefreshRunnable(this, position, 2));
    }

    /**
     * The popup closes before the pick is applied. id is the chosen item, i the row and t its view
     * type.
     */
    private void onPopupItemClick(PopupWindow popupWindow, int i, int t, int id, View v) {
        popupWindow.dismiss();
        onMenuClick(id, i, t);
    }

    /**
     * Gravity 0 places the popup at the anchor's screen point plus the offsets. p[0] is filled
     * before showing, so the caller's array sees the point used.
     */
    private static void showPopupAt(View view, Point[] p, PopupWindow popupWindow, int offsetX, int offsetY) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        Point point = new Point();
        point.x = location[0];
        point.y = location[1];
        p[0] = point;
        popupWindow.showAtLocation(view, 0, p[0].x + offsetX, p[0].y + offsetY);
    }

    /**
     * Expands the rows of multi-part variables, one row per formula of the option. A row stays
     * single when the option is plain or its variable (through the current DataIndexMap) is not
     * function-active. Example with 3 variables, variable 1 active and 3 formulas: DataIndexMap
     * {0:0, 1:1, 2:1, 3:1, 4:2}. Rows 1 to 3 get formulas 0 to 2 and parts 0 to 2. The loop reads
     * the old maps, so they are replaced only at the end.
     */
    private void addAllMaps(VariableOption option) {
        Map<Integer, String> tempFunDataMap = new LinkedHashMap<>();
        Map<Integer, Integer> tempDataIndexMap = new LinkedHashMap<>();
        Map<Integer, Integer> tempSubDataIndexMap = new LinkedHashMap<>();
        ArrayList<String> tempErrorList = new ArrayList<>();
        try {
            // errorList is emptied at once, before the other maps are built; if the expansion
            // fails, the adapter keeps its old maps with this empty error list.
            inputAdapter.errorList = new ArrayList<>();
            int count2 = 0;
            for (int index = 0; index < inputAdapter.DataMap.size(); index++) {
                if (!option.multiple || !((CalcVariable) calca.variables.get(inputAdapter.DataIndexMap.get(index))).functionActive) {
                    // The row maps to the loop index, not to the old DataIndexMap value, so this
                    // assumes the map was one row per variable before.
                    tempDataIndexMap.put(count2, index);
                    tempFunDataMap.put(count2, "");
                    tempSubDataIndexMap.put(count2, 0);
                    tempErrorList.add(count2, "");
                    count2++;
                } else {
                    for (int j = 0; j < option.formulas.size(); j++) {
                        tempDataIndexMap.put(count2, index);
                        tempFunDataMap.put(count2, (String) option.formulas.get(j));
                        tempSubDataIndexMap.put(count2, j);
                        tempErrorList.add(count2, "");
                        count2++;
                    }
                }
            }
            if (calca.updateTypes) {
                for (int i = 0; i < calca.variables.size(); i++) {
                    ((CalcVariable) calca.variables.get(i)).type = 11;
                }
            }
            inputAdapter.FunDataMap = tempFunDataMap;
            inputAdapter.DataIndexMap = tempDataIndexMap;
            inputAdapter.SubDataIndexMap = tempSubDataIndexMap;
            inputAdapter.errorList = tempErrorList;
            
        } catch (Exception e) {
            n1_2.logHandled(Torque.this, "Torque", e);
        }
    }

    /**
     * The function is rebuilt on every call with the given argument count and the current values;
     * getResult registers it under its name before building.
     */
    private void addFunction(int columnSize, Map<Integer, String> variableMap) {
        customFunction = new CustomFunctionImpl(this, columnSize, variableMap);
    }

    /**
     * Adds range pieces for the value at ik in ram2 to ram1. ram picks closed interior pieces;
     * otherwise they are open at both ends. A first value adds an open-ended start piece and a
     * last value an open-ended end piece; isIncluded decides which side these face and their
     * closure. Worked, closed mode, values 10, 20, 30 and isIncluded true: (-∞,10], [10,20],
     * [20,30] and [30,+∞). With isIncluded false the first piece is (10,+∞) and the last (-∞,30).
     */
    private void addKeys(boolean ram, int ik, List<ValueRange> ram1, ArrayList<Double> ram2, boolean isFirst, boolean isLast, boolean isIncluded) {
        InclusiveEndpoint inc;
        ExclusiveEndpoint exc;
        InclusiveEndpoint inc1;
        ExclusiveEndpoint exc1;
        RangeEndpoint start, end;
        PositiveInfinity positiveInfinity = PositiveInfinity.INSTANCE;
        NegativeInfinity negativeInfinity = NegativeInfinity.INSTANCE;
        
        try {
            
            // Other values add only the piece between the previous value and this one. If that
            // piece cannot be built, the catch tries the reversed pair.
            if (ram) {
                if (isFirst) {
                    if (isIncluded) {
                        start = negativeInfinity;
                        end = new InclusiveEndpoint(Objects.requireNonNull(ram2.get(ik)));
                    } else {
                        start = new ExclusiveEndpoint(Objects.requireNonNull(ram2.get(ik)));
                        end = positiveInfinity;
                    }
                    ram1.add(new ValueRange(start, end));
                } else {
                    try {
                        inc = new InclusiveEndpoint(Objects.requireNonNull(ram2.get(ik - 1)));
                        inc1 = new InclusiveEndpoint(Objects.requireNonNull(ram2.get(ik)));
                        
                        ram1.add(new ValueRange(inc, inc1));
                    } catch (Exception e) {
                        inc = new InclusiveEndpoint(Objects.requireNonNull(ram2.get(ik)));
                        inc1 = new InclusiveEndpoint(Objects.requireNonNull(ram2.get(ik - 1)));
                        
                        ram1.add(new ValueRange(inc, inc1));
                        e.printStackTrace();
                    }
                }
                if (isLast) {
                    if (isIncluded) {
                        start = new InclusiveEndpoint(Objects.requireNonNull(ram2.get(ik)));
                        end = positiveInfinity;
                    } else {
                        start = negativeInfinity;
                        end = new ExclusiveEndpoint(Objects.requireNonNull(ram2.get(ik)));
                    }
                    ram1.add(new ValueRange(start, end));
                }
            } else {
                // Open mode mirrors the closed one. With isIncluded true: (-∞,10), (10,20),
                // (20,30) and (30,+∞), so a value equal to a boundary falls in no piece.
                if (isFirst) {
                    if (isIncluded) {
                        start = negativeInfinity;
                        end = new ExclusiveEndpoint(Objects.requireNonNull(ram2.get(ik)));
                    } else {
                        start = new InclusiveEndpoint(Objects.requireNonNull(ram2.get(ik)));
                        end = positiveInfinity;
                    }
                    ram1.add(new ValueRange(start, end));
                } else {
                    try {
                        exc = new ExclusiveEndpoint(Objects.requireNonNull(ram2.get(ik - 1)));
                        exc1 = new ExclusiveEndpoint(Objects.requireNonNull(ram2.get(ik)));
                        
                        ram1.add(new ValueRange(exc, exc1));
                    } catch (Exception e) {
                        exc = new ExclusiveEndpoint(Objects.requireNonNull(ram2.get(ik)));
                        exc1 = new ExclusiveEndpoint(Objects.requireNonNull(ram2.get(ik - 1)));
                        
                        ram1.add(new ValueRange(exc, exc1));
                        e.printStackTrace();
                    }
                }
                
                if (isLast) {
                    
                    if (isIncluded) {
                        start = new ExclusiveEndpoint(Objects.requireNonNull(ram2.get(ik)));
                        end = positiveInfinity;
                    } else {
                        start = negativeInfinity;
                        end = new InclusiveEndpoint(Objects.requireNonNull(ram2.get(ik)));
                    }
                    ram1.add(new ValueRange(start, end));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the description of variable k at position k, so callers must pass k in order from 0.
     * Types 2 to 5 get title and choices. A function-active variable listed in funVarList takes
     * its first function text instead. The variable index is read from character 3 to the first
     * comma. The labels are the comma pieces after the first two, with the last character dropped.
     * For example, "ab(3,x,Low,High)" gives variable 3 and labels Low and High. Anything else is
     * just the title.
     */
    private void addtoVarList(CalcVariable variable, int k, ArrayList<String> varDescList, List<Integer> funVarList, boolean isFunctionActive,
            Calculator calc1, InputAdapter adapter) {
        StringBuilder value = new StringBuilder();
        if (variable.type < 6 && variable.type > 1) {
            value = getForString(value, variable, false, null);
        } else if (isFunctionActive && funVarList.contains(k)) {
            String t;
            try {
                t = adapter.inputFunMap.get(ExpressionUtils.variableName(k)).get(0);
                int op = Integer.parseInt(t.substring(3, t.indexOf(",")));
                
                String[] array = t.substring(0, t.length() - 1).split(",");
                List<String> array1 = new ArrayList<>(Arrays.asList(array));
                CalcVariable var = (CalcVariable) calc1.variables.get(op);
                array1.remove(0);
                array1.remove(0);
                value = getForString(value, var, true, array1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            String am = variable.title;
            value.append(am);
        }
        varDescList.add(k, value.toString());
    }

    /**
     * Codes 0 to 7 compare or test divisibility and return 1 or 0. Code 25 matches the value at an
     * address against a regex. Codes 26 to 28 compute numbers. Any other code gives 0. Parse
     * failures throw to the caller, except in code 25.
     */
    private double checkCondition(int cond, String leftVal, String rightVal, Map<Integer, String> dataMap1) {
        switch (cond) {
            case 0:
                return Double.parseDouble(leftVal) > Double.parseDouble(rightVal) ? 1 : 0;
                
            case 1:
                return Double.parseDouble(leftVal) < Double.parseDouble(rightVal) ? 1 : 0;
                
            case 2:
                return Double.parseDouble(leftVal) >= Double.parseDouble(rightVal) ? 1 : 0;
                
            case 3:
                return Double.parseDouble(leftVal) <= Double.parseDouble(rightVal) ? 1 : 0;
                
            case 4:
                return Double.parseDouble(leftVal) == Double.parseDouble(rightVal) ? 1 : 0;
                
            case 5:
                return Double.parseDouble(leftVal) != Double.parseDouble(rightVal) ? 1 : 0;
                
            // A right value of 0 makes the remainder NaN, so code 6 gives 0 and code 7 gives 1.
            case 6:
                return Double.parseDouble(leftVal) % Double.parseDouble(rightVal) == 0.0 ? 1 : 0;
                
            case 7:
                return Double.parseDouble(leftVal) % Double.parseDouble(rightVal) != 0.0 ? 1 : 0;
                
            // rightVal is "address,regex", e.g. "3,[0-9]+" tests dataMap1 entry 3. A match gives
            // 0, a mismatch 1, and an empty or missing value or any failure gives 0.
            case 25:
                try {
                    int dif = rightVal.indexOf(",");
                    int address = Integer.parseInt(rightVal.substring(0, dif));
                    String str = rightVal.substring(dif + 1);
                    
                    String getStr = dataMap1.get(address);
                    if (getStr == null || getStr.isEmpty()) {
                        return 0;
                    }
                    return (getStr.matches(str)) ? 0 : 1;
                } catch (Exception e) {
                    e.printStackTrace();
                    return 0;
                }
            case 26:
                return factorial((int) (Double.parseDouble(leftVal) - Double.parseDouble(rightVal)));
            case 27:
                return isPrime((int) Double.parseDouble(leftVal)) ? 1 : 0;
            // Random whole number from right to left inclusive: left 6, right 2 gives nextInt(5),
            // 0 to 4, plus 2, so 2 to 6.
            case 28:
                double random = new Random().nextInt((int) (Double.parseDouble(leftVal) - Double.parseDouble(rightVal) + 1.0));
                return Double.parseDouble(rightVal) + random;
        }
        return 0;
    }

    /**
     * The value is parsed first, so text that is not a number throws whatever the code. Only code
     * -1 then looks for an exact match; ("2", -1, {1,2,3}) gives true.
     */
    private boolean checkCondition(int cond, String value, double... values) {
        double parseDouble = Double.parseDouble(value);
        if (cond != -1) {
            return false;
        }
        for (double candidate : values) {
            if (candidate == parseDouble) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks variables start to till inclusive by variable index, skipping role 2. It stops at the
     * first invalid one: that message is stored, the row is refreshed and isClicked cleared.
     * Nothing is returned, so callers go on either way.
     */
    private void checkError(int start, int till) {
        for (int k = start; k <= till; k++) {
            CalcVariable calc = (CalcVariable) calca.variables.get(k);
            if (calc.role == 2) {
                continue;
            }
            String valid = inputAdapter.isValid(inputAdapter.getData(k, true), k, calc);
            if (!valid.equals("")) {
                inputAdapter.setErrorList(k, valid);
                runOnUiThread(new ItemRefreshRunnable(this, k, 0));
                isClicked = false;
                return;
            }
        }
    }

    private void checkFunction(Map<Integer, String> dataMap) {
    }

    /**
     * Empties outputs of type 17 or 22 that are not marked keep, then rebuilds the adapter.
     * Function-active ones get one empty part per formula of their stored option, e.g. "__" for
     * three formulas. The loop treats DataMap positions as variable indexes. It is synchronized
     * with resetIt and deleteVar on the activity.
     */
    private synchronized void clearOutput(Dialog dialog) {
        for (int i = 0; i < inputAdapter.DataMap.size(); i++) {
            CalcVariable calc = (CalcVariable) calca.variables.get(i);
            int type = calc.type;
            if ((type == 17 || type == 22) && !calc.keep) {
                if (inputAdapter.isFunctionActive && calc.functionActive) {
                    CalcVariable variable = (CalcVariable) calca.variables.get(i);
                    VariableOption option = (VariableOption) variable.options.get(Integer.parseInt(PM.getString(this,
                            calca.title + "," + i, String.valueOf(variable.defaultUnit))));
                    String[] parts = new String[option.formulas.size()];
                    Arrays.fill(parts, "");
                    inputAdapter.DataMap.put(i, TextUtils.join("_", parts));
                } else {
                    inputAdapter.DataMap.put(i, "");
                }
            }
        }
        resetAdapterWhenItemAdded(true, dialog);
    }

    /**
     * Removes the data slot at index and shifts the later ones down. Example with 4 slots and
     * index 1: slot 1 takes slot 2, slot 2 takes slot 3, and slot 3 is removed. The refresh that
     * follows is posted to the UI thread through ActionRunnable mode 1.
     */
    final synchronized void deleteVar(int index) {
        try {
            Dialog loadDialog2 = getLoadDialog();
            if (loadDialog2 == null || !loadDialog2.isShowing()) {
                loadDialog2 = new Dialog(Torque.this);
                loadDialog2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                loadDialog2.setContentView(R.layout.progress_dialog);
                loadDialog2.setCancelable(true);
                loadDialog2.setCanceledOnTouchOutside(true);
                loadDialog2.getWindow().setDimAmount(0);
                loadDialog2.show();
            }
            setLoadDialog(loadDialog2);
            
            CalcVariable ob1 = (CalcVariable) inputAdapter.calc1.variables.get(index);
            CalcVariable ob2 = (CalcVariable) inputAdapter.calc1.variables.get(inputAdapter.calc1.variables.size() - 1);
            totalRuntimeVar--;
            ob2.mode = ob2.mode - 1;
            inputAdapter.calc1.variables.add(ob2);
            inputAdapter.calc1.variables.remove(index);
            int size = inputAdapter.DataMap.size();
            inputAdapter.DataIndexMap.remove(index);
            inputAdapter.DataMap.remove(index);
            while (index < size - 1) {
                inputAdapter.DataIndexMap.put(index, index);
                inputAdapter.DataMap.put(index, inputAdapter.DataMap.get(index + 1));
                index++;
            }
            inputAdapter.DataIndexMap.remove(size - 1);
            inputAdapter.DataMap.remove(size - 1);
            runOnUiThread(new ActionRunnable(this, 1));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null-safe dismiss, so callers can pass getLoadDialog() before any dialog was made.
     */
    private void dDismiss(Dialog dd) {
        if (dd != null) {
            dd.dismiss();
        }
    }

    /**
     * A condition with no message gets the generated "Enter …" list from setEnterAnyList. The
     * message "D" shows the calculator description. Any other message is shown as written. The
     * dialog is shown without a loading dialog to close.
     */
    private void fetchAndShowError(int cIndex) {
        Error = new StringBuilder();
        if (calca.conditionMessages.get(cIndex) == null) {
            setEnterAnyList(cIndex);
        } else {
            String message = (String) calca.conditionMessages.get(cIndex);
            Error.append(message.equals("D") ? calca.description : message);
        }
        showError(error, Error.toString(), null);
        isClicked = false;
    }

    /**
     * Opens the formula screen, often behind an ad. With no calculator or adapter the intent is
     * null and nothing happens. When connected, with ads not removed and a non-zero ad level, the
     * open action is queued. A loaded reward ad that is not showing is then shown with the action
     * as its callback. If none is loaded or loading, loadAndShow takes the action. In other cases
     * the action stays queued. Otherwise the screen opens at once.
     */
    final void fxOnClick() {
        InputAdapter inputAdapter1 = inputAdapter;
        if (inputAdapter1 != null) {
            inputAdapter1.hideKeyboard(Torque.this);
        }
        Intent intent = makeFxIntent();
        if (intent != null) {
            AdManager.pendingShow = true;
            AdManager.progressDialog = new ProgressDialog(Torque.this);
            AdManager.progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            AdManager.progressDialog.setCancelable(false);
            AdManager.progressDialog.setMessage("Loading Ad...\nPlease Wait");
            AdManager.progressDialog.setCanceledOnTouchOutside(true);
            AdManager.progressDialog.setOnCancelListener(new OnAdCancelHandler());
            AdManager.progressDialog.setOnDismissListener(new OnAdDismissHandler());
            
            if (AdManager.instance == null) {
                AdManager.instance = new AdManager(Torque.this);
            }
            AdManager adManager = AdManager.instance;
            androidx.fragment.app.TorqueArgumentCallback openFxAction = new androidx.fragment.app.TorqueArgumentCallback(this, 15, intent);
            
            ConnectivityManager cm = (ConnectivityManager) Torque.this.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected() && !AdManager.adsRemoved && AdManager.adLevel != 0) {
                // pendingShow was set true above, so here the open action is stored as AdManager's
                // pending action.
                if (AdManager.pendingShow) {
                    AdManager.pendingAction = openFxAction;
                }
                if (adManager.rewardAd != null && AdManager.rewardLoaded && !adManager.showing) {
                    if (adManager.rewardAd != null) {
                        RewardAd rewardAd = adManager.rewardAd;
                        AdCallback adCallback = new AdCallback(adManager, openFxAction, 0);
                        rewardAd.callbacks.listener = adCallback;
                    }
                    // The show time is saved under the string resource key before showing.
                    AdManager.pendingShow = false;
                    Calendar calendar = Calendar.getInstance();
                    PM.putLong(Torque.this, Torque.this.getString(R.string.ca_pub_gi_is_interstitial_wait_bbb),
                            calendar.getTimeInMillis());
                    
                    Log.i("ad-show", "showReward");
                    adManager.rewardAd.show(Torque.this, new BillingCallbacks(16));
                } else if (adManager.rewardAd == null && !AdManager.rewardLoaded) {
                    adManager.loadAndShow(Torque.this, openFxAction);
                }
            } else {
                AdManager.pendingShow = false;
                openFxAction.execute();
            }
        }
    }

    /**
     * Builds the FxActivity intent from the calculator's fx text, split on ";". "0" means no
     * pieces are read. A piece of only digits, commas and 'f' sets hasVarNum. A piece of only
     * digits, commas and 'y' sets both flags and adds the number after its first character, e.g.
     * "y3" adds 3. Digit-only pieces match both patterns.
     */
    private Intent makeFxIntent() {
        boolean hasVarNum = false;
        boolean hasVarStr = false;
        ArrayList<String> varList = new ArrayList<>();
        ArrayList<String> varDescList = new ArrayList<>();
        ArrayList<String> varFunList = new ArrayList<>();
        String[] dymVars;
        ArrayList<Integer> indexList = new ArrayList<>();
        Intent intent1 = null;
        if (calca != null && inputAdapter != null) {
            intent1 = new Intent(this, FxActivity.class);
            dymVars = calca.fx.split(";");
            if (!calca.fx.equals("0")) {
                for (int i = 0; i < dymVars.length; i++) {
                    if (!dymVars[i].isEmpty()) {
                        try {
                            if (dymVars[i].matches("^[0-9,f]*$")) {
                                hasVarNum = true;
                            }
                            if (dymVars[i].matches("^[0-9,y]*$")) {
                                hasVarStr = true;
                                hasVarNum = true;
                                indexList.add(Integer.parseInt(dymVars[i].substring(1)));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // With numbered variables, each variable also gets its functions as "name=function"
            // joined by ";". For example, functions a+b and c for a variable named N give
            // "N=a+b;N=c", and none give "".
            if (hasVarNum) {
                for (int k = 0; k < calca.variables.size(); k++) {
                    addtoVarList((CalcVariable) calca.variables.get(k), k, varList, indexList, hasVarStr, calca, inputAdapter);
                    String pos = ExpressionUtils.variableName(k);
                    List<String> arrayList = inputAdapter.inputFunMap.get(pos);
                    List<String> list = null;
                    if (arrayList != null) {
                        list = new ArrayList<>(arrayList);
                        for (int j = 0; j < arrayList.size(); j++) {
                            list.set(j, pos + "=" + arrayList.get(j));
                        }
                    }
                    String allFun = list == null ? "" : String.join(";", list);
                    varFunList.add(k, allFun);
                }
            } else {
                for (int k = 0; k < calca.variables.size(); k++) {
                    try {
                        addtoVarList((CalcVariable) calca.variables.get(k), k, varList, indexList, hasVarStr, calca, inputAdapter);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            
            // Units use each variable's first option as "name -symbol", or the bare symbol when it
            // contains "?". Variables without units get "-1".
            for (int i = 0; i < calca.variables.size(); i++) {
                String unit = "-1";
                CalcVariable var = (CalcVariable) calca.variables.get(i);
                if (var.unitType != -1) {
                    int checkChar = 0;
                    VariableOption option = (VariableOption) var.options.get(checkChar);
                    String title, un;
                    un = option.symbol;
                    title = option.name;
                    if (!un.contains("?")) {
                        unit = title + " -" + un;
                    } else {
                        unit = un;
                    }
                }
                varDescList.add(i, unit);
            }
            Gson jsonParser = new Gson();
            intent1.putExtra("f", calca.formula.text);
            intent1.putExtra("fx", calca.fx);
            intent1.putExtra("varDescLis", jsonParser.toJson(varList));
            intent1.putExtra("varFunLis", jsonParser.toJson(varFunList));
            intent1.putExtra("units", jsonParser.toJson(varDescList));
            intent1.putExtra("title", TAG);
        }
        return intent1;
    }

    /**
     * Builds the description line by line from ";" pieces. ".n" asks for any n values, with a
     * plural for n above 1; "A" asks for all values; "R" is the average note. "D" gives the title
     * and the first part of the category before a comma. Anything else is shown as written. For
     * example, ".2;D" gives "Enter Any 2 Values,…" then "Title - Category". A non-number after "."
     * throws.
     */
    private String getDesc(Calculator calc) {
        String[] parts = calc.description.split(";");
        String desc = "";
        for (int i = 0; i < parts.length; i++) {
            if (parts[i].isEmpty()) {
                continue;
            }
            String line;
            if (parts[i].startsWith(".")) {
                String count = parts[i].substring(1);
                line = "Enter Any " + count + " Value" + (Integer.parseInt(count) > 1 ? "s" : "")
                        + ",\nthen tap on \"CALCULATE\"";
            } else if (parts[i].equals("A")) {
                line = "Enter All Values,\nthen tap on \"CALCULATE\"";
            } else if (parts[i].equals("R")) {
                line = "* Calculations are based on Average Values";
            } else if (parts[i].equals("D")) {
                String category = calc.category;
                if (category.contains(",")) {
                    category = category.substring(0, category.indexOf(","));
                }
                line = calc.title + " - " + category;
            } else {
                line = parts[i];
            }
            if (!desc.isEmpty()) {
                desc = desc.concat("\n");
            }
            desc = desc + line;
        }
        return desc;
    }

    /**
     * Appends the title and, when there are choices, their codes: choices Off and On give "Mode (0
     * for Off, 1 for On )". When function-active, the labels in funList replace the numbers, so
     * funList must have one entry per choice.
     */
    private StringBuilder getForString(StringBuilder value, CalcVariable var, boolean isFunctionActive, List<String> funList) {
        String am = var.title;
        value.append(am);
        if (var.choices != null) {
            value.append(" (");
            for (int l = 0; l < ((ArrayList) var.choices.get(0)).size(); l++) {
                value.append(l != 0 ? ", " : "").append(isFunctionActive ? funList.get(l) : l).append(" for ")
                        .append((String) ((ArrayList) var.choices.get(0)).get(l));
            }
            value.append(" )");
        } else {
            return value;
        }
        return value;
    }

    /**
     * type1 picks how numericValue joins currentValue: 0 adds, 1 multiplies, 2 keeps the larger, 4
     * draws a random whole number from 0 below numericValue. Any other code gives 0. Case 3 keeps
     * the smaller, but treats a current 0 as "nothing yet". So current 0 and 5 give 5, then 5 and
     * 3 give 3.
     */
    final double getAverage(String type, double currentValue, double type1) {
        double value;
        double numericValue = Double.parseDouble(type);
        switch ((int) type1) {
            case 0:
                value = currentValue + numericValue;
                break;
            case 1:
                value = currentValue * numericValue;
                break;
            case 2:
                value = Math.max(numericValue, currentValue);
                break;
            case 3:
                if (currentValue == 0) {
                    currentValue = numericValue;
                }
                value = Math.min(numericValue, currentValue);
                break;
            case 4:
                value = new Random().nextInt((int) numericValue);
                break;
            default:
                value = 0.0;
        }
        return value;
    }

    /**
     * Makes the history text, one part per value with " ," between parts and a trailing space. For
     * example, 5 with unit symbol m and a choice index 1 of Off/On give "5 m ,On ". Types 11 to 15
     * add the stored unit, 18 and 22 format millis as a date, and 4 and 5 show the choice label. A
     * value that throws skips the rest of its part, including its separator.
     */
    final String getCopyString(Map<Integer, String> values, List<CalcVariable> calcList, String calcUniqId) {
        StringBuilder builder = new StringBuilder();
        if (values != null && values.size() > 0) {
            int count = values.size();
            for (int i = 0; i < count; i++) {
                try {
                    String value = values.get(i);
                    CalcVariable var = calcList.get(i);
                    int state = var.type;
                    if (state >= 11 && state <= 15) {
                        builder.append(value);
                        
                        VariableOption optionFromVar = (VariableOption) var.options.get(Integer.parseInt(PM.getString(this, calcUniqId + "," + i, String.valueOf(var.defaultUnit))));
                        String unit = optionFromVar.symbol.contains("?") ? optionFromVar.name : optionFromVar.symbol;
                        value = " " + unit;
                        builder.append(value);
                    } else if (state == 18 || state == 22) {
                        if (!value.isEmpty()) {
                            value = (new SimpleDateFormat("hh:mm aa- dd MMM yyyy",
                                    Locale.getDefault())).format(new Date((long) Double.parseDouble(value)));
                            builder.append(value);
                        }
                    } else {
                        if (state == 4 || state == 5) {
                            value = (String) ((ArrayList) var.choices.get(0)).get((int) Double.parseDouble(value));
                        }
                        builder.append(value);
                    }
                    if (i != count - 1) {
                        builder.append(" ");
                        builder.append(",");
                    } else {
                        builder.append(" ");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        return builder.toString();
    }

    /**
     * Index of the first true entry; both an empty list and a list starting with true give 0.
     */
    private int getIk(List<Boolean> arrayList) {
        int ik = 0;
        for (int k = 0; k < arrayList.size(); k++) {
            if (arrayList.get(k)) {
                ik = k;
                break;
            }
        }
        return ik;
    }

    /**
     * Builds the adapter on the calling thread and posts the view work to the UI thread through
     * ActionRunnable mode 4.
     */
    private void getList() {
        inputAdapter = new InputAdapter(this, calca, calcPosition);
        inputAdapter.setOnChangeListener(onChangeListener);
        runOnUiThread(new ActionRunnable(this, 4));
    }

    /**
     * Euclid's method on doubles: gcd(12,18) goes to (18,12), then (12,6), then (6,0), which gives
     * 6. A b of zero or less returns a at once.
     */
    private double gcd(double a, double b) {
        if (b > 0) return gcd(b, a % b);
        else return a;
    }

    /**
     * Folds the pairwise gcd over the array: 12, 18 and 8 give 6, then 2. An empty array throws on
     * input[0].
     */
    final double gcd(double[] input) {
        double result = input[0];
        for (int i = 1; i < input.length; i++) result = gcd(result, input[i]);
        return result;
    }

    /**
     * Reads the values ck[startIndex..endIndex] inclusive into a list. For each value, addKeys
     * adds its range pieces to key, which is then stored in aList under posKey. A special index
     * expands into a series. A value that fails to parse is skipped and logged. Pieces open inward
     * when isIncluded is set: for the first segment that is when dCase is 0 or 1, for the others
     * when it is 0 or 2.
     */
    private ArrayList<Double> getStoreList(ArrayList<ValueRange> key, ArrayList<Integer> indexNum, List<String> ck, int startIndex, int endIndex,
                                           boolean isDirect, Map<String, ArrayList<ValueRange>> aList, String posKey, boolean everyFirst,
                                           int dCase) {
        ArrayList<Double> storeList = new ArrayList<>();
        try {
            int k = 0;
            boolean isIncluded;
            if ((everyFirst && (dCase == 0 || dCase == 1)) || (!everyFirst && (dCase == 0 || dCase == 2))) isIncluded = true;
            else isIncluded = false;
            for (int findex = startIndex; findex <= endIndex; findex++) {
                boolean specialCase = (indexNum != null) && indexNum.contains(findex);
                if (specialCase) {
                    // A special entry is split at every 8 or 9. Each piece's whole digits are then
                    // read in base 8, giving start, step and count. For example, "58283" gives 5,
                    // 2 and 3, so the values 5, 7, 9 and 11.
                    String[] splittedValue = ck.get(findex).split("8|9");
                    for (int before = 0; before < splittedValue.length; before++) {
                        try {
                            splittedValue[before] = String
                                    .valueOf(Integer.parseInt(String.valueOf((int) Double.parseDouble(splittedValue[before])), 8));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    int len = Integer.parseInt(splittedValue[2]);
                    for (Integer lff = 0; lff <= len; lff++) {
                        double val = Double.parseDouble(splittedValue[0]);
                        double diff = Double.parseDouble(splittedValue[1]);
                        storeList.add(k, (val + (diff * lff)));
                        k += 1;
                        addKeys(isDirect, k - 1, key, storeList, (findex == startIndex && lff == 0), (findex == endIndex
                                && lff == Integer.parseInt(splittedValue[2])), isIncluded);
                    }
                } else {
                    try {
                        storeList.add(k, Double.parseDouble(ck.get(findex)));
                        
                        boolean first = findex == startIndex;
                        boolean last = findex == endIndex;
                        
                        addKeys(isDirect, k, key, storeList, first, last, isIncluded);
                        k += 1;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Stored even when some values were skipped, so a lookup sees whatever pieces were
            // built.
            aList.put(posKey, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return storeList;
    }

    /**
     * Evaluates func with the current values and returns 0 on any failure, including a build
     * failure that leaves expression null. For "yy(a,b,c)+1" the first yy call has 3 arguments, so
     * a 3-column custom function is registered first. Each variable's raw value comes from
     * getValueOfVar. A variable with units is converted by the factor of its stored option; when
     * function-active, its rows are first combined through getManyToOne. Other names go through
     * calculateValue with factor 1.
     */
    final double getResult(ExpressionParser parser, Map<Integer, String> dataList, String func, Map<String, Double> expressionValues) {
        Expression expression;
        try {
            String[] dynamicVars = ExpressionUtils.extractVariables(func, true);
            if (func.contains("yy")) {
                String temp = func.substring(func.indexOf("yy("));
                int colSize = temp.substring(0, temp.indexOf(")")).split(",").length;
                addFunction(colSize, dataList);
                parser.functions.put(customFunction.name, customFunction);
            }
            
            try {
                if (dynamicVars != null && dynamicVars.length > 0) {
                    Collections.addAll(parser.variables, dynamicVars);
                } else {
                    Log.i(TAG, "getResult: ");
                }
                expression = parser.build();
            } catch (Exception ex) {
                n1_2.logHandled(Torque.this, "Torque", ex);
                expression = null;
            }
            for (int k = 0; k < dynamicVars.length; k++) {
                double val = getValueOfVar(dynamicVars[k], dataList);
                int vId = ExpressionUtils.variableIndex(dynamicVars[k]);
                CalcVariable var = null;
                if (vId != -1) {
                    try {
                        var = (CalcVariable) calca.variables.get(vId);
                    } catch (Exception e) {
                        n1_2.logHandled(Torque.this, "Torque", e);
                    }
                }
                // Names that are not variables, such as table references, give vId -1 and take the
                // factor 1 path.
                if (vId != -1 && var.unitType != -1) {
                    String t = var.defaultUnit;
                    String tablePosition = PM.getString(this, calca.title + "," + inputAdapter.DataIndexMap.get(k), String.valueOf(t));
                    
                    String checkString = PM.getString(this, calca.title + "," + vId, String.valueOf(t));
                    
                    VariableOption option = null;
                    try {
                        option = (VariableOption) var.options.get(Integer.parseInt(checkString));
                    } catch (Exception e) {
                        n1_2.logHandled(Torque.this, "Torque", e);
                    }
                    String unit = String.valueOf(((VariableOption) var.options.get(Integer.parseInt(t))).factor);
                    String unitorg = String.valueOf(option.factor);
                    // For a function-active variable, the value is what its fields make together
                    // (the option's last formula over its first rows), in the option's unit.
                    if (inputAdapter.isFunctionActive && var.functionActive) {
                        val = Double.parseDouble(getManyToOne(option, new ArrayList<>(inputAdapter.DataIndexMap.values()).indexOf(vId)));
                    }
                    double returnValue = inputAdapter.calculateValue(val, Double.parseDouble(unitorg));
                    expressionValues.put(dynamicVars[k], returnValue);
                } else {
                    val = inputAdapter.calculateValue(val, 1.0);
                    expressionValues.put(dynamicVars[k], val);
                }
                
            }
            if (expression != null && expressionValues != null && expressionValues.size() > 0) {
                expression.setVariables(expressionValues);
            }
            
            return expression.evaluate();
        } catch (Exception e) {
            n1_2.logHandled(Torque.this, "Torque", e);
        }
        return 0;
    }

    /**
     * Finds the range piece of table key secondPosition followed by position that holds
     * checkValue. For example, 2 and 1 give key "21". It writes that piece's label from getValue
     * into row checkIgnorePosition2, both in the adapter and in dataMap1. No matching piece, or a
     * missing key (the null list throws and is caught), gives 0.
     */
    final double getReturn(int position, String checkValue, int checkIgnorePosition1, int checkIgnorePosition2, Map<Integer, String> dataMap1,
                           int ignorVal, int secondPosition) {
        String checkBeforeKey = "" + secondPosition + position;
        
        ArrayList<ValueRange> checkBeforeStore = storeRange.get(checkBeforeKey);
        try {
            for (int i = 0; i < checkBeforeStore.size(); i++) {
                ValueRange rangeVal = checkBeforeStore.get(i);
                Double getValue = Double.parseDouble(checkValue);
                if (rangeVal.lowerBound.isLessThan(getValue) && !rangeVal.upperBound.isLessThan(getValue)) {
                    String returnValue = getValue(checkIgnorePosition1, secondPosition, i);
                    if (ignorVal != -1) returnValue = returnValue.replaceAll("", String.valueOf(ignorVal));
                    // "-∞" must be replaced before "∞". In the other order the minus sign would
                    // survive as "-Over". A "-" after a digit is the separator of "[lower-upper]".
                    String updatedValue = returnValue.replaceAll("(?<!\\d)-\u221e", "Below").replaceAll("\u221e", "Over");
                    inputAdapter.setData(checkIgnorePosition2, updatedValue, true);
                    dataMap1.put(checkIgnorePosition2, updatedValue);
                    // 2.3331 tells calculateIt that the value was already written to the adapter
                    return 2.3331;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    private String getValue(int pos, int index, int rangeIndex) {
        // pos packs the segment and the field. (pos - 1) / 4 picks the segment and pos % 4 picks
        // the field: 1 is the upper bound, 2 the lower, 3 the bracketed pair, 0 (a multiple of 4)
        // the midpoint. For example, pos 6 reads segment 1 and returns its lower bound.
        String checkBeforeKey = "" + index + ((pos - 1) / 4);
        
        ArrayList<ValueRange> checkBeforeStore = storeRange.get(checkBeforeKey);
        ValueRange rangeVal = checkBeforeStore.get(rangeIndex);
        
        // Open ends show as "∞" and "-∞". The midpoint case then fails to parse them and throws,
        // so getReturn catches that and returns 0.
        String upper = rangeVal.upperBound != PositiveInfinity.INSTANCE ?
                String.valueOf(rangeVal.upperBound.value()) :
                "\u221e";
        
        String lower = rangeVal.lowerBound != NegativeInfinity.INSTANCE ?
                String.valueOf(rangeVal.lowerBound.value()) :
                "-\u221e";
        
        String value = "";
        switch (pos % 4) {
            case 1 :
                return upper;
            case 2 :
                return lower;
            case 3 :
                return "[" + lower + "-" + upper + "]";
            case 0 :
                return String.valueOf((Double.parseDouble(upper) + Double.parseDouble(lower)) / 2);
        }
        return value;
    }

    /**
     * A name containing "tt" reads a table cell from the two digits after it as the row and the
     * two after those as the column. For example, "tt0312" is row 3, column 12. Any other name
     * reads dataMap1 at its variable index. Text that is not a number gives 0. A missing value
     * throws inside parseDouble and is caught, also giving 0.
     */
    private double getValueOfVar(String value, Map<Integer, String> dataMap1) {
        double aDouble = 0;
        try {
            if (value.contains("tt")) {
                
                int row = Integer.parseInt(value.substring(value.indexOf("tt") + 2, value.indexOf("tt") + 4));
                int col = Integer.parseInt(value.substring(value.indexOf("tt") + 4, value.indexOf("tt") + 6));
                
                aDouble = Double.parseDouble(((TableRow) instance.getCells(new String[]{String.valueOf(row), String.valueOf(col)}, PM.getString(Torque.this, "tttt",
                        "table1")).get(row + "_" + col)).value);
                
            } else {
                String reValue = dataMap1.get(ExpressionUtils.variableIndex(value));
                
                try {
                    Double.parseDouble(reValue);
                } catch (NumberFormatException ex) {
                    return aDouble;
                }
                aDouble = Double.parseDouble(reValue);
            }
        } catch (Exception e) {
            n1_2.logHandled(Torque.this, "Torque", e);
        }
        
        return aDouble;
    }

    /**
     * Delays changeUnit by 100 ms on a Handler of the calling thread's looper. The first two
     * arguments swap places: newOp becomes the new option and index the row.
     */
    private void itemClick(int newOp, int index, int viewType) {
        
        final int op = newOp;
        final int posi = index;
        final int vt = viewType;
        
        new android.os.Handler().postDelayed(() -> {
            changeUnit(posi, op, vt);
        }, 100);
    }

    /**
     * Registering here and unregistering in onStop keeps the banner receiver paired with the
     * started state.
     */
    @Override
    public void onStart() {
        super.onStart();
        ContextHelper.registerReceiver(Torque.this, bannerReceiver, new IntentFilter("ACTION_BANNER"));
    }

    @Override
    public void onStop() {
        unregisterReceiver(bannerReceiver);
        super.onStop();
    }

    /**
     * Reads every cell of the table named in preferences under "tttt" and shows them in
     * llRootTable, one line per row and one column per column index, each column as wide as its
     * longest text.
     */
    private void loadTable(Calculator cal, LinearLayout llRootTable) {
        Map cells = instance.getCells(null, PM.getString(Torque.this, "tttt", "table1"));
        java.util.TreeMap<Integer, Map<Integer, TableRow>> rows = new java.util.TreeMap<>();
        java.util.TreeSet<Integer> columns = new java.util.TreeSet<>();
        // Cells are grouped by row and their columns gathered in sorted sets, so rows and columns
        // come out in ascending index order. A row missing a column gets null there.
        for (Object value : cells.values()) {
            TableRow cell = (TableRow) value;
            Map<Integer, TableRow> row = rows.get(cell.rowIndex);
            if (row == null) {
                row = new HashMap<>();
                rows.put(cell.rowIndex, row);
            }
            row.put(cell.columnIndex, cell);
            columns.add(cell.columnIndex);
        }
        List<Integer> headerList = new ArrayList<>(columns);
        List<List<TableRow>> list3 = new ArrayList<>();
        for (Map<Integer, TableRow> row : rows.values()) {
            List<TableRow> line = new ArrayList<>();
            for (Integer column : headerList) {
                line.add(row.get(column));
            }
            list3.add(line);
        }
        // Columns start at width 0 and are then fitted to their text one by one; the table is
        // hidden when the database returned no cells.
        buildTable(list3, headerList, Collections.nCopies(headerList.size(), 0));
        for (Integer column : headerList) {
            tableView.fitColumn(column);
        }
        llRootTable.removeAllViews();
        llRootTable.addView(tableView);
        llRootTable.setVisibility(list3.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Picks in popups other than choice types 4 and 5 are unit changes, with the old option read
     * from what is stored. A choice pick stores menuId under "title,row" and as the row's value.
     * With visibility rules, the adapter recomputes its invisible rows and is rebuilt; otherwise
     * only that row refreshes.
     */
    final void onMenuClick(int menuId, int id, int varType) {
        if (varType != 4 && varType != 5) {
            itemClick(menuId, id, -1);
        } else {
            PM.putString(Torque.this, calca.title + "," + id, String.valueOf(menuId));
            inputAdapter.setData(id, String.valueOf(menuId), true);
            if (inputAdapter.InvisibleMap == null) {
                inputAdapter.notifyItemChanged(id);
            } else {
                inputAdapter.makeInvisibleMap();
                resetAdapterWhenItemAdded(true, null);
            }
        }
    }

    final void calculateIt() {
        // Each run starts a new snapshot. temp holds the outputs still to compute; filled maps
        // variable index text to each known value.
        dataMap1 = new LinkedHashMap<>();
        Map<Integer, String> temp = new LinkedHashMap<>();
        Map<Integer, String> temp1 = new LinkedHashMap<>();
        Map<String, String> filled = new LinkedHashMap<>();
        try {
            isClicked = true;
            
            for (int i = 0; i < inputAdapter.DataMap.size(); i++) {
                inputAdapter.setErrorList(i, "");
                
                if (i == 16) Log.i(TAG, "calculateIt: ");
                
                CalcVariable calc = (CalcVariable) calca.variables.get(i);
                String oldValue = inputAdapter.getData(i, false);
                int ckType = calc.role;
                String minValue = calc.defaultValue;
                // Outputs are role 2 variables and role 1 variables left empty, unless hidden or
                // of type 23.
                if ((ckType == 1 && oldValue.equals("")) || ckType == 2) {
                    if (!inputAdapter.getInvisibleState(i) && !(calc.type == 23)) temp.put(i, "");
                }
                // Roles 0 and 1 count as filled with their value or, when empty, their default.
                // dataMap1 still gets the raw adapter value, so an empty input stays empty there.
                if (ckType < 2) {
                    
                    if (oldValue.equals("")) {
                        if (!minValue.isEmpty()) {
                            temp1.put(i, minValue);
                            filled.put(String.valueOf(i), minValue);
                        }
                    } else {
                        temp1.put(i, oldValue);
                        filled.put(String.valueOf(i), oldValue);
                    }
                    dataMap1.put(i, inputAdapter.DataMap.get(i));
                } else if (ckType == 2) {
                    dataMap1.put(i, "");
                }
            }
            // Validation runs only after all values are gathered; the first invalid variable stops
            // the calculation with its row marked.
            for (int i = 0; i < calca.variables.size(); i++) {
                CalcVariable calc = (CalcVariable) calca.variables.get(i);
                if (calc.role != 2) {
                    String valid = inputAdapter.isValid(inputAdapter.getData(i, true), i, calc);
                    if (!valid.equals("")) {
                        inputAdapter.setErrorList(i, valid);
                        runOnUiThread(new ItemRefreshRunnable(this, i, 1));
                        isClicked = false;
                        return;
                    }
                }
            }
            
            Map<Integer, List<Boolean>> checkMap = new LinkedHashMap<>();
            Iterator it = calca.conditionTypes.entrySet().iterator();
            while (it.hasNext()) {
                Integer key = (Integer) ((Map.Entry) it.next()).getKey();
                
                // For each condition, len counts how many of its variables are filled. The
                // condition's type then compares len with its count through checkCondition. For
                // example, type 1 with count "2" and one filled variable gives 1 < 2, a hit.
                List conditionVarList = (List) calca.conditionVars.get(key);
                int len = 0;
                if (conditionVarList != null) {
                    for (int i = 0; i < conditionVarList.size(); i++) {
                        String str = String.valueOf((Integer) conditionVarList.get(i));
                        if (filled.containsKey(str)) {
                            len++;
                        }
                    }
                }
                String count = (String) calca.conditionCounts.get(key);
                List<Boolean> ck = checkMap.get(calca.conditionGroups.get(key));
                if (ck == null) ck = new ArrayList<>();
                
                boolean isContain;
                if (calca.conditionVars.get(key) != null) {
                    isContain = checkCondition((Integer) calca.conditionTypes.get(key), String.valueOf(len), count, dataMap1) == 1;
                    // Group 1 conditions are errors on their own, so the first hit stops here.
                    if ((Integer) calca.conditionGroups.get(key) == 1 && isContain) {
                        fetchAndShowError(key);
                        return;
                    }
                } else {
                    // A condition with no variable list is a function text filled with the current
                    // values and run by checkFunctionValid. True shows its message, or the
                    // function with variable names swapped for titles, and stops.
                    String fun = (String) calca.conditionFunctions.get(key);
                    fun = ExpressionUtils.fillFunction(dataMap1, calca.variables, fun);
                    if (!fun.isEmpty()) {
                        isContain = checkFunctionValid(fun);
                        if (isContain) {
                            Error = new StringBuilder();
                            if (calca.conditionMessages.get(key) != null) {
                                String var = (String) calca.conditionMessages.get(key);
                                Error.append(var.equals("D") ? calca.description : var);
                                showError(error, Error.toString(), getLoadDialog());
                            } else {
                                String fun1 = (String) calca.conditionFunctions.get(key);
                                String funFull = (String) calca.conditionFunctions.get(key);
                                Map<String, String> testFun = new LinkedHashMap<>();
                                for (Map.Entry<Integer, String> entry3 : dataMap1.entrySet()) {
                                    String keyi = ExpressionUtils.variableName(entry3.getKey());
                                    if (funFull.contains(keyi)) {
                                        testFun.put(keyi, ((CalcVariable) inputAdapter.calc1.variables.get(entry3.getKey())).title);
                                    }
                                }
                                String Error3 = testStringUtils(fun1, testFun);
                                showError(error, Error3, getLoadDialog());
                            }
                            isClicked = false;
                            return;
                        }
                    } else {
                        isContain = false;
                    }
                }
                ck.add(isContain);
                checkMap.put((Integer) calca.conditionGroups.get(key), ck);
            }
            // In every other group, an error only shows when all of its conditions hit. The
            // message is taken from the first condition key whose group matches.
            for (Map.Entry<Integer, List<Boolean>> group : checkMap.entrySet()) {
                if (group.getKey() != 1) {
                    List<Boolean> value = group.getValue();
                    if (!value.contains(Boolean.FALSE)) {
                        fetchAndShowError(calca.conditionGroups.entrySet().stream().filter(e -> e.getValue().equals(group.getKey()))
                                .map(Map.Entry::getKey).findFirst().get());
                        return;
                    }
                }
            }
            runOnUiThread(new ActionRunnable(this, 5));
            int round = 0;
            // Fills outputs in rounds, stopping when none is left empty or after 50 rounds. In
            // each round an output still empty tries its formulas in order. The first one whose
            // required inputs are all in filled is evaluated, and its result becomes an input for
            // later formulas. So if c needs b and b comes after c, b fills in round 1 and c in
            // round 2.
            do {
                for (Map.Entry<Integer, String> entry : temp.entrySet()) {
                    int key = entry.getKey();
                    if (key == 7) Log.i(TAG, "calculateIt: ");
                    List funList = inputAdapter.inputFunIndexMap.get(entry.getKey());
                    if (funList == null) continue;
                    try {
                        if (!dataMap1.get(entry.getKey()).isEmpty()) continue;
                        Log.i(TAG, "funList: " + funList);
                        int size = funList.size();
                        int in = 0;
                        // When this output is the repeat target and the count field has a number
                        // n, only formula n is tried. For example, count "2" gives in 2 and size
                        // 3.
                        if (calca.countIndex != -1 && calca.repeatIndex == key) {
                            String repeat = dataMap1.get(calca.countIndex);
                            if (!repeat.isEmpty()) {
                                in = Integer.parseInt(repeat);
                                size = in + 1;
                            }
                        }
                        for (; in < size; in++) {
                            String fun = inputAdapter.inputFunMap.get(ExpressionUtils.variableName(key)).get(in);
                            // funList.get(in) lists the variable indexes this formula needs, as
                            // text like the keys of filled.
                            if (!filled.keySet().containsAll((Collection) funList.get(in))
                                    || !dataMap1.get(entry.getKey()).isEmpty()) {
                                continue;
                            }
                            try {
                                String funLog;
                                if (inputAdapter.inputFunMap.get(ExpressionUtils.variableName(key)) != null
                                        && inputAdapter.inputFunMap.get(ExpressionUtils.variableName(key)).get(in) != null) {
                                    funLog = ExpressionUtils.variableName(key) + "="
                                            + inputAdapter.inputFunMap.get(ExpressionUtils.variableName(key)).get(in);
                                } else {
                                    funLog = ExpressionUtils.variableName(key) + "=";
                                }
                                Log.i("test", funLog);
                            } catch (Exception e) {
                                n1_2.logHandled(Torque.this, "Torque", e);
                            }
                            
                            ExpressionParser parser = new ExpressionParser(fun);
                            Map<String, Double> var = new LinkedHashMap<>();
                            double result = getResult(parser, dataMap1, fun, var);
                            Log.i("test", "result: " + result);
                            
                            Log.i("test", "output: key:" + ExpressionUtils.variableName(key) + " (" + entry.getKey() + ") , value:"
                                    + entry.getValue());
                            Log.i("test", "filled: " + filled.keySet() + ":" + filled.values());
                            Log.i("test", "datamap1: " + dataMap1.keySet() + ":" + dataMap1.values());
                            Log.i("test", "fun: " + fun);
                            Log.i("test", "calculateIt: " + var.keySet() + ":" + var.values());
                            
                            CalcVariable cal = (CalcVariable) calca.variables.get(key);
                            // Outputs with units (type not -1 or -2) have their result passed
                            // through multiplyUnitConstant with their stored option's factor.
                            if (cal.unitType != -1 && cal.unitType != -2) {
                                String t = cal.defaultUnit;
                                String checkString = PM.getString(this, calca.title + "," + entry.getKey(), String.valueOf(t));
                                VariableOption option3 = (VariableOption) cal.options.get(Integer.parseInt(checkString));
                                result = inputAdapter.multiplyUnitConstant(result, option3.factor);
                            }
                            // NaN ends the whole calculation with an error and clears that output
                            // in the snapshot.
                            if (Double.isNaN(result)) {
                                dataMap1.put(key, "");
                                runOnUiThread(new ActionRunnable(this, 6));
                                showError(error, "Calculation is not Possible, change Input values", getLoadDialog());
                                isClicked = false;
                                return;
                            }
                            // A result of 2.3331 means getReturn has already written a range label
                            // to the adapter, so that text is taken instead of the number.
                            if (result == 2.3331) {
                                String value = inputAdapter.getData(key, true);
                                temp.put(key, value);
                                dataMap1.put(key, value);
                            } else {
                                // The full-precision text goes into temp and filled for later
                                // formulas, while dataMap1 gets ExpressionUtils.format's text.
                                String value = String.valueOf(result);
                                temp.put(key, value);
                                temp1.put(key, value);
                                filled.put(String.valueOf(key), value);
                                String someValue = ExpressionUtils.format(result);
                                dataMap1.put(key, someValue);
                            }
                            
                            Log.i("test", ExpressionUtils.variableName(key) + "=" + inputAdapter.inputFunMap.get(ExpressionUtils.variableName(key)).get(in));
                            break;
                        }
                    } catch (Exception e) {
                        n1_2.logHandled(Torque.this, "Torque", e);
                    }
                }
                round++;
            } while (temp.entrySet().stream().anyMatch(new EmptyValuePredicate()) && round < 50);
            
            // Each table cell a variable lists is re-read by its "row_column" key and recomputed
            // from dataMap1. It is then shown, saved and refitted. A cell not found in the table
            // is skipped.
            for (int i = 0; i < calca.variables.size(); i++) {
                List rows = ((CalcVariable) calca.variables.get(i)).tableRows;
                if (rows.isEmpty()) continue;
                for (int j = 0; j < rows.size(); j++) {
                    TableRow row = (TableRow) rows.get(j);
                    String cellKey = row.rowIndex + "_" + row.columnIndex;
                    TableRow cell = (TableRow) instance.getCells(new String[]{String.valueOf(row.rowIndex),
                            String.valueOf(row.columnIndex)}, PM.getString(this, "tttt", "table1")).get(cellKey);
                    if (cell == null) {
                        Log.i(TAG, "calculateIt: ");
                        continue;
                    }
                    ExpressionParser cellParser;
                    try {
                        cellParser = new ExpressionParser(cell.formula);
                    } catch (Exception e) {
                        n1_2.logHandled(Torque.this, "Torque", e);
                        cellParser = null;
                    }
                    LinkedHashMap<String, Double> cellValues = new LinkedHashMap<>();
                    cell.value = String.valueOf(getResult(cellParser, dataMap1, cell.formula, cellValues));
                    updateToTableView(cell);
                    updateToSQL(cell);
                    refreshColumnWidth(cell);
                }
            }
            
        } catch (Exception e) {
            isClicked = false;
            n1_2.logHandled(Torque.this, "Torque", e);
            Log.i("test", e.toString());
            
        }
        // Also runs after a caught exception, but not after the early returns for errors, so only
        // those runs skip the history save.
        isClicked = false;
        runOnUiThread(new ActionRunnable(this, 7));
        CalcDatabase database = CalcDatabase.getInstance(Torque.this);
        database.saveHistory(calcPosition, getCopyString(dataMap1, calca.variables, calca.title));
    }

    /**
     * Rebuilding touches views, so it always goes through the UI thread with ResetRunnable mode 2.
     */
    final void resetAdapterWhenItemAdded(boolean zip, Dialog dialog) {
        runOnUiThread(new ResetRunnable(this, zip, dialog, 2));
    }

    final void resetAdapterWhenNoItemAdded(Map<Integer, String> values, Dialog dialog) {
        inputAdapter.mRecyclerView.post(new androidx.emoji2.text.TorqueListRunnable(this, values, dialog, 11));
    }

    /**
     * Resets every row. The adapter is rebuilt only when a dialog was passed, so a null dialog
     * leaves the list unrefreshed.
     */
    private synchronized void resetIt(Dialog dialog) {
        for (int i = 0; i < inputAdapter.DataMap.size(); i++) {
            inputAdapter.resetSingle(i, true);
        }
        if (dialog != null) {
            resetAdapterWhenItemAdded(true, dialog);
        }
    }

    /**
     * Scales the current size, e.g. a 200-pixel width with ratio 0.5 becomes 100. Before layout
     * the sizes are 0, so the result is 0.
     */
    private void resize(View v, float widthRatio, float heightRatio) {
        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        layoutParams.width = (int) (v.getWidth() * widthRatio);
        layoutParams.height = (int) (v.getHeight() * heightRatio);
        v.setLayoutParams(layoutParams);
    }

    /**
     * Parses range tables once per screen; the "-1" key marks the work as done. Groups are split
     * on "_" and fields on ";", each field a letter and its data. 'a' gives values, 'v' segment
     * starts, 'i' table index, 'o' the dCase, 'r' the mode and 's' the special indexes. The lists
     * are replaced for each group, so the last group's lists are used. For example,
     * "a1,2,3,4,5;v2,4;i7;r1" gives key "70" with values 1 and 2, "71" with 3, 4 and 5, and "72"
     * with 5.
     */
    final void saveStoreList(String fx_ragen) {
        if (storeList == null) storeList = new LinkedHashMap<>();
        try {
            if (storeList != null && !storeList.containsKey(String.valueOf(-1))) {
                String[] splitRange;
                int up = 0, secondary = 0, index = 0;
                List<String> leftValues = null;
                List<String> rightValues = null;
                List<String> listk = null;
                splitRange = fx_ragen.split("_");
                for (String g : splitRange) {
                    if (g.isEmpty()) continue;
                    String[] splitGroup = g.split(";");
                    rightValues = new ArrayList<>();
                    leftValues = new ArrayList<>();
                    listk = new ArrayList<>();
                    for (String splitString : splitGroup) {
                        if (splitString.isEmpty()) continue;
                        List<String> splitRem = Arrays.asList(splitString.substring(1).split(","));
                        switch (splitString.charAt(0)) {
                            case 'a' :
                                rightValues = splitRem;
                                break;
                            case 'i' :
                                index = Integer.parseInt(splitString.substring(1));
                                break;
                            case 'o' :
                                secondary = Integer.parseInt(splitString.substring(1));
                                break;
                            case 'v' :
                                colSize = splitRem.size();
                                leftValues = splitRem;
                                break;
                            case 'r' :
                                up = Integer.parseInt(splitString.substring(1));
                                break;
                            case 's' :
                                listk = splitRem;
                                break;
                        }
                    }
                }
                ArrayList<ValueRange> keyL = new ArrayList<>();
                ArrayList<ValueRange> keyR = new ArrayList<>();
                
                String primary = "" + index + "0";
                ArrayList<Integer> indexNum = new ArrayList<>();
                // Special indexes are positions in the value list. A blank or bad entry is
                // skipped, but later entries keep their own position through add(i, …).
                if (listk != null && !listk.isEmpty()) {
                    for (int i = 0; i < listk.size(); i++) {
                        try {
                            if (!listk.get(i).isEmpty())
                                indexNum.add(i, Integer.parseInt(listk.get(i)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                
                // The first segment runs up to just before the first start; r 1 or 2 makes its
                // pieces closed.
                storeList.put(primary, getStoreList(keyL, indexNum, rightValues, 0, Integer.parseInt(leftValues.get(0)) - 1,
                        (up == 1 || up == 2), storeRange, primary, true,
                        secondary));
                int sub = 0;
                // Each later segment runs from its start through the next start inclusive, so a
                // boundary value is in both. The last one runs to the end of the values; r 3 or 4
                // makes these closed.
                for (int mat = 0; mat < leftValues.size(); mat++) {
                    if (leftValues.get(mat).isEmpty()) continue;
                    primary = "" + index + String.valueOf(sub + 1);
                    storeList.put(primary,
                            getStoreList(keyR, indexNum, rightValues, Integer.parseInt(leftValues.get(sub)),
                                    (sub == leftValues.size() - 1 ? (rightValues.size() - 1) : (Integer.parseInt(leftValues.get(sub + 1)))),
                                    (up == 3 || up == 4), storeRange, primary, false,
                                    secondary));
                    sub++;
                }
                storeList.put("-1", new ArrayList<>());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * dataMap1 must already exist, which takes one calculation run.
     */
    final void setDataAll(int position, String value) {
        dataMap1.put(position, value);
        inputAdapter.setData(position, value, true);
    }

    /**
     * Swaps every variable name in expression for its title. For example, "x1>x2" with x1 as Width
     * and x2 as Height gives "Width>Height". Names are tried in map order, so a name that starts a
     * longer one can match first. Titles go through appendReplacement, where "$" and "\" are
     * special. An empty map fails on substring and gives "".
     */
    private String testStringUtils(String expression, Map<String, String> dataMap) {
        final Pattern p;
        StringBuffer reb = new StringBuffer();
        try {
            
            StringBuilder regex = new StringBuilder();
            for (Map.Entry<String, String> entry2 : dataMap.entrySet()) {
                regex.append("|");
                regex.append(entry2.getKey());
            }
            p = Pattern.compile(regex.substring(1));
            Matcher match = p.matcher(expression);
            while (match.find()) {
                String temp = match.group();
                match.appendReplacement(reb, dataMap.get(temp));
            }
            match.appendTail(reb);
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        return reb.toString();
    }

    public void setLoadDialog(Dialog loadDialog) {
        this.loadDialog = loadDialog;
    }

    /**
     * The save entry's title depends on whether this calculator's id is in the save list; picks go
     * to MoreMenuListener mode 0.
     */
    public void setMoreMenu() {
        List likeList = PM.getList(Torque.this, "likelist");
        if (likeList == null) {
            likeList = new ArrayList<>();
        }
        PopupMenu popupMenu = new PopupMenu(Torque.this, iv_more);
        popupMenu.getMenuInflater().inflate(R.menu.menu_popup, popupMenu.getMenu());
        MenuItem item = popupMenu.getMenu().findItem(R.id.remove_save);
        if (likeList.contains(calcPosition)) {
            item.setTitle("Remove From SaveList");
        } else {
            item.setTitle("Save Calculator");
        }
        popupMenu.setOnMenuItemClickListener(new MoreMenuListener(Torque.this, 0));
        popupMenu.show();
    }

    /**
     * Hides the progress bar either way. With variables, the list gets a grid with the
     * calculator's span count and per-row spans from ColumnSpanSizer; with none, the empty view
     * shows instead.
     */
    private void setAdapter() {
        this.progress_bar.setVisibility(View.GONE);
        if (this.calca != null && this.calca.variables != null && this.calca.variables.size() != 0) {
            this.rv_input.setVisibility(View.VISIBLE);
            this.ll_empty.setVisibility(View.GONE);
            GridLayoutManager layoutManager = new GridLayoutManager(this, this.calca.spanCount);
            this.rv_input.setLayoutManager(layoutManager);
            
            layoutManager.setSpanSizeLookup(new ColumnSpanSizer(this));
            this.setInputAdapterOnClickListener(this.calca);
            this.rv_input.setAdapter(this.inputAdapter);
        } else {
            this.rv_input.setVisibility(View.GONE);
            this.ll_empty.setVisibility(View.VISIBLE);
        }
    }

    private void setDesc(Calculator calc) {
        TextView shortDesc = findViewById(R.id.short_desc);
        String desc = getDesc(calc);
        if (desc.isEmpty()) {
            shortDesc.setVisibility(View.GONE);
        } else {
            shortDesc.setVisibility(View.VISIBLE);
            shortDesc.setText(desc);
        }
    }

    /**
     * Writes the request for a count condition. Type 1 (fewer filled than needed) asks for a
     * minimum, and type 0 for a maximum. Type 5 says "All" when the count equals the number of
     * listed variables, and anything else says "any". The listed titles follow, one per line. For
     * example, type 5 with two variables and count "2" gives "Enter All 2 values from given
     * below:" and then the two titles.
     */
    private void setEnterAnyList(Integer cIndex) {
        try {
            Error = new StringBuilder();
            Integer type = (Integer) calca.conditionTypes.get(cIndex);
            List temp = (List) calca.conditionVars.get(cIndex);
            Error.append("Enter ").append(type == 1
                    ? "Minimum " : (type == 0
                    ? "Maximum " : (type == 5
                    && temp.size()
                    == Integer.parseInt((String) calca.conditionCounts.get(cIndex)) ? "All " : "any "))).append((String) calca.conditionCounts.get(cIndex)).append(" values from given below: \n\n");
            for (int t = 0; t < temp.size(); t++) {
                int tt = (Integer) temp.get(t);
                Error.append(((CalcVariable) calca.variables.get(tt)).title).append("\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A fx text of "-" means the calculator has no formula screen, so the button is hidden.
     */
    private void setFx() {
        if (this.calca.fx.equals("-")) {
            this.iv_fx.setVisibility(View.GONE);
        } else {
            this.iv_fx.setVisibility(View.VISIBLE);
            this.iv_fx.setOnClickListener(new FxClickListener(this));
        }
    }

    private void setImage(Calculator calc) {
        runOnUiThread(new CalcLoadRunnable(this, calc, 1));
    }

    /**
     * In landscape the image gets half the screen width. The title also becomes TAG, which
     * makeFxIntent later sends to the formula screen.
     */
    private void applyImage(Calculator calc) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        ViewGroup linearLayout = this.findViewById(R.id.ll_calc);
        LinearLayout imageContainer1 = findViewById(R.id.image_container);
        if (!calc.image.equals("")) {
            imageContainer1.setVisibility(View.VISIBLE);
            int screenHeight = displayMetrics.heightPixels;
            int screenWidth = displayMetrics.widthPixels;
            if (screenHeight < screenWidth) {
                screenWidth = screenWidth / 2;
            }
            String finalImageUrl = calc.image;
            CalcImageView item = new CalcImageView(this, finalImageUrl, screenWidth, false);
            linearLayout.addView(item);
            
        } else {
            imageContainer1.setVisibility(View.GONE);
        }
        this.setDesc(calc);
        TAG = "" + calc.title;
        tv_title.setText(TAG);
        
    }

    private void setInputAdapterOnClickListener(Calculator calc) {
        this.inputAdapter.setOnItemClickListener(new ItemClickListener(this, calc));
    }

    /**
     * Moves this calculator to the front of the recent list, dropping any earlier entry of it.
     * Entries past index 50 are cut, so the list keeps at most 51. For example, 52 entries lose
     * only the last one.
     */
    private void setRecent() {
        try {
            List recentList = PM.getList(Torque.this, "recent");
            if (recentList != null && recentList.size() > 0) {
                recentList = new ArrayList<>(recentList);
            } else {
                recentList = new ArrayList<>();
            }
            
            if (recentList.size() != 0 && recentList.contains(calcPosition)) {
                recentList.remove(calcPosition);
            }
            recentList.add(0, calcPosition);
            if (recentList.size() > 50) {
                for (int j = recentList.size() - 1; j > 50; j--) {
                    recentList.remove(j);
                }
            }
            SharedPreferences.Editor editor = PM.getPreferences(Torque.this).edit();
            editor.putString("recent", new Gson().toJson(recentList));
            editor.apply();
        } catch (Exception e) {
            n1_2.logHandled(Torque.this, "Torque", e);
        }
    }

    /**
     * A 1 ms delay on the main handler puts the related-section work after whatever the UI thread
     * is doing now.
     */
    private void setRelated() {
        handler.postDelayed(new ActionRunnable(this, 8), 1);
        
    }

    /**
     * For each variable, reads the units rows whose "f" column equals its unit type; their values
     * sit at the odd indexes. A factor containing "/" is first evaluated by the script engine. A
     * factor containing "_" makes a multi-part option, e.g. "a_b_c" gives formulas a, b and c, the
     * last combining the parts. The queried units come before the variable's own options. Range
     * tables are built once all variables are done.
     */
    private void setUnitList(Calculator calc) {
        for (int i = 0; i < calc.variables.size(); i++) {
            List<String> selectionArgs = new ArrayList<>();
            
            selectionArgs.add(String.valueOf(((CalcVariable) calc.variables.get(i)).unitType));
            
            
            ArrayList<List<Object>> setData = instance.query("units", new String[]{"u", "f", "n", "s", "c"}, new int[]{0, 0, 2, 2, 2}, "f",
                    selectionArgs);
            String value = "";
            
            ArrayList<VariableOption> manyTempList = new ArrayList<>();
            for (Integer j = 0; j < setData.size(); j++) {
                
                value = setData.get(j).get(9).toString();
                if (value.contains("/")) {
                    value = getFunctionResult(value);
                }
                int u = Integer.parseInt(setData.get(j)
                        .get(1).toString());
                int f = Integer.parseInt(setData.get(j)
                        .get(3).toString());
                String name = setData.get(j).get(5).toString();
                String symbol = setData.get(j).get(7).toString();
                
                VariableOption unitCalc = new VariableOption();
                unitCalc.name = name;
                unitCalc.symbol = symbol;
                if (!value.contains("_")) {
                    unitCalc.factor = Double.parseDouble(value);
                } else {
                    unitCalc.multiple = true;
                    unitCalc.formulas = new ArrayList<>();
                    String ws[] = value.split("_");
                    for (int iw = 0; iw < ws.length; iw++) {
                        unitCalc.formulas.add(ws[iw]);
                    }
                }
                manyTempList.add(unitCalc);
            }
            ArrayList temp = ((CalcVariable) calc.variables.get(i)).options;
            if (temp != null) {
                manyTempList.addAll(temp);
            }
            ((CalcVariable) calc.variables.get(i)).options = manyTempList;
        }
        if (!calc.ranges.isEmpty()) {
            saveStoreList(calc.ranges);
        }
    }

    /**
     * Dialogs need the UI thread, so every error goes through ErrorRunnable mode 3 from
     * calculation threads.
     */
    private void showError(String header, String info, Dialog dialog) {
        this.runOnUiThread(new ErrorRunnable(this, header, info, dialog, 3));
        
    }

    /**
     * Cells are saved to the table whose name PM.getString returns for "tttt", "table1" if none,
     * the same one loadTable and calculateIt read.
     */
    private void updateToSQL(List<TableRow> list) {
        instance.updateCells(list, PM.getString(Torque.this, "tttt", "table1"));
    }

    private void updateToSQL(TableRow row) {
        List<TableRow> list = new ArrayList<>();
        list.add(row);
        instance.updateCells(list, PM.getString(Torque.this, "tttt", "table1"));
    }

    /**
     * The view update is posted because calculateIt calls this off the UI thread.
     */
    private void updateToTableView(TableRow row) {
        runOnUiThread(new TableRowRunnable(this, row, 0));
    }


}
