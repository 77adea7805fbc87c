// Stand-in for the task that runs work under a completer unless it was cancelled.
package app.capture;

import adapter.ResultCompleter;

import java.util.concurrent.atomic.AtomicBoolean;

public final class TaskRunnable implements Runnable {
    public final Object owner;
    public final ResultCompleter completer;
    public final Object work;
    public final int mode;

    public TaskRunnable(Object owner, ResultCompleter completer, Object work, int mode) {
        this.owner = owner;
        this.completer = completer;
        this.work = work;
        this.mode = mode;
    }

    public TaskRunnable(AtomicBoolean cancelled, ResultCompleter completer, Runnable work) {
        this(cancelled, completer, work, 3);
    }

    @Override
    public void run() {
        if (owner instanceof AtomicBoolean && ((AtomicBoolean) owner).get()) {
            return;
        }
        try {
            if (work instanceof Runnable) {
                ((Runnable) work).run();
            }
            completer.set(null);
        } catch (Throwable e) {
            completer.setException(e);
        }
    }
}
