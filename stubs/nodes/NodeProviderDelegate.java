// Stand-in for the compat library's node provider that the platform adapter forwards to.
package nodes;

import android.os.Bundle;

import compat.accessibility.NodeInfoWrapper;

public interface NodeProviderDelegate {
    NodeInfoWrapper createNodeInfo(int virtualViewId);

    NodeInfoWrapper findFocusedNode(int focus);

    boolean performNodeAction(int virtualViewId, int action, Bundle arguments);
}
