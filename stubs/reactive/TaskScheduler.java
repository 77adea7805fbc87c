// Stands in for RxJava's Scheduler: runs a task on its executor at once (the callers pass no delay).
package reactive;

import disposal.TaskHandle;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public final class TaskScheduler {
    public final ExecutorService executor;

    public TaskScheduler(ExecutorService executor) {
        this.executor = executor;
    }

    /**
     * unit goes unused, while RxJava's scheduleDirect waits the given delay.
     */
    public TaskHandle schedule(Runnable task, TimeUnit unit) {
        final Future<?> future = executor.submit(task);
        return new TaskHandle() {
            @Override
            public void dispose() {
                future.cancel(true);
            }

            @Override
            public boolean isDisposed() {
                return future.isDone();
            }
        };
    }
}
