// Stand-in for CameraX's request listener.
package camera;

public interface RequestListener {
}
