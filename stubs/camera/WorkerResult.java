// Stand-in for CameraX's SurfaceOutput handed to a renderer.
package camera;

public class WorkerResult {
}
