// Stand-in for the support library's MenuPresenter.Callback.
package menus;

/** Told when a menu closes and when one of its items is picked. */
public interface MoreMenuListener {

    void onMenuClosed(PopupPositionRunnable menu, boolean openSubMenus);

    boolean onItemSelected(PopupPositionRunnable item);
}
