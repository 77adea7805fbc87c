/*
 * Gets notice when a menu closes and when a submenu is about to open.
 */
package popup;

public interface PopupCallback {
    void onCloseMenu(MenuBuilder menuBuilder, boolean closeAll);

    boolean onOpenSubMenu(MenuBuilder menuBuilder);
}
