// Stand-in for androidx.fragment's special effect info, whose change hook a ConstraintBroadcastReceiver of kind 1 calls on each broadcast.
package androidx.fragment.app;

public class f {
    public boolean completed;

    public void d() {
        completed = true;
    }

    public void i() {
    }
}
