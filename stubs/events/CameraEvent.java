// Stand-in for CameraX's camera state event.
package events;

public class CameraEvent {
}
