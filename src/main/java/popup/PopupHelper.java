/*
 * Builds and shows a menu popup anchored to a view. getPopup creates the popup lazily and picks a
 * cascading or standard popup from the display's smaller side. It copies the helper's current
 * settings into the popup and caches it, and showPopup then applies icon and offset options and
 * shows it. Fields changed after the popup exists are not copied again until dismiss clears the
 * cache, and dismiss also calls the optional dismissListener.
 */
package popup;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import com.albebex.wireless.carrierapp.R;

public class PopupHelper {
    public View anchorView;
    public PopupCallback callback;
    public final Context context;
    public int gravity;
    public DismissListener dismissListener;
    /**
     * Given to every popup that is created. dismissListener, by contrast, is set by the caller and
     * may be null.
     */
    public final DismissListener internalDismissListener;
    public final MenuBuilder menu;
    public boolean overlapAnchor;
    public final boolean overflowOnly;
    public MenuPopup popup;
    public final int popupStyleAttr;

    public PopupHelper(int popupStyleAttr, Context context, View anchor, MenuBuilder menuBuilder, boolean overflowOnly) {
        this.internalDismissListener = new DismissListener(this);
        this.gravity = Gravity.START;
        this.context = context;
        this.menu = menuBuilder;
        this.anchorView = anchor;
        this.overflowOnly = overflowOnly;
        this.popupStyleAttr = popupStyleAttr;
    }

    public void dismiss() {
        // Clearing the cache makes the next getPopup build a new popup from the current settings.
        this.popup = null;
        DismissListener dismissListener = this.dismissListener;
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    public final MenuPopup getPopup() {
        if (this.popup == null) {
            Context context = this.context;
            Display display = ((WindowManager) context.getSystemService("window")).getDefaultDisplay();
            Point point = new Point();
            display.getRealSize(point);
            // wide screens get the cascading popup, narrow ones the standard popup
            MenuPopup menuPopup = Math.min(point.x, point.y) >= context.getResources().getDimensionPixelSize(R.dimen.cascading_menus_min_smallest_width) ? new CascadingMenuPopup(context, this.anchorView, this.popupStyleAttr, this.overflowOnly) : new StandardMenuPopup(this.popupStyleAttr, context, this.anchorView, this.menu, this.overflowOnly);
            menuPopup.setMenu(this.menu);
            menuPopup.setOnDismissListener(this.internalDismissListener);
            menuPopup.setAnchorView(this.anchorView);
            menuPopup.setCallback(this.callback);
            menuPopup.setOverlapAnchor(this.overlapAnchor);
            menuPopup.setGravity(this.gravity);
            this.popup = menuPopup;
        }
        return this.popup;
    }

    public final boolean isShowing() {
        MenuPopup menuPopup = this.popup;
        return menuPopup != null && menuPopup.isShowing();
    }

    public final void showPopup(int x, int y, boolean useOffsets, boolean setForceShowIcon) {
        MenuPopup popup = getPopup();
        popup.setForceShowIcon(setForceShowIcon);
        // Without offsets, a cached popup keeps whatever offsets and epicenter it had before.
        if (useOffsets) {
            // Once right gravity is resolved against the layout direction, x moves left by the
            // anchor's width, so x = 300 with a 100-pixel-wide anchor becomes 200.
            if ((Gravity.getAbsoluteGravity(this.gravity, this.anchorView.getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) {
                x -= this.anchorView.getWidth();
            }
            popup.setHorizontalOffset(x);
            popup.setVerticalOffset(y);
            float density = this.context.getResources().getDisplayMetrics().density;
            // The epicenter is a 48dp square centred on (x, y). At density 2.0, halfSize is 48,
            // which gives Rect(x - 48, y - 48, x + 48, y + 48).
            int halfSize = (int) (density * 48.0f / 2.0f);
            popup.epicenter = new Rect(x - halfSize, y - halfSize, x + halfSize, y + halfSize);
        }
        popup.show();
    }
}
