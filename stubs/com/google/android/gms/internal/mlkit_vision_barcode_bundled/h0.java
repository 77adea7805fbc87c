// Stand-in for ML Kit's bundled protobuf-lite message base.
package com.google.android.gms.internal.mlkit_vision_barcode_bundled;

import java.util.concurrent.ConcurrentHashMap;

public abstract class h0 {
    public static final ConcurrentHashMap<Class<?>, h0> DEFAULTS = new ConcurrentHashMap<>();

    public static void h(Class<?> type, h0 defaultInstance) {
        DEFAULTS.put(type, defaultInstance);
    }

    public abstract Object m(int method, h0 message);
}
