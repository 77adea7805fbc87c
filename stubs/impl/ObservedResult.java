// Stand-in for CameraX's LiveDataObservable.Result.
package impl;

public class ObservedResult {
    public ObservedValue value;
}
