/*
 * Declares a protobuf-lite message with no fields; its one shared default instance is built and
 * registered at class load, and dynamicMethod gives the runtime metadata, new instances, builders
 * and that default.
 */
package barcode.proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.RawMessageInfo;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.GeneratedMessageLite;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.MessageLiteOrBuilder;

public final class EmptyOptions extends GeneratedMessageLite implements MessageLiteOrBuilder {
    private static final EmptyOptions DEFAULT_INSTANCE;

    static {
        EmptyOptions defaultInstance = new EmptyOptions();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(EmptyOptions.class, defaultInstance);
    }

    /**
     * Works on op = method - 1: 0 returns byte 1, 2 message info with no field array, 3 a new
     * instance, 4 a builder on the default, 5 the default; any other op, e.g. 1, returns null.
     */
    @Override
    public final Object dynamicMethod(int method, GeneratedMessageLite message) {
        int op = method - 1;
        if (op != 0) {
            if (op == 2) {
                return new RawMessageInfo(DEFAULT_INSTANCE, "", null);
            } else if (op == 3) {
                return new EmptyOptions();
            } else {
                if (op == 4) {
                    return new OptionsBuilder(DEFAULT_INSTANCE);
                }
                if (op != 5) {
                    return null;
                }
                return DEFAULT_INSTANCE;
            }
        } else {
            return (byte) 1;
        }
    }
}
