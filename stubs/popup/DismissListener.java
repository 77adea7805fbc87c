// Stand-in for the support library's popup dismiss listener: tells the helper its popup is gone.
package popup;

import android.widget.PopupWindow;

public final class DismissListener implements PopupWindow.OnDismissListener {
    public final PopupHelper helper;

    public DismissListener(PopupHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onDismiss() {
        helper.dismiss();
    }
}
