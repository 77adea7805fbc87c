package app.carrier.util;

import encoding.ValueEncoder;
import helpers.EncodingHelpers;

/**
 * Encoder whose encode always throws the error built from the value.
 */
public final class ThrowingHandlerDepth2B implements ValueEncoder {
    public static final ThrowingHandlerDepth2B INSTANCE = new ThrowingHandlerDepth2B();

    static {
        Class tagClass1 = FieldTag.class;
        Class tagClass2 = FieldTag.class;
        // Wraps FieldTagValue(1) in two tagged layers numbered 2 and 3.
        EncodingHelpers.finish(EncodingHelpers.annotate(FieldTag.class, EncodingHelpers.tagged(EncodingHelpers.annotate(tagClass2, EncodingHelpers.tagged(EncodingHelpers.annotate(tagClass1, new FieldTagValue(1)), 2)), 3)));
    }

    @Override
    public void encode(Object value, Object context) {
        throw EncodingHelpers.encodingError(value);
    }
}
