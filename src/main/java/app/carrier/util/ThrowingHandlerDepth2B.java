/*
 * Throws for any value: encode raises the error that ProtoHelpers.encodingError creates from it.
 * Static initialization assigns INSTANCE first and then builds a descriptor whose return value is
 * not stored.
 */
package app.carrier.util;

import encoding.ValueEncoder;
import helpers.ProtoHelpers;

public final class ThrowingHandlerDepth2B implements ValueEncoder {
    public static final ThrowingHandlerDepth2B INSTANCE = new ThrowingHandlerDepth2B();

    static {
        // Both local class variables hold Protobuf.class.
        Class tagClass1 = Protobuf.class;
        Class tagClass2 = Protobuf.class;
        // Wraps ProtobufConfig(1) in two tagged layers numbered 2 and 3.
        ProtoHelpers.buildDescriptor(ProtoHelpers.propertyMap(Protobuf.class, ProtoHelpers.nextProperty(ProtoHelpers.propertyMap(tagClass2, ProtoHelpers.nextProperty(ProtoHelpers.propertyMap(tagClass1, new ProtobufConfig(1)), 2)), 3)));
    }

    @Override
    public void encode(Object value, Object context) {
        throw ProtoHelpers.encodingError(value);
    }
}
