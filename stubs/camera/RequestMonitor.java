// Stand-in for CameraX's RequestMonitor.
package camera;

import java.util.ArrayList;
import java.util.List;

public class RequestMonitor {
    public final List requests = new ArrayList();
}
