// Stand-in for camera2's capture session state callback holder.
package session;

import android.hardware.camera2.CameraCaptureSession;

public class SurfaceSessionHolder {
    public CameraCaptureSession.StateCallback callback;
}
