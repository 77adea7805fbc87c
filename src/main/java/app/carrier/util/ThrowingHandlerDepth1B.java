package app.carrier.util;

import encoding.ValueEncoder;
import helpers.EncodingHelpers;

/**
 * Encoder whose encode always throws the error built from the value.
 */
public final class ThrowingHandlerDepth1B implements ValueEncoder {
    public static final ThrowingHandlerDepth1B INSTANCE = new ThrowingHandlerDepth1B();

    static {
        Class tagClass1 = FieldTag.class;
        // Wraps FieldTagValue(1) in one tagged layer numbered 2.
        EncodingHelpers.finish(EncodingHelpers.annotate(FieldTag.class, EncodingHelpers.tagged(EncodingHelpers.annotate(tagClass1, new FieldTagValue(1)), 2)));
    }

    @Override
    public void encode(Object value, Object context) {
        throw EncodingHelpers.encodingError(value);
    }
}
