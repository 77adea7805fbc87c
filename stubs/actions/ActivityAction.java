// Stand-in for CameraX's ProcessCameraProvider.getInstance lambda: hands the provider its CameraX and context.
package actions;

import android.content.Context;
import androidx.camera.lifecycle.ProcessCameraProvider;
import camera.CameraCore;

public final class ActivityAction {
    public final int mode;
    public final Context context;

    public ActivityAction(int mode, Context context) {
        this.mode = mode;
        this.context = context;
    }

    public Object invoke(Object cameraX) {
        ProcessCameraProvider provider = ProcessCameraProvider.INSTANCE;
        provider.cameraX = (CameraCore) cameraX;
        provider.context = context;
        return provider;
    }
}
