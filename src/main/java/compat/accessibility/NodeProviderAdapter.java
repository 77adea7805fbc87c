/*
 * Adapts a NodeProviderDelegate to the platform AccessibilityNodeProvider. Node creation and focus
 * lookup unwrap the delegate's NodeInfoWrapper into its platform info, and pass null through when
 * the delegate returns none. Action requests go straight to the delegate, whose boolean is
 * returned unchanged.
 */
package compat.accessibility;

import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import java.util.List;

import nodes.NodeProviderDelegate;

public class NodeProviderAdapter extends AccessibilityNodeProvider {
    /**
     * Every lookup and action request goes to this delegate.
     */
    public final NodeProviderDelegate delegate;

    public NodeProviderAdapter(NodeProviderDelegate delegate) {
        super();
        this.delegate = delegate;
    }

    public AccessibilityNodeInfo createAccessibilityNodeInfo(int virtualViewId) {
        NodeInfoWrapper node = this.delegate.createNodeInfo(virtualViewId);
        if(node == null) {
            return null;
        }

        return node.info;
    }

    /**
     * Text search always returns null, so no matches are reported for any text or view id.
     */
    public List findAccessibilityNodeInfosByText(String text, int virtualViewId) {
        return null;
    }

    public AccessibilityNodeInfo findFocus(int focus) {
        NodeInfoWrapper node = this.delegate.findFocusedNode(focus);
        if(node == null) {
            return null;
        }

        return node.info;
    }

    public boolean performAction(int virtualViewId, int action, Bundle arguments) {
        return this.delegate.performNodeAction(virtualViewId, action, arguments);
    }
}
