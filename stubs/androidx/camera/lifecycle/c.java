// Stand-in for CameraX's ProcessCameraProvider: binds use cases to an activity on the camera stand-in.
package androidx.camera.lifecycle;

import adapters.AdapterFuture;

import android.app.Activity;
import android.content.Context;

import camera.AnalysisUseCase;
import camera.BoundCamera;
import camera.CameraCore;
import camera.LensSelector;
import camera.PreviewUseCase;
import camera.UseCaseRegistry;

public final class c {
    public static final c g = new c();
    public final Object a = new Object();
    public AdapterFuture b;
    public final UseCaseRegistry c = new UseCaseRegistry();
    public CameraCore d;
    public Context e;
    public int mode;

    public static void b(c provider, int mode) {
        provider.mode = mode;
    }

    public BoundCamera c(Activity owner, LensSelector selector, PreviewUseCase preview, AnalysisUseCase analysis) {
        if (!d.initialized) {
            throw new IllegalStateException("CameraX is not initialized.");
        }
        c.owner = owner;
        c.selector = selector;
        c.bound.add(preview);
        c.bound.add(analysis);
        d.stream(owner, analysis, c.bound);
        return new BoundCamera(d, c);
    }
}
