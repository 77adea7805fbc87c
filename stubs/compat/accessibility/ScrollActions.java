// Stand-in for the compat library's API 34 helper that returns the platform scroll-in-direction action.
package compat.accessibility;

import android.view.accessibility.AccessibilityNodeInfo;

public abstract class ScrollActions {
    public static AccessibilityNodeInfo.AccessibilityAction scrollInDirection() {
        return AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_IN_DIRECTION;
    }
}
