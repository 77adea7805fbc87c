// Stand-in for the support library's menu popups: a PopupWindow listing the menu's titles at the anchor.
package popup;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

public abstract class MenuPopup {
    public final Context context;
    public MenuBuilder menu;
    public View anchor;
    public PopupWindow.OnDismissListener dismissListener;
    public PopupCallback callback;
    public boolean overlapAnchor;
    public boolean forceShowIcon;
    public int gravity;
    public int horizontalOffset;
    public int verticalOffset;
    public Rect epicenter;
    public PopupWindow window;

    protected MenuPopup(Context context, View anchor) {
        this.context = context;
        this.anchor = anchor;
    }

    public void setMenu(MenuBuilder menu) {
        this.menu = menu;
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    public void setAnchorView(View anchor) {
        this.anchor = anchor;
    }

    public void setCallback(PopupCallback callback) {
        this.callback = callback;
    }

    public void setOverlapAnchor(boolean overlapAnchor) {
        this.overlapAnchor = overlapAnchor;
    }

    public void setForceShowIcon(boolean forceShowIcon) {
        this.forceShowIcon = forceShowIcon;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setHorizontalOffset(int offset) {
        this.horizontalOffset = offset;
    }

    public void setVerticalOffset(int offset) {
        this.verticalOffset = offset;
    }

    public boolean isShowing() {
        return window != null && window.isShowing();
    }

    /**
     * Lists titles only: forceShowIcon and callback are never used and tapping a row runs no item,
     * while the support library's popups can show icons and perform the tapped item.
     */
    public void show() {
        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, menu.titles));
        window = new PopupWindow(list, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setOverlapAnchor(overlapAnchor);
        window.setEpicenterBounds(epicenter);
        window.setOnDismissListener(dismissListener);
        window.showAsDropDown(anchor, horizontalOffset, verticalOffset, gravity);
    }
}
