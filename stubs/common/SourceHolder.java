// Stand-in for CameraX's live data holder.
package common;

public class SourceHolder {
    public Object source;
}
