// Stand-in for androidx.concurrent's CallbackToFutureAdapter.Completer.
package adapter;

import adapters.AdapterFuture;

import java.util.concurrent.Executor;

public class ResultCompleter {
    public final AdapterFuture future = new AdapterFuture();

    public boolean set(Object value) {
        return future.set(value);
    }

    public boolean setException(Throwable error) {
        return future.setException(error);
    }

    public void addCancellationListener(Runnable listener, Executor executor) {
        future.addListener(() -> {
            if (future.isCancelled()) {
                listener.run();
            }
        }, executor);
    }
}
