// Stands in for RxJava's CompositeDisposable: holds the handles a worker keeps.
package disposal;

import java.util.ArrayList;
import java.util.List;

public final class DisposableSet {
    public final int mode;
    public final List<TaskHandle> handles = new ArrayList<>();

    public DisposableSet(int mode) {
        this.mode = mode;
    }

    /**
     * CompositeDisposable disposes a handle added after it is disposed; this stub never does.
     */
    public synchronized boolean add(TaskHandle handle) {
        return handles.add(handle);
    }
}
