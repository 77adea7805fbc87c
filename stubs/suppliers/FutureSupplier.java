// Stand-in for CameraX's lambda that returns the CameraX initialization future.
package suppliers;

import async.PendingResult;
import camera.CameraCore;

public final class FutureSupplier {
    public final int mode;
    public final CameraCore cameraCore;

    public FutureSupplier(int mode, CameraCore cameraCore) {
        this.mode = mode;
        this.cameraCore = cameraCore;
    }

    public PendingResult get() {
        return cameraCore.initFuture;
    }
}
