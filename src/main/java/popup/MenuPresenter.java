/*
 * The contract for objects that present a MenuBuilder's items. initForMenu binds the presenter to
 * a menu and updateMenuView refreshes it. The other methods handle action-view expansion,
 * action-item flags, submenu selection and menu closing, and setCallback supplies a PopupCallback.
 */
package popup;

import android.content.Context;

public interface MenuPresenter {
    boolean collapseItemActionView(MenuItemImpl itemImpl);

    boolean expandItemActionView(MenuItemImpl itemImpl);

    boolean flagActionItems();

    void initForMenu(Context context, MenuBuilder menuBuilder);

    void onCloseMenu(MenuBuilder menuBuilder, boolean closeAll);

    boolean onSubMenuSelected(SubMenuBuilder subMenuBuilder);

    void setCallback(PopupCallback popupCallback);

    void updateMenuView();
}
