// Stand-in for CameraX's ProcessingImageReader.
package processing;

public final class ProcessingReader implements camera.ImageReaderProxy {
}
