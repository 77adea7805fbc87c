// Stand-in for CameraX's Preview use case.
package camera;

import cameraconfig.PreviewConfig;
import executors.DirectExecutor;

import java.util.concurrent.Executor;

public final class PreviewUseCase {
    /**
     * Runs inline here, while CameraX's Preview defaults to the main thread.
     */
    public static final Executor DEFAULT_SURFACE_EXECUTOR = DirectExecutor.INSTANCE;
    public final PreviewConfig config;
    public Executor surfaceExecutor;
    public SurfaceRequestHandler surfaceProvider;

    public PreviewUseCase(PreviewConfig config) {
        this.config = config;
    }

    public void setSurfaceProvider(SurfaceRequestHandler provider) {
        this.surfaceProvider = provider;
    }
}
