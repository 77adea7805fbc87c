// Stand-in for WorkManager's SerialExecutor.
package tasks;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

public class SerialExecutor {
    public final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
    public Executor executor;

    /**
     * Runs one task; the next is not chained.
     */
    public synchronized void scheduleNext() {
        Runnable next = tasks.poll();
        if (next != null) {
            executor.execute(next);
        }
    }
}
