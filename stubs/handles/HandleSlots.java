// Stands in for RxJava's DisposableHelper: a slot holding one handle, or DISPOSED once disposed.
package handles;

import disposal.TaskHandle;

import java.util.concurrent.atomic.AtomicReference;

public final class HandleSlots {
    public static final TaskHandle DISPOSED = new TaskHandle() {
        @Override
        public void dispose() {
        }

        @Override
        public boolean isDisposed() {
            return true;
        }
    };

    // Puts handle in the slot; a slot already disposed disposes the handle instead.
    public static boolean replace(AtomicReference<TaskHandle> slot, TaskHandle handle) {
        while (true) {
            final TaskHandle current = slot.get();
            if (current == DISPOSED) {
                if (handle != null) {
                    handle.dispose();
                }
                return false;
            }
            if (slot.compareAndSet(current, handle)) {
                return true;
            }
        }
    }

    public static void dispose(AtomicReference<TaskHandle> slot) {
        final TaskHandle current = slot.getAndSet(DISPOSED);
        if (current != null && current != DISPOSED) {
            current.dispose();
        }
    }
}
