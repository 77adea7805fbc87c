package app.capture;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import camera.SurfaceRequest;

import functions.Receiver;

// Frees the input surface and its texture once the request no longer uses them.
public final class SurfaceCleanupListener implements Receiver {

    public final DefaultSurfaceProcessor owner;
    public final SurfaceRequest request;
    public final SurfaceTexture texture;
    public final Surface surface;

    public SurfaceCleanupListener(DefaultSurfaceProcessor owner, SurfaceRequest request, SurfaceTexture texture, Surface surface) {
        this.owner = owner;
        this.request = request;
        this.texture = texture;
        this.surface = surface;
    }

    @Override
    public final void accept(Object result) {
        SurfaceCleanupListener listener = this;

        DefaultSurfaceProcessor processor = listener.owner;
        SurfaceRequest surfaceRequest = listener.request;
        SurfaceTexture surfaceTexture = listener.texture;
        Surface inputSurface = listener.surface;

        // The request's transformation info listener and executor are cleared under its lock before the texture and surface are
        // freed.
        synchronized (surfaceRequest.lock) {
            surfaceRequest.transformationInfoListener = null;
            surfaceRequest.transformationInfoExecutor = null;
        }

        // The frame listener is removed before release so that no frame callback reaches a
        // released texture. The count drop then lets the processor release once no inputs remain.
        surfaceTexture.setOnFrameAvailableListener(null);
        surfaceTexture.release();
        inputSurface.release();
        processor.inputSurfaceCount--;
        processor.releaseIfIdle();
    }
}
