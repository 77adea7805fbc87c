// Stand-in for androidx.fragment's view layer helper.
package viewutil;

import android.view.View;

public final class ViewLayerHelper {
    public static void setLayerType(View view, int layerType) {
        view.setLayerType(layerType, null);
    }
}
