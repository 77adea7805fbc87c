// Stand-in for androidx.fragment's special effects operation.
package androidx.fragment.app;

public class SpecialEffectsOperation {
    public int layerType;
    public Fragment fragment;

    public static class Fragment {
        public android.view.View view;
    }
}
