// Stand-in for a library change callback (a value of some kind changed).
package callbacks;

/** Told that the value of kind t changed. */
public interface ChangeCallback {
    void onChanged(int t, Object value);
}
