// Stand-in for ML Kit's bundled protobuf-lite message builder.
package barcode.proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.GeneratedMessageLite;

public final class OptionsBuilder {
    public final GeneratedMessageLite defaultInstance;

    public OptionsBuilder(GeneratedMessageLite defaultInstance) {
        this.defaultInstance = defaultInstance;
    }
}
