// Stand-in for CameraX's CameraSelector: the filters that pick a camera.
package camera;

import java.util.LinkedHashSet;

public final class LensSelector {
    public final LinkedHashSet filters;

    public LensSelector(LinkedHashSet filters) {
        this.filters = filters;
    }
}
