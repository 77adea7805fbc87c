// Stand-in for CameraX's state listener.
package impl;

public interface StateListener {
    void onStateChanged(StateEvent event);
}
