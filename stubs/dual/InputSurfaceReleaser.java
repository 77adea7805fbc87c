// Stand-in for CameraX's dual processor input release callback.
package dual;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import functions.Receiver;

/**
 * Unlike CameraX, never checks afterward whether the processor may release.
 */
public final class InputSurfaceReleaser implements Receiver {
    public final DualOutputProcessor processor;
    public final SurfaceTexture texture;
    public final Surface surface;

    public InputSurfaceReleaser(DualOutputProcessor processor, SurfaceTexture texture, Surface surface) {
        this.processor = processor;
        this.texture = texture;
        this.surface = surface;
    }

    @Override
    public void accept(Object result) {
        texture.release();
        surface.release();
        processor.inputSurfaceCount--;
    }
}
