// Stand-in for the encoders library's helpers: field property maps, descriptors and the error for an unencodable value.
package helpers;

import app.carrier.util.Protobuf;
import app.carrier.util.ProtobufConfig;

import encoding.EncodingException;
import encoding.FieldDescriptor;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class ProtoHelpers {
    public static HashMap propertyMap(Class annotationType, Object property) {
        HashMap properties = new HashMap();
        properties.put(annotationType, property);
        return properties;
    }

    // The next field's @Protobuf takes the given number and the previous field's other settings.
    public static ProtobufConfig nextProperty(Map previous, int tag) {
        // previous is ignored here, so only the tag is set and no other setting carries over.
        return new ProtobufConfig(tag);
    }

    public static Map unmodifiableMap(Map properties) {
        return Collections.unmodifiableMap(properties);
    }

    public static FieldDescriptor buildDescriptor(Map properties) {
        Protobuf protobuf = (Protobuf) properties.get(Protobuf.class);
        return new FieldDescriptor("field" + protobuf.tag(), unmodifiableMap(properties));
    }

    public static EncodingException encodingError(Object value) {
        return new EncodingException("Couldn't find encoder for type " + value.getClass().getCanonicalName());
    }
}
