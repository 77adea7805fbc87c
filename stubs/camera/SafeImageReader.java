// Stand-in for CameraX's SafeCloseImageReaderProxy.
package camera;

public final class SafeImageReader implements ImageReaderProxy {
    public boolean closed;

    public void safeClose() {
        // Only sets the flag, while CameraX closes the reader once its images are closed.
        closed = true;
    }
}
