// Stand-in for CameraX's camera state callback.
package events;

public interface CameraCallback {
}
