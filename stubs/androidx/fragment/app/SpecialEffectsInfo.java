// Stand-in for androidx.fragment's special effect info.
package androidx.fragment.app;

public class SpecialEffectsInfo {
    public boolean completed;

    public void completeSpecialEffect() {
        completed = true;
    }

    // Change hook that a ConstraintBroadcastReceiver of kind 1 calls on each broadcast; subclasses override it.
    public void onBroadcastReceived() {
    }
}
