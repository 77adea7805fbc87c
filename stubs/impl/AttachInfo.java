// Stand-in for CameraX's use case attach state.
package impl;

public class AttachInfo {
    public boolean active;
    public boolean attached;
}
