/*
 * Checks AccessibilityActionCompat equality, hashing and toString, and shows that
 * ExtraDataNodeProvider passes the delegate's nodes, focus and action results through unchanged.
 */
package compat.accessibility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.view.accessibility.AccessibilityNodeInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
// The library parts need no app: the plain Application runs them.
@Config(application = android.app.Application.class)
public class AccessibilityActionCompatTest {
    @Test
    public void actionsCompareByPlatformActionAndShowNames() {
        // Equality rests on the action id alone: a new instance with id 16 and an extra class
        // argument still equals ACTION_CLICK, whose platform id is 16.
        assertEquals(AccessibilityActionCompat.ACTION_CLICK, new AccessibilityActionCompat(16, SetTextAction.class));
        assertEquals(AccessibilityActionCompat.ACTION_CLICK.hashCode(), new AccessibilityActionCompat(16).hashCode());
        assertFalse(AccessibilityActionCompat.ACTION_CLICK.equals(AccessibilityActionCompat.ACTION_EXPAND));
        assertFalse(AccessibilityActionCompat.ACTION_CLICK.equals(null));
        assertSame(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_UP, AccessibilityActionCompat.ACTION_SCROLL_UP.platformAction);
        assertEquals(android.R.id.accessibilityActionScrollDown, AccessibilityActionCompat.ACTION_SCROLL_DOWN.getId2());

        assertEquals("AccessibilityActionCompat: ACTION_CLICK", AccessibilityActionCompat.ACTION_CLICK.toString());
        assertEquals("AccessibilityActionCompat: ACTION_SCROLL_UP", AccessibilityActionCompat.ACTION_SCROLL_UP.toString());
        // A custom action with a label prints that label.
        assertEquals("AccessibilityActionCompat: Share", new AccessibilityActionCompat(null, 0x7f080001, "Share", null, null).toString());
        // The same custom id with no label prints ACTION_UNKNOWN.
        assertEquals("AccessibilityActionCompat: ACTION_UNKNOWN", new AccessibilityActionCompat(0x7f080001).toString());
    }

    @Test
    public void nodeProviderPassesOnTheDelegatesNodes() {
        AccessibilityNodeInfo info = AccessibilityNodeInfo.obtain();
        // The delegate returns a node only for id 1 and reports success only for action 16.
        ExtraDataNodeProvider provider = new ExtraDataNodeProvider(new nodes.NodeProviderDelegate() {
            public NodeInfoWrapper createNodeInfo(int id) {
                return id == 1 ? new NodeInfoWrapper(info) : null;
            }

            public NodeInfoWrapper findFocusedNode(int focus) {
                return null;
            }

            public boolean performNodeAction(int id, int action, android.os.Bundle arguments) {
                return action == 16;
            }
        });
        // assertSame shows that the provider unwraps NodeInfoWrapper and returns the very
        // AccessibilityNodeInfo it wraps.
        assertSame(info, provider.createAccessibilityNodeInfo(1));
        assertNull(provider.createAccessibilityNodeInfo(2));
        assertNull(provider.findFocus(1));
        // The delegate's boolean result is returned as is.
        assertEquals(true, provider.performAction(1, 16, null));
    }
}
