// Stand-in for CameraX's SurfaceRequest.TransformationInfoListener.
package camera;

public interface TransformInfoListener {
    void onTransformInfoUpdate(TransformInfo info);
}
