// Stand-in for ML Kit's bundled protobuf-lite empty byte string.
package com.google.android.gms.internal.mlkit_vision_barcode_bundled;

public final class T_2 {
    public static final T_2 N = new T_2();
}
