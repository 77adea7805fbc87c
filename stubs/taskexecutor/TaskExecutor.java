// Stand-in for WorkManager's task executor as the constraint trackers use it: the executor that notifies listeners.
package taskexecutor;

import java.util.concurrent.Executor;

public class TaskExecutor {
    public final Executor executor;

    public TaskExecutor(Executor executor) {
        this.executor = executor;
    }
}
