// Stand-in for camera2's Camera2CameraControlImpl.
package camera2;

import view.CallbackRegistry;

public class CameraControlHandler {
    public final CallbackRegistry callbackRegistry = new CallbackRegistry();
    public long sessionUpdateId;

    public long applySessionConfig() {
        return ++sessionUpdateId;
    }
}
