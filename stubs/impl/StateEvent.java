// Stand-in for CameraX's state event.
package impl;

public class StateEvent {
}
