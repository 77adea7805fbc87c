// Stand-in for CameraX's ImageReaderProxy.
package camera;

public interface ImageReaderProxy {
}
