// Stand-in for CameraX's HandlerScheduledExecutorService.
package executors;

import android.os.Handler;

import java.util.concurrent.Executor;

public final class HandlerExecutor implements Executor {
    public final Handler handler;

    public HandlerExecutor(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void execute(Runnable command) {
        // A failed post is ignored here; CameraX throws RejectedExecutionException.
        handler.post(command);
    }
}
