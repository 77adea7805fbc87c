// Stand-in for WorkManager's CancelWorkRunnable.
package app.carrier.util;

import work.WorkManagerCore;

public final class WorkCancellation {
    public static void cancel(WorkManagerCore workManager, String id) {
        // Only records the id, where WorkManager also stops the work and marks it cancelled.
        workManager.cancelled.add(id);
    }
}
