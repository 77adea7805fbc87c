/*
 * Creates a fixed pool of between 2 and 4 threads, one fewer than the processor count where that
 * fits: 8 cores give 4 threads and 2 cores give 2.
 */
package app.carrier.util;

import threads.NamedThreadFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class ThreadPools {
    public static final ExecutorService createExecutor(final boolean daemon) {
        final NamedThreadFactory namedThreadFactory = new NamedThreadFactory(daemon);
        final ExecutorService fixedThreadPool = Executors.newFixedThreadPool(Math.max(2, Math.min(Runtime.getRuntime().availableProcessors() - 1, 4)), namedThreadFactory);
        return fixedThreadPool;
    }
}
