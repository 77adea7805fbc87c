// Stand-in for CameraX's OptionsBundle: a fixed copy of mutable options.
package cameraconfig;

import java.util.LinkedHashMap;
import java.util.Map;

public final class OptionsSnapshot {
    public final Map<Object, Object> values;

    private OptionsSnapshot(Map<Object, Object> values) {
        this.values = values;
    }

    public static OptionsSnapshot from(MutableOptions options) {
        return new OptionsSnapshot(new LinkedHashMap<>(options.values));
    }
}
