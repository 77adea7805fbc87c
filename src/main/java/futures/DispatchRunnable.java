/*
 * Runs a deferred call into the scanner activity.
 */
package futures;

import com.albebex.wireless.carrierapp.dsds.DSDSScannerActivity;

/**
 * Posted task; mode 24 starts the scanner's camera once its preview is laid out.
 */
public final class DispatchRunnable implements Runnable {
    public final int mode;
    public final Object target;

    public DispatchRunnable(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    /**
     * target must be a DSDSScannerActivity, else the cast throws ClassCastException when the task
     * runs.
     */
    @Override
    public void run() {
        ((DSDSScannerActivity) target).startCamera();
    }
}
