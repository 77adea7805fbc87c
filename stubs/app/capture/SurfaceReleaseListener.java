// Stand-in for CameraX's surface release listener.
package app.capture;

public interface SurfaceReleaseListener {
    void onSurfaceReleased();
}
