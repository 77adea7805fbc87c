// Stand-in for camera2's session update completer.
package camera2;

import adapter.FutureResolver;
import adapter.ResultCompleter;

public final class SessionUpdateResolver implements FutureResolver {
    public final CameraControlHandler control;
    public final long sessionId;

    public SessionUpdateResolver(CameraControlHandler control, long sessionId) {
        this.control = control;
        this.sessionId = sessionId;
    }

    @Override
    public Object attachCompleter(ResultCompleter completer) {
        // Completes at once, while camera2 waits for a capture result tagged with this id.
        completer.set(null);
        return "waitForSessionUpdateId:" + sessionId;
    }
}
