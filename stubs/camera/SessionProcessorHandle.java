// Stand-in for CameraX's SessionProcessor.
package camera;

public class SessionProcessorHandle {
    public boolean initialized = true;

    public void deinitialize() {
        initialized = false;
    }
}
