/*
 * Robolectric tests of the calculator store and formula layer: seeding and row layout in
 * CalcDatabase, Calculator parsing, the ExpressionUtils helpers, and yy evaluation against stored
 * ranges. Query results are flat lists that alternate column name and value.
 */
package com.brivivo;

import static database.CalcDatabase.*;
import static java.util.List.of;
import static org.junit.Assert.*;
import static util.ExpressionUtils.*;

import com.brivivo.ads.PM;
import java.util.*;
import model.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import range.*;

@RunWith(RobolectricTestRunner.class)
public class DataTest {
  android.content.Context c = RuntimeEnvironment.getApplication();
  /**
   * Queries use one column, i, read with type 2, so its value comes back as a string.
   */
  String[] I = {"i"};
  int[] S = {2};

  @Test
  public void seeding() {
    var a = Robolectric.buildActivity(TorqueCalculator.class).setup().get();
    Fixtures.waitFor(() -> !a.isBusy());
    // Without Fixtures.seed the first logged entry carries an exception, and the calculator table
    // stays empty.
    assertNotNull(org.robolectric.shadows.ShadowLog.getLogsForTag("TorqueCalculator").get(0).throwable);
    assertTrue(getInstance(c).query(CALCULATORS, I, S, null, null).isEmpty());
  }

  @Test // one store, row layout
  public void storage() {
    Fixtures.seed(c);
    var d = new database.CalcDatabase(c);
    assertEquals(of("i", "2", "n", "Work", "g", "1", "ig", "", "l", 1), d.query(CALCULATORS, CALC_ROW_COLUMNS, CALC_ROW_TYPES, "i", of("2")).get(0));
    // Asking for ids 1 to 3 returns two rows.
    assertEquals(2, d.query(CALCULATORS, I, S, "i", of("1", "2", "3")).size());
    assertEquals(of("i", "[1,2]"), d.query("grp", I, S, "p", of("1")).get(0));
    // Type 0 reads integers and type 2 strings: u and f come back as 2 and 1, c as the text 0.001.
    assertEquals(of("u", 2, "f", 1, "c", "0.001"), d.query("units", new String[]{"u", "f", "c"}, new int[]{0, 0, 2}, "f", of("1")).get(1));
    assertTrue(PM.getFlag("first_db", c));
    d.saveHistory("1", "F'");
    // The apostrophe in F' is stored and read back unchanged.
    assertEquals(of("i", "1"), getInstance(c).query("history", I, S, "t", of("F'")).get(0));
    d.insertRecords(of(Map.of("r", 3, "c", 12, "v", "5", "f", "a")), "table1");
    // Cells are keyed row_column, so row 3, column 12 is 3_12.
    var t = d.getCells(new String[]{"3", "12"}, "table1").get("3_12");
    t.value = "9";
    d.updateCells(of(t), "table1");
    // The update changed the value to 9 and kept the formula a.
    assertEquals("9a", d.getCells(null, "table1").get("3_12").value + t.formula);
  }

  @Test // unit factors
  public void calculator() throws Exception {
    Fixtures.seed(c);
    var r = getInstance(c).query(CALCULATORS, new String[]{"n", "s", "ig", "f"}, new int[]{2, 2, 2, 2}, "i", of("1")).get(0);
    // The odd indexes of the row hold the values of n, s, ig and f.
    var k = new Calculator(c, "1", (String) r.get(1), (String) r.get(3), (String) r.get(5), (String) r.get(7), true);
    var m = k.variables.get(1);
    assertEquals("Force.2Physics1fa=b*c;b=a/c;c=a/b3Mass1311[0, 1, 2]21b<=0", k.title + k.description + k.category + k.groupId + k.fx + k.formula.text
            + k.variables.size() + m.title + m.type + m.role + m.unitType + k.conditionVars.get(0) + k.conditionCounts.get(0) + k.conditionGroups.get(1) + k.conditionFunctions.get(1));
    var f = getInstance(c).query("units", new String[]{"c"}, S, "u", of("3")).get(0).get(1);
    // The stored factor is script text, which the JavaScript engine evaluates to a number.
    assertEquals(0.45359237, new javax.script.ScriptEngineManager().getEngineByName("js").eval("" + f));
    m = new Calculator(c, "3", "", "{'variables':[{'choices':['x'],'tableRows':[[3,12]],'options':[{'multiple':true}]}]}", "", "", true).variables.get(0);
    assertEquals("x312true", m.choices.get(0).get(0) + m.tableRows.get(0).rowIndex + m.tableRows.get(0).columnIndex + m.options.get(0).multiple);
    // Malformed variables JSON leaves the calculator with no variables instead of throwing.
    assertTrue(new Calculator(c, "4", "", "{bad", "", "", true).variables.isEmpty());
  }

  @Test // yy, range ends
  public void formulas() {
    for (int i = 0; i < 60; i++) assertEquals(i, variableIndex(variableName(i)));
    assertEquals("a1-1", variableName(26) + variableIndex("yy"));
    assertEquals("[b, c, d, tt0312]", Arrays.toString(extractVariables("c*sqrt(b)+yy(3,0)+tt0312+2e5", true)));
    // b at index 1 is negative and wrapped, a at index 0 is text and quoted, and .b stays as a
    // member.
    assertEquals("(-2)<=0&&\"x\"==\"x\".b", fillFunction(Map.of(1, "-2", 0, "x"), of(1, 2), "b<=0&&a==a.b"));
    // Index 1 has no value, so the whole condition becomes empty.
    assertEquals("", fillFunction(Map.of(0, "1"), of(1, 2), "b<=0"));
    assertEquals("0.3333333333331.5E+202.5", format(1 / 3.0) + format(1.5e20) + format(2.50));
    var t = Robolectric.buildActivity(Torque.class).get();
    var v = new HashMap<>(Map.of(0, "1"));
    t.dataMap1 = v;
    t.inputAdapter = new com.brivivo.adapters.InputAdapter(t, new Calculator(c, "1", "", "{'variables':[{},{},{}]}", "", "", true), "1");
    // Ranges under key 00: (20,+∞), (-∞,10) and [10,20], in that order.
    t.storeRange = Map.of("00", new ArrayList<>(of(new ValueRange(new ExclusiveEndpoint(20.0), PositiveInfinity.INSTANCE),
            new ValueRange(NegativeInfinity.INSTANCE, new ExclusiveEndpoint(10.0)), new ValueRange(new InclusiveEndpoint(10.0), new InclusiveEndpoint(20.0)))));
    var p = new parser.ExpressionParser("yy(0,0,10,20,0,0)+100*yy(0,2,0,0.5,0,0)+1000*yy(0,3,5,1,0,0)+yy(1,1,0,0,3,2)");
    p.functions.put("yy", new CustomFunctionImpl(t, 6, v));
    var e = p.build();
    String[] x = {"9.9", "[Below-10.0]", "10", "[10.0-20.0]", "20", "[10.0-20.0]", "20.1", "[20.0-Over]"};
    // Inputs 10 and 20 land in [10.0-20.0] because both its ends are inclusive. (-∞,10) shuts out
    // 10 because its upper end is exclusive.
    for (int i = 0; i < 8; i += 2) {
      v.put(1, x[i]);
      assertEquals(1122.3331, e.evaluate(), 1e-9);
      assertEquals(x[i + 1] + x[i + 1], t.inputAdapter.getData(2, true) + v.get(2));
    }
    var mid = new parser.ExpressionParser("yy(1,1,0,0,4,2)");
    mid.functions.put("yy", new CustomFunctionImpl(t, 6, v));
    v.put(1, "12");
    // With input 12 this call gives 2.3331 and stores 15.0 for variable 2.
    assertEquals(2.3331, mid.build().evaluate(), 1e-9);
    assertEquals("15.0", v.get(2));
  }
}
