// Stand-in for androidx.fragment's special effect info.
package androidx.fragment.app;

public class f {
    public boolean completed;

    public void d() {
        completed = true;
    }
}
