// Stand-in for CameraX's SurfaceOutput.Event.
package camera;

public final class OutputEvent {
    public final Object output;

    public OutputEvent(Object output) {
        this.output = output;
    }
}
