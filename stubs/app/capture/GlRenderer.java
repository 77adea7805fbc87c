// Stand-in for CameraX's OpenGlRenderer.
package app.capture;

import android.view.Surface;

import gl.InputFormat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GlRenderer {
    public boolean initialized;
    public Thread glThread;
    public InputFormat inputFormat = InputFormat.DEFAULT;
    public int textureId;
    public int programTextureId = -1;
    public final List<Surface> outputSurfaces = new ArrayList<>();

    public void rebuildProgram(int textureId) {
        programTextureId = textureId;
    }

    public void registerOutputSurface(Surface surface) {
        outputSurfaces.add(surface);
    }

    /**
     * Draws nothing, unlike CameraX's OpenGlRenderer, which renders the input texture to a
     * surface.
     */
    public void drawFrame(Object output, Map metadata) {
    }
}
