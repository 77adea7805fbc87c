// Stands in for RxJava's Single observers, chosen by mode: 0 hands the value or error to two consumers,
// 1 maps the value to another Deferred (flatMap) and 2 passes that one's outcome on.
package observers;

import app.carrier.util.ErrorUtils;

import disposal.TaskHandle;

import functions.ValueConsumer;

import handles.HandleSlots;

import java.util.concurrent.atomic.AtomicReference;

import reactive.Deferred;
import reactive.ResultObserver;
import reactive.ValueMapper;

public final class CallbackObserver extends AtomicReference<TaskHandle> implements ResultObserver, TaskHandle {
    public final Object first;
    public final int mode;
    public final Object second;

    public CallbackObserver(Object first, int mode, Object second) {
        this.first = first;
        this.mode = mode;
        this.second = second;
    }

    @Override
    public void onSubscribe(TaskHandle handle) {
        switch (mode) {
            case 1:
                if (HandleSlots.replace(this, handle)) {
                    ((ResultObserver) first).onSubscribe(this);
                }
                break;
            case 2:
                HandleSlots.replace((CallbackObserver) first, handle);
                break;
            default:
                HandleSlots.replace(this, handle);
        }
    }

    @Override
    public void onSuccess(Object value) {
        switch (mode) {
            case 1: {
                final Deferred next;
                try {
                    // The mapped Deferred is not checked for null here; RxJava's flatMap reports a
                    // null with onError and a NullPointerException.
                    next = (Deferred) ((ValueMapper) second).mapValue(value);
                } catch (Throwable ex) {
                    ErrorUtils.throwIfFatal(ex);
                    ((ResultObserver) first).onError(ex);
                    return;
                }
                if (!isDisposed()) {
                    next.subscribe(new CallbackObserver(this, 2, first));
                }
                break;
            }
            case 2:
                ((ResultObserver) second).onSuccess(value);
                break;
            default:
                lazySet(HandleSlots.DISPOSED);
                deliver(first, value);
        }
    }

    @Override
    public void onError(Throwable error) {
        switch (mode) {
            case 1:
                ((ResultObserver) first).onError(error);
                break;
            case 2:
                ((ResultObserver) second).onError(error);
                break;
            default:
                lazySet(HandleSlots.DISPOSED);
                deliver(second, error);
        }
    }

    private static void deliver(Object consumer, Object value) {
        try {
            ((ValueConsumer) consumer).accept(value);
        } catch (Throwable ex) {
            ErrorUtils.throwIfFatal(ex);
            // Here a failing consumer only gets its stack trace printed; RxJava hands it to
            // RxJavaPlugins.onError, in a CompositeException with the original error when an error
            // was being delivered.
            ex.printStackTrace();
        }
    }

    @Override
    public void dispose() {
        HandleSlots.dispose(this);
    }

    @Override
    public boolean isDisposed() {
        return get() == HandleSlots.DISPOSED;
    }
}
