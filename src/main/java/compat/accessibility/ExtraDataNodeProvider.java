/*
 * A NodeProviderAdapter that takes requests to add extra data to a node's info and does nothing
 * with them, so every node stays exactly as the delegate built it.
 */
package compat.accessibility;

import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;

import nodes.NodeProviderDelegate;

public final class ExtraDataNodeProvider extends NodeProviderAdapter {
    public ExtraDataNodeProvider(NodeProviderDelegate delegate) {
        super(delegate);
    }

    public void addExtraDataToAccessibilityNodeInfo(int virtualViewId, AccessibilityNodeInfo info, String extraDataKey, Bundle arguments) {
        // No extra data is added to the node.
    }
}
