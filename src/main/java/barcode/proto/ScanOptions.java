package barcode.proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.F0_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.T_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.Z0_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.h0;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.y0_2;

public final class ScanOptions extends h0 implements y0_2 {
    private static final ScanOptions DEFAULT_INSTANCE;
    private int bitField;
    private Z0_2 hints;
    private int mode = 1;
    private float threshold = 0.75F;
    private boolean enabled = true;
    private T_2 format = T_2.N;

    static {
        ScanOptions defaultInstance = new ScanOptions();
        DEFAULT_INSTANCE = defaultInstance;
        h0.h(ScanOptions.class, defaultInstance);
    }

    @Override
    public final Object m(int method, h0 message) {
        int op = method - 1;
        if (op != 0) {
            if (op == 2) {
                Object[] fields = {"", "", "", "", "", ""};
                ScanOptions defaultInstance = DEFAULT_INSTANCE;
                return new F0_2(defaultInstance, "", fields);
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
