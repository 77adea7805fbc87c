// Stands in for RxJava's subscribeOn observer: subscribes the source when the scheduler runs it.
package operators;

import disposal.TaskHandle;

import handles.HandleSlots;
import handles.SerialHandle;

import java.util.concurrent.atomic.AtomicReference;

import reactive.Deferred;
import reactive.ResultObserver;

public final class SubscribeTask extends AtomicReference<TaskHandle> implements ResultObserver, TaskHandle, Runnable {
    public final ResultObserver downstream;
    public final Deferred source;
    public final SerialHandle slot = new SerialHandle();

    public SubscribeTask(ResultObserver downstream, Deferred source) {
        this.downstream = downstream;
        this.source = source;
    }

    @Override
    public void run() {
        source.subscribe(this);
    }

    @Override
    public void onSubscribe(TaskHandle handle) {
        HandleSlots.replace(this, handle);
    }

    @Override
    public void onSuccess(Object value) {
        downstream.onSuccess(value);
    }

    @Override
    public void onError(Throwable error) {
        downstream.onError(error);
    }

    @Override
    public void dispose() {
        HandleSlots.dispose(this);
        slot.dispose();
    }

    @Override
    public boolean isDisposed() {
        return get() == HandleSlots.DISPOSED;
    }
}
