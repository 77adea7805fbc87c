// Stand-in for the support library's single-level menu popup.
package popup;

import android.content.Context;
import android.view.View;

public final class StandardMenuPopup extends MenuPopup {
    /**
     * popupStyleAttr is stored but never styles the window here.
     */
    public final int popupStyleAttr;
    public final boolean overflowOnly;

    public StandardMenuPopup(int popupStyleAttr, Context context, View anchor, MenuBuilder menu, boolean overflowOnly) {
        super(context, anchor);
        this.popupStyleAttr = popupStyleAttr;
        this.overflowOnly = overflowOnly;
        this.menu = menu;
    }
}
