// Stand-in for camera2's capture result listener.
package impl;

public interface CaptureListener {
}
