// Stand-in for CameraX's SurfaceView implementation holder.
package preview;

import android.view.SurfaceView;

public class SurfaceViewProvider {
    public SurfaceViewImplementation implementation;
    public SurfaceView surfaceView;
}
