// Stand-in for camera2's ZoomControl.
package camera2;

import java.util.concurrent.Executor;

public class ZoomHandler {
    public Executor executor;
}
