// Stand-in for camera2's capture result check.
package camera2;

import android.hardware.camera2.TotalCaptureResult;

public interface ResultCheck {
    boolean matches(TotalCaptureResult result);
}
