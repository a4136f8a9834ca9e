// Stand-in for a popup's dismiss callback (PopupWindow.OnDismissListener's shape) in the support library.
package events;

/** Told that a popup was dismissed. */
public interface DismissListener {
    void onDismiss();
}
