// Stand-in for CameraX's LiveDataObservable.
package shared;

public class ObservableHolder {
    public Object liveData;
}
