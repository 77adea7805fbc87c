// Stand-in for CameraX's ImageReaderProxy.OnImageAvailableListener.
package impl;

public interface ImageAvailableListener {
    void onImageAvailable(camera.ImageReaderProxy reader);
}
