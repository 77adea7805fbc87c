// Stand-in for CameraX's MetadataImageReader.
package readers;

public final class TrackedImageReader implements camera.ImageReaderProxy {
}
