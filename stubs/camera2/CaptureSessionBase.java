// Stand-in for camera2's SynchronizedCaptureSessionBaseImpl.
package camera2;

public class CaptureSessionBase {
}
