// Stand-in for CameraX's dual-input OpenGL renderer.
package dual;

import android.view.Surface;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DualGlRenderer {
    public boolean initialized;
    public Thread glThread;
    public int primaryTextureId;
    public int secondaryTextureId;
    public final List<Surface> outputSurfaces = new ArrayList<>();

    public void registerOutputSurface(Surface surface) {
        outputSurfaces.add(surface);
    }

    /**
     * Draws nothing in this stub, unlike CameraX's renderer.
     */
    public void drawFrame(Object output, Map metadata) {
    }
}
