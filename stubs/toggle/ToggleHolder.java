// Stand-in for a library flag holder.
package toggle;

public class ToggleHolder {
    public boolean enabled;
}
