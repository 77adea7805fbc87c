// Stand-in for the library type whose change hook a ConstraintBroadcastReceiver of kind 1 calls on each broadcast.
package androidx.fragment.app;

public abstract class f {
    public abstract void i();
}
