// Stand-in for CameraX's LifecycleCamera as bindToLifecycle returns it.
package camera;

public final class BoundCamera {
    public final BoundCamera O;
    public final UseCaseRegistry b0;
    public final CameraCore camera;

    public BoundCamera(CameraCore camera, UseCaseRegistry registry) {
        this.camera = camera;
        this.b0 = registry;
        this.O = this;
    }
}
