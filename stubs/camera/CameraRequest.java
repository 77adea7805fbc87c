// Stand-in for CameraX's camera state request (camera2 Camera2CameraImpl step).
package camera;

import futures.Completer;
import state.CameraState;

public class CameraRequest {
    public boolean active;
    public final Lock lock = new Lock();
    public final Dispatcher dispatcher = new Dispatcher();
    public final Session session = new Session();
    public CameraState state;

    public void setState(CameraState state) {
        this.state = state;
    }

    public static final class Lock {
        public int holds;

        public void acquire() {
            holds++;
        }
    }

    public static final class Dispatcher {
        public void dispatch(Object state, Completer completer) {
            completer.set(state);
        }
    }

    public static final class Session {
        public boolean closed;

        public void close() {
            closed = true;
        }
    }
}
