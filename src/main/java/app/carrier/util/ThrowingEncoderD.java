/*
 * Object encoder whose encode always throws ProtoHelpers.encodingError for the value; loading the
 * class creates INSTANCE and hands a tag 1 property map to buildDescriptor.
 */
package app.carrier.util;

import encoding.ObjectEncoder;
import helpers.ProtoHelpers;

import java.util.HashMap;

public final class ThrowingEncoderD implements ObjectEncoder
{
    public static final ThrowingEncoderD INSTANCE;
    
    @Override
    public final void encode(final Object o, final Object context) {
        throw ProtoHelpers.encodingError(o);
    }
    
    static {
        INSTANCE = new ThrowingEncoderD();
        final HashMap tag1 = ProtoHelpers.propertyMap(Protobuf.class, new ProtobufConfig(1));
        ProtoHelpers.buildDescriptor(tag1);
    }
}
