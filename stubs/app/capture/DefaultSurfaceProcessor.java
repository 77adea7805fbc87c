// Stand-in for CameraX's DefaultSurfaceProcessor.
package app.capture;

import android.graphics.SurfaceTexture;
import android.os.Handler;

import executors.HandlerExecutor;

import java.util.LinkedHashMap;
import java.util.Map;

public class DefaultSurfaceProcessor implements SurfaceTexture.OnFrameAvailableListener {
    public final GlRenderer renderer = new GlRenderer();
    public HandlerExecutor glExecutor;
    public Handler glHandler;
    public final Map outputSurfaces = new LinkedHashMap();
    public int inputSurfaceCount;
    public boolean ready;
    public boolean released;

    public void releaseIfIdle() {
        if (inputSurfaceCount == 0 && outputSurfaces.isEmpty()) {
            released = true;
        }
    }

    /**
     * Draws nothing, where CameraX's processor renders each new frame to its output surfaces.
     */
    @Override
    public void onFrameAvailable(SurfaceTexture texture) {
    }
}
