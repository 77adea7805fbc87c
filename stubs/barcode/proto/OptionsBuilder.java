// Stand-in for ML Kit's bundled protobuf-lite message builder.
package barcode.proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.h0;

public final class OptionsBuilder {
    public final h0 defaultInstance;

    public OptionsBuilder(h0 defaultInstance) {
        this.defaultInstance = defaultInstance;
    }
}
