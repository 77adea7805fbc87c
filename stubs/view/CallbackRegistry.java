// Stand-in for camera2's capture callback registry.
package view;

import android.util.ArrayMap;

import java.util.HashSet;

public class CallbackRegistry {
    public final HashSet callbacks = new HashSet();
    public final ArrayMap executors = new ArrayMap();
}
