// Stand-in for androidx.fragment's SpecialEffectsController.
package androidx.fragment.app;

import android.view.ViewGroup;

public class j_2 {
    public ViewGroup container;
}
