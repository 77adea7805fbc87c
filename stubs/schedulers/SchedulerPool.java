// Stands in for RxJava's Schedulers: the I/O scheduler, on daemon threads.
package schedulers;

import java.util.concurrent.Executors;

import reactive.TaskScheduler;

public final class SchedulerPool {
    public static final TaskScheduler defaultScheduler = new TaskScheduler(Executors.newCachedThreadPool(runnable -> {
        final Thread thread = new Thread(runnable, "SchedulerPool-io");
        thread.setDaemon(true);
        return thread;
    }));
}
