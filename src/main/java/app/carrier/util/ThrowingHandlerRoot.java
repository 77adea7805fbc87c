package app.carrier.util;

import encoding.ValueEncoder;
import helpers.EncodingHelpers;

/**
 * Encoder whose encode always throws.
 */
public final class ThrowingHandlerRoot implements ValueEncoder {
    public static final ThrowingHandlerRoot INSTANCE = new ThrowingHandlerRoot();

    static {
        // FieldTagValue(1) is annotated without any tagged layer.
        EncodingHelpers.finish(EncodingHelpers.annotate(FieldTag.class, new FieldTagValue(1)));
    }

    @Override
    public void encode(Object value, Object context) {
        throw EncodingHelpers.encodingError(value);
    }
}
