// Stand-in for camera2's Camera2CameraImpl.
package camera2;

import java.util.LinkedHashMap;

public class CameraDeviceController {
    public RepeatingSession repeatingSession;
    public final AttachState attachState = new AttachState();

    public static String sessionId(RepeatingSession session) {
        return session.id;
    }

    public void debugLog(String message, Throwable error) {
        android.util.Log.d("Camera2CameraImpl", message, error);
    }

    /**
     * Empty here, while Camera2CameraImpl applies the attached use cases' session config.
     */
    public void updateSessionConfig() {
    }

    public static final class AttachState {
        public final LinkedHashMap attachInfo = new LinkedHashMap();

        public boolean isAttached(String id) {
            impl.AttachInfo info = (impl.AttachInfo) attachInfo.get(id);
            return info != null && info.attached;
        }
    }
}
