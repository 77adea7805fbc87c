/*
 * Reads, writes and compares one accessibility property of a View, chosen by kind: 0 for
 * screen-reader focusability, 1 for pane title, and any other value for the heading flag, each
 * through ViewCompatHelper.
 */
package app.insets;

import accessibility.ViewPropertyHandler;

import android.text.TextUtils;
import android.view.View;

public final class ViewPropertyAdapter extends ViewPropertyHandler {
    public final int kind;

    public ViewPropertyAdapter(int tagKey, Class type, int contentChangeType, int minimumSdk, int kind) {
        // The superclass is built with 0, and its tag key, value type, content change type and
        // minimum SDK fields are then overwritten with the constructor arguments.
        super(0);
        this.kind = kind;
        this.tagKey = tagKey;
        this.valueType = type;
        this.contentChangeType = contentChangeType;
        this.minimumSdk = minimumSdk;
    }

    @Override
    public final Object readValue(View view) {
        switch (kind) {
            case 0:
                return ViewCompatHelper.isScreenReaderFocusable(view);
            case 1:
                return ViewCompatHelper.getPaneTitle(view);
            default:
                return ViewCompatHelper.isAccessibilityHeading(view);
        }
    }

    @Override
    public final void writeValue(View view, Object value) {
        switch (kind) {
            case 0:
                ViewCompatHelper.setScreenReaderFocusable(view, (Boolean) value);
                return;
            case 1:
                ViewCompatHelper.setPaneTitle(view, (CharSequence) value);
                return;
            default:
                ViewCompatHelper.setAccessibilityHeading(view, (Boolean) value);
                return;
        }
    }

    @Override
    public final boolean isValueChanged(Object first, Object second) {
        switch (kind) {
            case 0:
                Boolean bool1 = (Boolean) first;
                Boolean bool2 = (Boolean) second;
                // Null counts as false, so null against FALSE is not a change while null against
                // TRUE is; the XOR with true inverts the equality test.
                return ((bool1 != null && bool1.booleanValue()) == (bool2 != null && bool2.booleanValue())) ^ true;
            case 1:
                // TextUtils.equals compares content and treats two nulls as equal.
                return TextUtils.equals((CharSequence) first, (CharSequence) second) ^ true;
            default:
                Boolean flag1 = (Boolean) first;
                Boolean flag2 = (Boolean) second;
                return ((flag1 != null && flag1.booleanValue()) == (flag2 != null && flag2.booleanValue())) ^ true;
        }
    }
}
