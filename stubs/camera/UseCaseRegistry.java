// Stand-in for CameraX's LifecycleCameraRepository: the use cases bound to an owner.
package camera;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class UseCaseRegistry {
    public final List<Object> bound = new CopyOnWriteArrayList<>();
    public Activity owner;
    public LensSelector selector;

    public List<Object> getUseCases() {
        return bound;
    }

    public void unbindAll() {
        bound.clear();
        owner = null;
    }
}
