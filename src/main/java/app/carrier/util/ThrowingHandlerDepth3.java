package app.carrier.util;

import encoding.ValueEncoder;
import helpers.EncodingHelpers;

/**
 * Encoder that always fails: encode throws the error built from the given value.
 */
public final class ThrowingHandlerDepth3 implements ValueEncoder {
    public static final ThrowingHandlerDepth3 INSTANCE = new ThrowingHandlerDepth3();

    static {
        Class tagClass1 = FieldTag.class;
        Class tagClass2 = FieldTag.class;
        Class tagClass3 = FieldTag.class;
        // Wraps FieldTagValue(1) in three tagged layers numbered 2, 3 and 4, once when the class
        // loads.
        EncodingHelpers.finish(EncodingHelpers.annotate(FieldTag.class, EncodingHelpers.tagged(EncodingHelpers.annotate(tagClass3, EncodingHelpers.tagged(EncodingHelpers.annotate(tagClass2, EncodingHelpers.tagged(EncodingHelpers.annotate(tagClass1, new FieldTagValue(1)), 2)), 3)), 4)));
    }

    @Override
    public void encode(Object value, Object context) {
        throw EncodingHelpers.encodingError(value);
    }
}
