// Stand-in for androidx.fragment's special effect info.
package androidx.fragment.app;

public class f {
    public boolean completed;

    public void d() {
        completed = true;
    }

    // Change hook that a ConstraintBroadcastReceiver of kind 1 calls on each broadcast; subclasses override it.
    public void i() {
    }
}
