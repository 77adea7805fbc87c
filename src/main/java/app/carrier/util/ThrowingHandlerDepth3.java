/*
 * Value encoder that rejects every input by throwing the error from ProtoHelpers.encodingError.
 * Static initializers run in textual order, so INSTANCE is assigned before the descriptor is
 * built, and the built descriptor is not stored.
 */
package app.carrier.util;

import encoding.ValueEncoder;
import helpers.ProtoHelpers;

public final class ThrowingHandlerDepth3 implements ValueEncoder {
    public static final ThrowingHandlerDepth3 INSTANCE = new ThrowingHandlerDepth3();

    static {
        // All three locals hold Protobuf.class, the same class as the outer propertyMap call.
        Class tagClass1 = Protobuf.class;
        Class tagClass2 = Protobuf.class;
        Class tagClass3 = Protobuf.class;
        // Wraps ProtobufConfig(1) in three tagged layers numbered 2, 3 and 4, once when the class
        // loads.
        ProtoHelpers.buildDescriptor(ProtoHelpers.propertyMap(Protobuf.class, ProtoHelpers.nextProperty(ProtoHelpers.propertyMap(tagClass3, ProtoHelpers.nextProperty(ProtoHelpers.propertyMap(tagClass2, ProtoHelpers.nextProperty(ProtoHelpers.propertyMap(tagClass1, new ProtobufConfig(1)), 2)), 3)), 4)));
    }

    @Override
    public void encode(Object value, Object context) {
        throw ProtoHelpers.encodingError(value);
    }
}
