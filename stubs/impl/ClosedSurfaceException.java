// Stand-in for CameraX's DeferrableSurface.SurfaceClosedException.
package impl;

public final class ClosedSurfaceException extends Exception {
    public final ManagedSurface surface;

    public ClosedSurfaceException(String message, ManagedSurface surface) {
        super(message);
        this.surface = surface;
    }
}
