// Stand-in for CameraX's Preview.SurfaceProvider.
package camera;

public interface SurfaceRequestHandler {
    void onSurfaceRequested(SurfaceRequest request);
}
