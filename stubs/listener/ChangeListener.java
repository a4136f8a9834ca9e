// Stand-in for Firestore's credentials Listener, which no registry serves.
package listener;

/** Told that a token provider's state changed. */
public interface ChangeListener {
    void onChanged();
}
