// Stands in for RxJava's SequentialDisposable.
package handles;

import disposal.TaskHandle;

import java.util.concurrent.atomic.AtomicReference;

public final class SerialHandle extends AtomicReference<TaskHandle> implements TaskHandle {
    @Override
    public void dispose() {
        HandleSlots.dispose(this);
    }

    @Override
    public boolean isDisposed() {
        return get() == HandleSlots.DISPOSED;
    }
}
