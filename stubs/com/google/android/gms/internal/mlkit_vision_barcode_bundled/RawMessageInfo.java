// Stand-in for ML Kit's bundled protobuf-lite raw message info.
package com.google.android.gms.internal.mlkit_vision_barcode_bundled;

public final class RawMessageInfo {
    public final GeneratedMessageLite defaultInstance;
    public final String info;
    public final Object[] objects;

    /**
     * Unlike protobuf-lite, parses no flags from info.
     */
    public RawMessageInfo(GeneratedMessageLite defaultInstance, String info, Object[] objects) {
        this.defaultInstance = defaultInstance;
        this.info = info;
        this.objects = objects;
    }
}
