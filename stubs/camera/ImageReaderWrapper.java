// Stand-in for CameraX's AndroidImageReaderProxy.
package camera;

public final class ImageReaderWrapper implements ImageReaderProxy {
}
