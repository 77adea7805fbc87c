/*
 * Object encoder whose only behaviour is to throw ProtoHelpers.encodingError for the value it
 * receives. The static block creates its shared INSTANCE.
 */
package app.carrier.util;

import encoding.ObjectEncoder;
import helpers.ProtoHelpers;

import java.util.HashMap;

public final class ThrowingEncoderF implements ObjectEncoder
{
    public static final ThrowingEncoderF INSTANCE;
    
    @Override
    public final void encode(final Object o, final Object context) {
        throw ProtoHelpers.encodingError(o);
    }
    
    static {
        INSTANCE = new ThrowingEncoderF();
        final HashMap tag1 = ProtoHelpers.propertyMap(Protobuf.class, new ProtobufConfig(1));
        // Tags 2 and 3 are each derived from the previous map, and the last map is passed to
        // ProtoHelpers.buildDescriptor.
        final HashMap tag2 = ProtoHelpers.propertyMap(Protobuf.class, ProtoHelpers.nextProperty(tag1, 2));
        final HashMap tag3 = ProtoHelpers.propertyMap(Protobuf.class, ProtoHelpers.nextProperty(tag2, 3));
        ProtoHelpers.buildDescriptor(tag3);
    }
}
