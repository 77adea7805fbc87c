// Stand-in for CameraX's MetadataImageReader.
package readers;

public final class TrackedImageReader implements y.V_2 {
}
