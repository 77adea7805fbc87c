/*
 * Encoder that throws for every value through ProtoHelpers.encodingError and keeps no state beyond
 * INSTANCE. When the class initializes, INSTANCE is created first, and the static block then
 * builds the descriptor once and discards it.
 */
package app.carrier.util;

import encoding.ValueEncoder;
import helpers.ProtoHelpers;

public final class ThrowingHandlerDepth6 implements ValueEncoder {
    /**
     * Reading this field first initializes the class, which also runs the static block below.
     */
    public static final ThrowingHandlerDepth6 INSTANCE = new ThrowingHandlerDepth6();

    static {
        Class tagClass1 = Protobuf.class;
        Class tagClass2 = Protobuf.class;
        Class tagClass3 = Protobuf.class;
        Class tagClass4 = Protobuf.class;
        Class tagClass5 = Protobuf.class;
        Class tagClass6 = Protobuf.class;
        // Wraps ProtobufConfig(1) in six tagged layers numbered 2 through 7, innermost first. Every
        // tag class variable holds Protobuf.class.
        ProtoHelpers.buildDescriptor(ProtoHelpers.propertyMap(Protobuf.class,
                ProtoHelpers.nextProperty(ProtoHelpers.propertyMap(tagClass6,
                ProtoHelpers.nextProperty(ProtoHelpers.propertyMap(tagClass5,
                ProtoHelpers.nextProperty(ProtoHelpers.propertyMap(tagClass4,
                ProtoHelpers.nextProperty(ProtoHelpers.propertyMap(tagClass3,
                ProtoHelpers.nextProperty(ProtoHelpers.propertyMap(tagClass2,
                ProtoHelpers.nextProperty(ProtoHelpers.propertyMap(tagClass1, new ProtobufConfig(1)), 2)), 3)), 4)), 5)), 6)), 7)));
    }

    /**
     * Never returns normally; even if encodingError returned null, the throw would raise a
     * NullPointerException instead.
     */
    @Override
    public void encode(Object value, Object context) {
        throw ProtoHelpers.encodingError(value);
    }
}
