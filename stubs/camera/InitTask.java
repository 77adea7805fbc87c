// Stand-in for CameraX's initInternal task: opens the camera device and completes the init future.
package camera;

import adapter.ResultCompleter;
import android.content.Context;

import java.util.concurrent.Executor;

public final class InitTask implements Runnable {
    public final CameraCore cameraCore;
    public final Context context;
    public final Executor executor;
    public final int attempts;
    public final ResultCompleter completer;
    public final long startTime;

    public InitTask(CameraCore cameraCore, Context context, Executor executor, int attempts, ResultCompleter completer, long startTime) {
        this.cameraCore = cameraCore;
        this.context = context;
        this.executor = executor;
        this.attempts = attempts;
        this.completer = completer;
        this.startTime = startTime;
    }

    @Override
    public void run() {
        // Completes at once and never fails, while CameraX's init can fail and then retry.
        cameraCore.initialized = true;
        completer.set(null);
    }
}
