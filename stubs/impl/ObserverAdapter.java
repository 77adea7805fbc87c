// Stand-in for CameraX's LiveDataObservable.LiveDataObserverAdapter.
package impl;

import java.util.concurrent.atomic.AtomicBoolean;

public class ObserverAdapter {
    public final AtomicBoolean active = new AtomicBoolean(true);
    public Observer observer;

    public interface Observer {
        void onNewData(ObservedValue value);
    }
}
