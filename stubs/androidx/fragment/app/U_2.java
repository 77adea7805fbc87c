// Stand-in for androidx.fragment's special effects operation.
package androidx.fragment.app;

public class U_2 {
    public int a;
    public Fragment c;

    public static class Fragment {
        public android.view.View r0;
    }
}
