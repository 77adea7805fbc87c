// Stand-in for the compat library's per-view accessibility property: id, type, change type and minimum SDK, read and written per kind.
package accessibility;

import android.view.View;

public abstract class ViewPropertyHandler {
    public final int mode;
    public int tagKey;
    public Class valueType;
    public int contentChangeType;
    public int minimumSdk;

    public ViewPropertyHandler(int mode) {
        this.mode = mode;
    }

    public abstract Object readValue(View view);

    public abstract void writeValue(View view, Object value);

    public abstract boolean isValueChanged(Object first, Object second);
}
