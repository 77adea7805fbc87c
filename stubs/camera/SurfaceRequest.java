// Stand-in for CameraX's SurfaceRequest: a request for a surface of one resolution.
package camera;

import futures.ChainedFuture;
import futures.Completer;
import functions.Receiver;

import android.util.Size;
import android.view.Surface;

import java.util.concurrent.Executor;

public final class SurfaceRequest {
    public final Object lock = new Object();
    public final Size resolution;
    public final CameraInfo camera = new CameraInfo();
    public boolean primary;
    public final ChainedFuture surfaceFuture = new ChainedFuture();
    public final Completer completer = new Completer();
    public Object transformationInfoListener;
    public Object transformationInfoExecutor;

    public SurfaceRequest(Size resolution) {
        this.resolution = resolution;
    }

    // Hands the surface to the camera; the receiver hears when the camera is done with it.
    public void provideSurface(Surface surface, Executor executor, Receiver receiver) {
        // The receiver gets the surface itself, not CameraX's Result with its code.
        if (surfaceFuture.set(surface)) {
            completer.future.addListener(() -> receiver.accept(surface), executor);
        } else {
            executor.execute(() -> receiver.accept(surface));
        }
    }

    public void setTransformationInfoListener(Executor executor, TransformInfoListener listener) {
        // Only stores, while CameraX calls the listener at once if the info is known.
        synchronized (lock) {
            transformationInfoListener = listener;
            transformationInfoExecutor = executor;
        }
    }

    public boolean willNotProvideSurface() {
        return surfaceFuture.cancel(true);
    }

    public static final class CameraInfo {
        public boolean hasTransform;

        public boolean getHasTransform() {
            return hasTransform;
        }
    }
}
