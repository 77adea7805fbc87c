/*
 * Base for trackers that hold one state value and notify listeners when it changes. Subclasses
 * supply readState, startTracking and stopTracking, while setState handles change detection and
 * dispatch under a single lock.
 */
package work.constraints;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.List;

import executors.ExecutorProvider;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import app.capture.DispatchRunnable;
import taskexecutor.TaskExecutor;

public abstract class ConstraintController<T> {
    public final Context appContext;
    public final Object lock = new Object();
    /**
     * Keeps insertion order and drops duplicates, so each dispatch snapshot lists listeners in the
     * order they were first added.
     */
    public final LinkedHashSet listeners = new LinkedHashSet<>();
    public final TaskExecutor taskExecutor;
    public T state;

    public abstract T readState();

    public abstract void startTracking();

    public abstract void stopTracking();

    public ConstraintController(Context context, TaskExecutor taskExecutor) {
        Intrinsics.checkNotNullParameter(taskExecutor, "taskExecutor");
        this.taskExecutor = taskExecutor;
        Context applicationContext = context.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "context.applicationContext");
        this.appContext = applicationContext;
    }

    /**
     * Stores and dispatches only when no state is held yet or the new one differs by equals. The
     * listener snapshot is taken under the lock, so later adds or removes don't change a dispatch
     * already queued on the task executor.
     */
    public final void setState(T newState) {
        synchronized (this.lock) {
            T currentState = this.state;
            if (currentState == null || !currentState.equals(newState)) {
                this.state = newState;
                List listenerList = CollectionsKt.toList(this.listeners);
                ExecutorProvider executor = (ExecutorProvider) this.taskExecutor.executor;
                executor.execute(new DispatchRunnable(listenerList, 10, this));
            }
        }
    }
}
