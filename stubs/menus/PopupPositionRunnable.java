// Stand-in for the support library's menu popup (ActionMenuPresenter's open-overflow runnable).
package menus;

import android.widget.PopupMenu;

/** A popup menu; run() shows it at its anchor. */
public class PopupPositionRunnable implements Runnable {

    public final PopupMenu popup;

    public PopupPositionRunnable(PopupMenu popup) {
        this.popup = popup;
    }

    @Override
    public void run() {
        popup.show();
    }
}
