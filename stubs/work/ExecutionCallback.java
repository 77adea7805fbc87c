// Stand-in for WorkManager's ExecutionListener.
package work;

import shared.GenerationalId;

public interface ExecutionCallback {
    void onExecuted(GenerationalId id, boolean needsReschedule);
}
