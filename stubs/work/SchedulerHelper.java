// Stand-in for WorkManager's Schedulers.
package work;

import androidx.work.impl.WorkDatabase;

import config.WorkConfiguration;

import java.util.List;

public final class SchedulerHelper {
    /**
     * Empty here, whereas WorkManager hands eligible enqueued work to the given schedulers.
     */
    public static void schedule(WorkConfiguration configuration, WorkDatabase database, List schedulers) {
    }
}
