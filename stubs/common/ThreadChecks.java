// Stand-in for CameraX's Threads.checkMainThread.
package common;

import android.os.Looper;

public final class ThreadChecks {
    public static void verifyMainThread() {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalStateException("Not in application's main thread");
        }
    }
}
