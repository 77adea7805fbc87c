// Stand-in for WorkManager's ExecutionListener.
package processing;

import common.WorkId;

public interface ExecutionListener {
    void onExecuted(WorkId id, boolean needsReschedule);
}
