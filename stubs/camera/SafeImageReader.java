// Stand-in for CameraX's SafeCloseImageReaderProxy.
package camera;

public final class SafeImageReader implements y.V_2 {
    public boolean closed;

    public void safeClose() {
        closed = true;
    }
}
