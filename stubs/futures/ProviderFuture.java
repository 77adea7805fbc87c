// Stand-in for Guava's ListenableFuture as CameraX and WorkManager use it.
package futures;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public interface ProviderFuture extends Future {
    void addListener(Runnable listener, Executor executor);
}
