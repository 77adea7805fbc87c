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

public final class ProcessCameraProvider {
    /**
     * A single shared provider in this stub, where CameraX hands out the provider only through
     * getInstance, as a future.
     */
    public static final ProcessCameraProvider INSTANCE = new ProcessCameraProvider();
    public final Object lock = new Object();
    public AdapterFuture cameraXInitFuture;
    public final UseCaseRegistry cameraRepository = new UseCaseRegistry();
    public CameraCore cameraX;
    public Context context;
    public int mode;

    public static void setCameraOperatingMode(ProcessCameraProvider provider, int mode) {
        provider.mode = mode;
    }

    public BoundCamera bindToLifecycle(Activity owner, LensSelector selector, PreviewUseCase preview, AnalysisUseCase analysis) {
        if (!cameraX.initialized) {
            throw new IllegalStateException("CameraX is not initialized.");
        }
        cameraRepository.owner = owner;
        cameraRepository.selector = selector;
        cameraRepository.bound.add(preview);
        cameraRepository.bound.add(analysis);
        cameraX.stream(owner, analysis, cameraRepository.bound);
        return new BoundCamera(cameraX, cameraRepository);
    }
}
