// Stand-in for camera2's CaptureSession.
package camera2;

import async.PendingResult;
import futures.FutureUtils;

public class CaptureSessionHandle {
    public boolean closed;

    public void close() {
        closed = true;
    }

    public PendingResult release() {
        // Already done, while camera2 completes it when the session closes.
        return FutureUtils.immediate(null);
    }
}
