// Stand-in for CameraX's dual-input surface processor.
package dual;

import android.graphics.SurfaceTexture;
import android.os.Handler;

import executors.HandlerExecutor;

import java.util.LinkedHashMap;
import java.util.Map;

public class DualOutputProcessor implements SurfaceTexture.OnFrameAvailableListener {
    public int inputSurfaceCount;
    public final DualGlRenderer renderer = new DualGlRenderer();
    public HandlerExecutor glExecutor;
    public Handler glHandler;
    public SurfaceTexture primaryTexture;
    public SurfaceTexture secondaryTexture;
    public final Map outputSurfaces = new LinkedHashMap();

    /**
     * Drops every frame here; CameraX's processor renders each to its outputs.
     */
    @Override
    public void onFrameAvailable(SurfaceTexture texture) {
    }
}
