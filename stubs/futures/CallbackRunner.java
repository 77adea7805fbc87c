// Stand-in for CameraX's Futures.CallbackListener: hands a finished future's outcome to its callback.
package futures;

import shared.ResultCallback;

import java.util.concurrent.ExecutionException;

public final class CallbackRunner implements Runnable {
    public final ProviderFuture future;
    public final int mode;
    public final ResultCallback callback;

    public CallbackRunner(ProviderFuture future, int mode, ResultCallback callback) {
        this.future = future;
        this.mode = mode;
        this.callback = callback;
    }

    @Override
    public void run() {
        Object value;
        try {
            // get() waits on an unfinished future; CameraX's getDone throws IllegalStateException
            // there.
            value = future.get();
        } catch (ExecutionException e) {
            callback.onFailure(e.getCause());
            return;
        } catch (Throwable e) {
            callback.onFailure(e);
            return;
        }
        callback.onSuccess(value);
    }
}
