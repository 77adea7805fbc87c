// Stand-in for camera2's repeating capture session.
package camera2;

public class RepeatingSession {
    public String id;
}
