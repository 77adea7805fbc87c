// Stand-in for WorkManager's ConstraintListener.
package tracking;

public interface ConstraintListener {
    void onConstraintChanged(Object value);
}
