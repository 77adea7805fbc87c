// Stand-in for CameraX's SurfaceRequest.TransformationInfo.
package camera;

public final class TransformInfo {
    public boolean cameraTransformed;
}
