// Stand-in for CameraX's SurfaceRequest: a request for a surface of one resolution.
package camera;

import futures.ChainedFuture;
import futures.Completer;
import functions.Receiver;

import android.util.Size;
import android.view.Surface;

import java.util.concurrent.Executor;

public final class SurfaceRequest {
    public final Object a = new Object();
    public final Size b;
    public final Size resolution;
    public final CameraInfo c = new CameraInfo();
    public boolean e;
    public final ChainedFuture f = new ChainedFuture();
    public final Completer completer = new Completer();
    public Object m;
    public Object n;

    public SurfaceRequest(Size resolution) {
        this.b = resolution;
        this.resolution = resolution;
    }

    // Hands the surface to the camera; the receiver hears when the camera is done with it.
    public void a(Surface surface, Executor executor, Receiver receiver) {
        if (f.set(surface)) {
            completer.future.addListener(() -> receiver.accept(surface), executor);
        } else {
            executor.execute(() -> receiver.accept(surface));
        }
    }

    public void b(Executor executor, TransformInfoListener listener) {
        synchronized (a) {
            m = listener;
            n = executor;
        }
    }

    public boolean c() {
        return f.cancel(true);
    }

    public void provideSurface() {
        f.cancel(true);
    }

    public static final class CameraInfo {
        public boolean hasTransform;

        public boolean a() {
            return hasTransform;
        }
    }
}
