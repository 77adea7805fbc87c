// Stand-in for CameraX's LifecycleCamera as bindToLifecycle returns it.
package camera;

public final class BoundCamera {
    public final BoundCamera self;
    public final UseCaseRegistry cameraRepository;
    public final CameraCore camera;

    public BoundCamera(CameraCore camera, UseCaseRegistry registry) {
        this.camera = camera;
        this.cameraRepository = registry;
        this.self = this;
    }
}
