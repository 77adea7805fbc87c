// Stand-in for CameraX's SurfaceOutput.
package app.capture;

import functions.Receiver;

import android.view.Surface;

import java.util.concurrent.Executor;

public class OutputSurface {
    public Surface surface;
    public Receiver eventListener;
    public boolean closed;

    public Surface getSurface(Executor executor, Receiver listener) {
        // The executor is ignored, where CameraX delivers surface events to the listener on it.
        this.eventListener = listener;
        return surface;
    }

    public void close() {
        closed = true;
    }
}
