/*
 * Owns the app's SQLite file: it creates the six tables on first open, rebuilds them empty on a
 * version change, and offers bulk inserts for seeding plus reads and writes for lists, cells and
 * history. query returns rows as flat name and value lists that callers index by position, and
 * getCells keys cells by row and column. insertGroups ends seeding by setting the "first_db"
 * preference and broadcasting the group count. Each bulk insert runs in one transaction.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.brivivo.TorqueCalculatorGroupModel;
import com.brivivo.TorqueCalculatorModel;
import com.brivivo.ads.PM;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import table.TableRow;

/**
 * The app's database: calculators, groups, related lists, units, history and the cell table, in
 * one file that {@link #getInstance} and the public constructor both open.
 * <ul>
 * <li>google_app_measurement_local_stamp (calculators): i id, n title, s body JSON (layout in
 * {@link model.Calculator}), ig image name or "", f formula text, l lock (0 free), g group id,
 * c category.</li>
 * <li>groups: i id (INTEGER), n name, g one-line description.</li>
 * <li>grp: p group id, i related calculator ids as "[id,id,...]".</li>
 * <li>units: u unit id, f family (= CalcVariable.unitType), n name, s symbol, c factor text (a
 * number, a script when it holds "/", "_"-separated formulas for a multiple unit).</li>
 * <li>history: i calculator id, t result text, d time in milliseconds.</li>
 * <li>table1 (cells; the table name comes from pref "tttt"): r row, c column, v value, f formula.</li>
 * </ul>
 */
public class CalcDatabase extends SQLiteOpenHelper {
    public static final String NAME = "calculators.db";
    public static final String CALCULATORS = "google_app_measurement_local_stamp";
    /** The columns of a calculator list row: [1] id, [3] title, [5] group id, [7] image, [9] lock. */
    public static final String[] CALC_ROW_COLUMNS = {"i", "n", "g", "ig", "l"};
    /**
     * Pairs with CALC_ROW_COLUMNS by position for query: only l, the lock, is read as an Integer
     * (type 0), and the rest come back as Strings.
     */
    public static final int[] CALC_ROW_TYPES = {2, 2, 2, 2, 0};
    /**
     * These are the tables onUpgrade drops; a new table must be added here and in onCreate.
     */
    private static final String[] TABLES = {CALCULATORS, "groups", "grp", "units", "history", "table1"};

    private static CalcDatabase instance;
    private final Context context;

    /** The shared helper, remade when the application (its context) is a new one. */
    public static synchronized CalcDatabase getInstance(Context context) {
        Context application = context.getApplicationContext();
        // The check compares objects, not contents: a different application context replaces the
        // helper, and the same one reuses it.
        if (instance == null || instance.context != application) {
            instance = new CalcDatabase(application);
        }
        return instance;
    }

    public CalcDatabase(Context context) {
        // Version 1; raising it makes onUpgrade wipe every table.
        super(context, NAME, null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + CALCULATORS + " (i TEXT, n TEXT, s TEXT, ig TEXT, f TEXT, l INTEGER, g TEXT, c TEXT)");
        db.execSQL("CREATE TABLE groups (i INTEGER, n TEXT, g TEXT)");
        db.execSQL("CREATE TABLE grp (p TEXT, i TEXT)");
        db.execSQL("CREATE TABLE units (u INTEGER, f INTEGER, n TEXT, s TEXT, c TEXT)");
        db.execSQL("CREATE TABLE history (i TEXT, t TEXT, d INTEGER)");
        db.execSQL("CREATE TABLE table1 (r INTEGER, c INTEGER, v TEXT, f TEXT)");
    }

    /** A new version starts from empty tables. */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (String table : TABLES) {
            // IF EXISTS lets the drop pass for a table that was never created.
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }
        onCreate(db);
    }

    /**
     * The rows of {@code table} in rowid order, each alternating column name and value:
     * [col0, val0, col1, val1, ...]. Type 0 reads an Integer, any other a String. With a null
     * {@code whereColumn} every row; otherwise the rows whose whereColumn equals the argument (one
     * argument) or one of the arguments (several).
     */
    public ArrayList<List<Object>> query(String table, String[] columns, int[] types, String whereColumn, List<String> whereArgs) {
        // With CALCULATORS, CALC_ROW_COLUMNS and whereColumn "g" with the one argument "5", the
        // text is "SELECT i, n, g, ig, l FROM google_app_measurement_local_stamp WHERE g = ? ORDER
        // BY rowid"; three arguments give "g IN (?,?,?)" instead.
        StringBuilder sql = new StringBuilder("SELECT ").append(TextUtils.join(", ", columns)).append(" FROM ").append(table);
        String[] args = null;
        if (whereColumn != null) {
            // Values are bound as ? parameters, while table and column names go into the text as
            // given.
            args = whereArgs.toArray(new String[0]);
            sql.append(" WHERE ").append(whereColumn);
            if (args.length == 1) {
                sql.append(" = ?");
            } else {
                sql.append(" IN (").append(TextUtils.join(",", Collections.nCopies(args.length, "?"))).append(")");
            }
        }
        sql.append(" ORDER BY rowid");
        ArrayList<List<Object>> rows = new ArrayList<>();
        // try-with-resources closes the cursor even if reading a row throws.
        try (Cursor cursor = getReadableDatabase().rawQuery(sql.toString(), args)) {
            while (cursor.moveToNext()) {
                List<Object> row = new ArrayList<>();
                for (int k = 0; k < columns.length; k++) {
                    row.add(columns[k]);
                    // Cursor columns follow the columns array, so index k matches columns[k] and
                    // types[k]; types must be at least as long as columns.
                    row.add(types[k] == 0 ? Integer.valueOf(cursor.getInt(k)) : cursor.getString(k));
                }
                rows.add(row);
            }
        }
        // No match gives an empty list, never null.
        return rows;
    }

    /** The cells of a cell table by "row_col": the one at {row, column}, or all when null. */
    public Map<String, TableRow> getCells(String[] rowAndColumn, String table) {
        Map<String, TableRow> cells = new LinkedHashMap<>();
        // rowAndColumn must then hold two strings, row first; for example, {"2", "3"} finds the
        // cell keyed "2_3".
        String where = rowAndColumn == null ? null : "r = ? AND c = ?";
        try (Cursor cursor = getReadableDatabase().query(table, new String[]{"r", "c", "v", "f"}, where, rowAndColumn,
                null, null, "rowid")) {
            while (cursor.moveToNext()) {
                TableRow cell = new TableRow();
                cell.rowIndex = cursor.getInt(0);
                cell.columnIndex = cursor.getInt(1);
                cell.value = cursor.getString(2);
                cell.formula = cursor.getString(3);
                // Two rows with the same r and c share a key: the later row's cell replaces the
                // earlier one but keeps the earlier one's place in the map's order.
                cells.put(cell.rowIndex + "_" + cell.columnIndex, cell);
            }
        }
        return cells;
    }

    /** Writes each cell's value. */
    public void updateCells(List<TableRow> cells, String table) {
        // Each update stands alone, with no transaction. A cell with no matching r and c changes
        // no row, and the formula f is never written here.
        SQLiteDatabase db = getWritableDatabase();
        for (TableRow cell : cells) {
            ContentValues values = new ContentValues();
            values.put("v", cell.value);
            db.update(table, values, "r = ? AND c = ?",
                    new String[]{String.valueOf(cell.rowIndex), String.valueOf(cell.columnIndex)});
        }
    }

    /** Records a calculation's result text, stamped now. */
    public void saveHistory(String calcId, String text) {
        ContentValues values = new ContentValues();
        values.put("i", calcId);
        values.put("t", text);
        // Stamped in milliseconds since the epoch and stored in the INTEGER column d.
        values.put("d", System.currentTimeMillis());
        getWritableDatabase().insert("history", null, values);
    }

    /** Adds calculators to {@code table} ("" for the calculators table). The body s is stored as its JSON text. */
    public void insertCalculators(List<TorqueCalculatorModel> calculators, String table) {
        SQLiteDatabase db = getWritableDatabase();
        // One transaction covers the whole list: an exception skips setTransactionSuccessful, so
        // endTransaction rolls every insert back.
        db.beginTransaction();
        try {
            for (TorqueCalculatorModel calculator : calculators) {
                ContentValues values = new ContentValues();
                values.put("i", calculator.i);
                values.put("n", calculator.n);
                // A JSON string primitive is stored as its bare text without quotes, an object or
                // array as its JSON text, and a null body as NULL.
                values.put("s", calculator.s == null ? null
                        : calculator.s.isJsonPrimitive() ? calculator.s.getAsString() : calculator.s.toString());
                values.put("ig", calculator.ig);
                values.put("f", calculator.f);
                values.put("l", calculator.l);
                values.put("g", calculator.g);
                values.put("c", calculator.c);
                // An empty table name means the calculators table; any other name must be a table
                // with these eight columns.
                db.insert(table.isEmpty() ? CALCULATORS : table, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Adds the groups, and for each group with related ids a grp row "[id,id,...]". Then sets the
     * "first_db" flag: the database is seeded.
     */
    public void insertGroups(List<TorqueCalculatorGroupModel> groups) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (TorqueCalculatorGroupModel group : groups) {
                ContentValues values = new ContentValues();
                values.put("i", group.i);
                values.put("n", group.n);
                values.put("g", group.g);
                db.insert("groups", null, values);
                if (group.r != null) {
                    ContentValues related = new ContentValues();
                    // The group id goes in as text; for example, group 4 with related [3, 7] gives
                    // p "4" and i "[3,7]".
                    related.put("p", String.valueOf(group.i));
                    related.put("i", "[" + TextUtils.join(",", group.r) + "]");
                    db.insert("grp", null, related);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // Reached only when no exception left the transaction, so a failed seed leaves the flag
        // unset. The count broadcast next covers every row in groups, earlier ones included, not
        // only this call's.
        PM.putBoolean("first_db", true, context);
        // Tells the main screen how many groups it can now show.
        context.sendBroadcast(new Intent("ACTION_UPDATE").setPackage(context.getPackageName())
                .putExtra("text", (int) DatabaseUtils.queryNumEntries(db, "groups")));
    }

    /**
     * Adds plain rows (column name to value) to {@code table}; null adds nothing. Numbers go in as
     * numbers (booleans as 1 or 0), anything else as text, so a text column is best given JSON
     * strings.
     */
    public void insertRecords(List<Map<String, Object>> records, String table) {
        if (records == null) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (Map<String, Object> record : records) {
                // Column names come from the map's keys and values from values(), which iterate in
                // the same order for one map, so each value lands in its column; for example,
                // {u=1, n=metre} for "units" gives "INSERT INTO units (u, n) VALUES (?,?)".
                String columns = TextUtils.join(", ", record.keySet());
                String marks = TextUtils.join(",", Collections.nCopies(record.size(), "?"));
                db.execSQL("INSERT INTO " + table + " (" + columns + ") VALUES (" + marks + ")",
                        record.values().toArray());
            }
            // Reached only if every record inserted without throwing; otherwise endTransaction
            // discards the whole batch.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
