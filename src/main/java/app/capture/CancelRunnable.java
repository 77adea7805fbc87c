package app.capture;

import camera.SurfaceRequest;

// Mode 0 calls c() on the request; any other mode cancels its future.
public final class CancelRunnable implements Runnable {

    public final int mode;
    public final SurfaceRequest owner;

    public CancelRunnable(SurfaceRequest request, int mode) {
        this.mode = mode;
        owner = request;
    }

    @Override
    public final void run() {
        int currentMode = mode;
        SurfaceRequest request = owner;

        // Every non-zero mode takes the cancel path, and cancel(true) allows a running task to be
        // interrupted.
        if (0 == currentMode) {
            request.willNotProvideSurface();
        } else {
            (request).surfaceFuture.cancel(true);
        }
    }
}
