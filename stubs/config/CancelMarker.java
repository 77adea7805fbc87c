// Stand-in for WorkManager's cancellation flag setter.
package config;

import java.util.concurrent.atomic.AtomicBoolean;

public final class CancelMarker implements Runnable {
    public final AtomicBoolean flag;
    public final int mode;

    public CancelMarker(AtomicBoolean flag, int mode) {
        this.flag = flag;
        this.mode = mode;
    }

    @Override
    public void run() {
        flag.set(true);
    }
}
