// Stand-in for CameraX's operation exception.
package surface;

public class CameraException extends Exception {
    public CameraException(String message) {
        super(message);
    }
}
