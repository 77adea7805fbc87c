// Stand-in for camera2's zoom value.
package internal;

public class ZoomValue {
    public float ratio = 1.0f;
}
