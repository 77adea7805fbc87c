package app.carrier.util;

import encoding.ValueEncoder;
import helpers.EncodingHelpers;

/**
 * Encoder whose encode always throws the error built from the given value.
 */
public final class ThrowingHandlerDepth6 implements ValueEncoder {
    public static final ThrowingHandlerDepth6 INSTANCE = new ThrowingHandlerDepth6();

    static {
        Class tagClass1 = FieldTag.class;
        Class tagClass2 = FieldTag.class;
        Class tagClass3 = FieldTag.class;
        Class tagClass4 = FieldTag.class;
        Class tagClass5 = FieldTag.class;
        Class tagClass6 = FieldTag.class;
        // Wraps FieldTagValue(1) in six tagged layers numbered 2 through 7, innermost first. Every
        // tag class variable holds FieldTag.class.
        EncodingHelpers.finish(EncodingHelpers.annotate(FieldTag.class,
                EncodingHelpers.tagged(EncodingHelpers.annotate(tagClass6,
                EncodingHelpers.tagged(EncodingHelpers.annotate(tagClass5,
                EncodingHelpers.tagged(EncodingHelpers.annotate(tagClass4,
                EncodingHelpers.tagged(EncodingHelpers.annotate(tagClass3,
                EncodingHelpers.tagged(EncodingHelpers.annotate(tagClass2,
                EncodingHelpers.tagged(EncodingHelpers.annotate(tagClass1, new FieldTagValue(1)), 2)), 3)), 4)), 5)), 6)), 7)));
    }

    @Override
    public void encode(Object value, Object context) {
        throw EncodingHelpers.encodingError(value);
    }
}
