/*
 * Looks up a view by id below a root, never matching the root itself.
 */
package app.carrier.util;

import android.view.View;
import android.view.ViewGroup;

public abstract class ViewFinder {

    /** The direct or nested child of root with the id, or null. */
    public static View findChildViewById(View root, int id) {
        if (!(root instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) root;
        // Each child is searched with findViewById, covering the child and its descendants, so the
        // first match in child order wins; a root without children yields null.
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }
}
