// Stand-in for CameraX's camera state.
package state;

import camera.CameraRequest;

public class CameraState {
    public final Object state;

    public CameraState(Object state) {
        this.state = state;
    }

    public static CameraState of(CameraRequest.Lock lock) {
        return new CameraState(lock.holds);
    }
}
