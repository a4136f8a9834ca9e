/*
 * Robolectric tests for SDK-facing helpers: token providers that wait on a deferred dependency,
 * BillingCallbacks by code, motion fallbacks, and static helpers on AppActions. Several asserts
 * join numbers into one string, so "22" means 2 and 2.
 */
package app;

import static app.actions.AppActions.*;
import static org.junit.Assert.*;
import static com.google.android.gms.tasks.Tasks.forResult;

import android.graphics.RectF;
import android.os.Bundle;
import app.actions.AppActions;
import app.billing.*;
import document.CachedDocument;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import sqliteframework.WrappedDatabase;
import sqlitehelper.*;

@RunWith(RobolectricTestRunner.class)
public class SdkCallsTest {
  android.content.Context c = RuntimeEnvironment.getApplication();

  @Test
  public void tokens() {
    // Collects every handler registered with the fake provider, in registration order.
    var h = new ArrayList<>();
    var p = new deferred.DeferredProvider() {
      public void whenAvailable(com.google.firebase.inject.Deferred.DeferredHandler d) { h.add(d); }
    };
    var u = new UnavailableAppCheck(p);
    u.setChangeListener(null);
    var a = new AuthTokenProvider(p);
    // UnavailableAppCheck registers first, so handler 0 is its listener; AuthTokenProvider adds
    // the second.
    assertTrue(((AppCheckListener) h.get(0)).appCheck == u && h.size() == 2);
    int[] n = {0};
    a.incrementAndNotify();
    a.setChangeListener(() -> n[0]++);
    a.incrementAndNotify();
    // One notify before the listener is set and one after: both the refresh count and the listener
    // calls read 2.
    assertEquals("22", "" + a.refreshCount + n[0]);
    ((com.google.firebase.inject.Deferred.DeferredHandler) h.get(1)).handle(p);
    assertEquals("33", "" + a.refreshCount + n[0]);
    for (var t : List.of(a, u)) assertTrue(t.getToken().getException() instanceof com.google.firebase.FirebaseApiNotAvailableException);
  }

  @Test
  public void billing() throws Exception {
    // Codes 10 and 0 give 403 and -1 for a null task, joined as 403-1.
    assertEquals("403-1", "" + new BillingCallbacks(10).then(null) + new BillingCallbacks(0).then(null));
    var k = new BillingCallbacks(3);
    var f = new CachedDocument(2);
    // Code 3 passes CachedDocument(2) through, maps 3 to null and maps 4 to a StoreException with
    // code UNAVAILABLE.
    assertSame(f, k.then(forResult(f)));
    assertNull(k.then(forResult(new CachedDocument(3))));
    assertEquals(errors.ErrorCode.UNAVAILABLE, assertThrows(errors.StoreException.class, () -> k.then(forResult(new CachedDocument(4)))).code);
    var m = new android.database.MatrixCursor(new String[]{"n"});
    m.addRow(new Object[]{7});
    m.moveToFirst();
    // Codes 4 to 6 all read the first row's value as the long 7.
    for (int i = 4; i < 7; i++) assertEquals(7L, new BillingCallbacks(i).apply(m));
    // Code 3 turns a session event into bytes whose text holds the quoted id s1.
    assertTrue(new String((byte[]) k.apply(new events.SessionEvent("e", "s1", 1, 2))).contains("\"s1\""));
    boolean[] r = {false};
    k.onSuccess((startup.StartupTask) () -> r[0] = true);
    assertTrue(r[0] && new BillingCallbacks(13).then((Object) null).isSuccessful());
  }

  @Test // fallbacks
  public void motion() {
    var m = new app.view.animation.ViewMotionConfig(new android.view.View(c)) {};
    // The fallback durations, joined: 300, 150 and 100.
    assertEquals("300150100", "" + m.longDuration + m.mediumDuration + m.shortDuration);
    assertEquals(.744, m.interpolator.getInterpolation(.3f), 1e-2);
  }

  @Test
  public void appActions() throws Exception {
    var b = new Bundle();
    b.putString("k", "v");
    // With a null first bundle, restoreState reads the second one as a plain map.
    assertEquals("v", restoreState(null, b).get("k"));
    b.putParcelableArrayList("keys", new ArrayList(List.of("k")));
    b.putParcelableArrayList("values", new ArrayList(List.of("w")));
    assertEquals("w", restoreState(b, null).get("k"));
    b.putParcelableArrayList("values", new ArrayList<>());
    // Key and value lists of different lengths make restoration throw.
    assertThrows(IllegalStateException.class, () -> restoreState(b, null));
    var r = new RectF();
    createLinePath(1, 2, 3, 4).computeBounds(r, true);
    assertEquals(new RectF(1, 2, 3, 4), r);
    var h = new holders.RefHolder();
    var d = c.openOrCreateDatabase("d", 0, null);
    var w = getOrCreateSupportDb(h, d);
    // The wrapper is cached in the holder per database: the same database gives the same wrapper,
    // another database a new one.
    assertSame(w, getOrCreateSupportDb(h, d));
    assertNotSame(w, getOrCreateSupportDb(h, c.openOrCreateDatabase("e", 0, null)));
    assertEquals("`room_table_modification_trigger_t_INSERT`", getTriggerName("t", "INSERT"));
    int[] n = {0};
    // onCreate adds 1 and onOpen adds 2, so a sum of 3 shows that the new database ran both.
    new AppActions().createInstance(new HelperConfiguration(c, "x", new DatabaseHelper.Callback(1) {
      public void onCreate(WrappedDatabase x) { n[0]++; }
      public void onUpgrade(WrappedDatabase x, int o, int v) {}
      public void onOpen(WrappedDatabase x) { n[0] += 2; }
    }, false, false)).getWritableDatabase();
    assertTrue(n[0] == 3 && c.getDatabasePath("x").exists());
    // AppActions also serves as the ViewModel factory; a fresh StateViewModel starts with no
    // handles.
    assertTrue(new androidx.lifecycle.ViewModelProvider(new androidx.lifecycle.ViewModelStore(), new AppActions()).get(loaders.StateViewModel.class).handles.isEmpty());
  }
}
