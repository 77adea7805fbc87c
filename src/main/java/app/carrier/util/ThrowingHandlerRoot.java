/*
 * Encoder that always throws the error ProtoHelpers.encodingError makes for the value; at class
 * initialization it also builds and discards a descriptor from a single propertyMap call.
 */
package app.carrier.util;

import encoding.ValueEncoder;
import helpers.ProtoHelpers;

public final class ThrowingHandlerRoot implements ValueEncoder {
    public static final ThrowingHandlerRoot INSTANCE = new ThrowingHandlerRoot();

    static {
        // ProtobufConfig(1) is annotated without any tagged layer.
        ProtoHelpers.buildDescriptor(ProtoHelpers.propertyMap(Protobuf.class, new ProtobufConfig(1)));
    }

    @Override
    public void encode(Object value, Object context) {
        throw ProtoHelpers.encodingError(value);
    }
}
