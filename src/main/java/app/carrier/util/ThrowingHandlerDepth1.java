/*
 * Encoder that never returns normally: encode throws the error that ProtoHelpers.encodingError
 * builds for the value. Its static block runs after INSTANCE is assigned and builds a descriptor
 * without keeping it.
 */
package app.carrier.util;

import encoding.ValueEncoder;
import helpers.ProtoHelpers;

public final class ThrowingHandlerDepth1 implements ValueEncoder {
    public static final ThrowingHandlerDepth1 INSTANCE = new ThrowingHandlerDepth1();

    static {
        Class tagClass1 = Protobuf.class;
        // Wraps ProtobufConfig(1) in one tagged layer numbered 2.
        ProtoHelpers.buildDescriptor(ProtoHelpers.propertyMap(Protobuf.class, ProtoHelpers.nextProperty(ProtoHelpers.propertyMap(tagClass1, new ProtobufConfig(1)), 2)));
    }

    @Override
    public void encode(Object value, Object context) {
        throw ProtoHelpers.encodingError(value);
    }
}
