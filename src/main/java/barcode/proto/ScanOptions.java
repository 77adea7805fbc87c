/*
 * Declares a protobuf-lite options message with a hint list, a mode, a float threshold, an enabled
 * flag and a byte-string format. Its shared default instance is built and registered at class
 * load, and dynamicMethod answers the runtime with that default, a new instance, a builder or the
 * message info.
 */
package barcode.proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.RawMessageInfo;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.ByteString;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.ProtobufList;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.GeneratedMessageLite;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.MessageLiteOrBuilder;

public final class ScanOptions extends GeneratedMessageLite implements MessageLiteOrBuilder {
    private static final ScanOptions DEFAULT_INSTANCE;
    private int bitField;
    private ProtobufList hints;
    /**
     * Every new instance, the default included, starts with mode 1, threshold 0.75, enabled true
     * and an empty format, while hints stays null until assigned.
     */
    private int mode = 1;
    private float threshold = 0.75F;
    private boolean enabled = true;
    private ByteString format = ByteString.EMPTY;

    static {
        ScanOptions defaultInstance = new ScanOptions();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(ScanOptions.class, defaultInstance);
    }

    /**
     * Works on op = method - 1: 0 returns byte 1, 2 message info built from a six-element array
     * and the default instance, 3 a new ScanOptions, 4 a builder on the default, 5 the default
     * itself; any other op, e.g. 1 or 6, returns null.
     */
    @Override
    public final Object dynamicMethod(int method, GeneratedMessageLite message) {
        int op = method - 1;
        if (op != 0) {
            if (op == 2) {
                Object[] fields = {"", "", "", "", "", ""};
                ScanOptions defaultInstance = DEFAULT_INSTANCE;
                return new RawMessageInfo(defaultInstance, "", fields);
            } else if (op == 3) {
                return new ScanOptions();
            } else {
                if (op == 4) {
                    return new OptionsBuilder(DEFAULT_INSTANCE);
                } else if (op == 5) {
                    return DEFAULT_INSTANCE;
                } else {
                    return null;
                }
            }
        } else {
            return (byte) 1;
        }
    }
}
