// Stand-in for ML Kit's bundled protobuf-lite empty byte string.
package com.google.android.gms.internal.mlkit_vision_barcode_bundled;

public final class ByteString {
    public static final ByteString EMPTY = new ByteString();
}
