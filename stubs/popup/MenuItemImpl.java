// Stand-in for the support library's menu item type.
package popup;

public class MenuItemImpl {
}
