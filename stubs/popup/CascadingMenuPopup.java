// Stand-in for the support library's cascading menu popup used on wide screens.
package popup;

import android.content.Context;
import android.view.View;

/**
 * Shows one flat list; the real one cascades.
 */
public final class CascadingMenuPopup extends MenuPopup {
    public final int popupStyleAttr;
    public final boolean overflowOnly;

    public CascadingMenuPopup(Context context, View anchor, int popupStyleAttr, boolean overflowOnly) {
        super(context, anchor);
        this.popupStyleAttr = popupStyleAttr;
        this.overflowOnly = overflowOnly;
    }
}
