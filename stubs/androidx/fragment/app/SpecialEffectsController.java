// Stand-in for androidx.fragment's SpecialEffectsController.
package androidx.fragment.app;

import android.view.ViewGroup;

public class SpecialEffectsController {
    public ViewGroup container;
}
