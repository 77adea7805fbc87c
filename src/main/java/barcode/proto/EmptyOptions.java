package barcode.proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.F0_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.h0;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.y0_2;

public final class EmptyOptions extends h0 implements y0_2 {
    private static final EmptyOptions DEFAULT_INSTANCE;

    static {
        EmptyOptions defaultInstance = new EmptyOptions();
        DEFAULT_INSTANCE = defaultInstance;
        h0.h(EmptyOptions.class, defaultInstance);
    }

    @Override
    public final Object m(int method, h0 message) {
        int op = method - 1;
        if (op != 0) {
            if (op == 2) {
                return new F0_2(DEFAULT_INSTANCE, "", null);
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
