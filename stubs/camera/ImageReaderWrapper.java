// Stand-in for CameraX's AndroidImageReaderProxy.
package camera;

public final class ImageReaderWrapper implements y.V_2 {
}
