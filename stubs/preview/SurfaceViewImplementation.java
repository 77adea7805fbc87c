// Stand-in for CameraX's SurfaceViewImplementation surface callback.
package preview;

import app.capture.SurfaceReleaseListener;
import camera.SurfaceRequest;

import android.util.Size;

public class SurfaceViewImplementation {
    public SurfaceViewProvider owner;
    public boolean pendingRelease;
    public SurfaceRequest surfaceRequest;
    public SurfaceReleaseListener callback;
    public Size surfaceSize;
    public Size currentSize;
    public boolean surfaceSet;

    public void reset() {
        surfaceRequest = null;
        callback = null;
    }

    public boolean isSurfaceReady() {
        return surfaceSize != null && surfaceSize.equals(currentSize);
    }
}
