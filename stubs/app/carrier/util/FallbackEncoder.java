// Stand-in for the encoders library's built-in object encoders: 0 writes a map entry as key (1) and value (2), 1 rejects a type with no encoder.
package app.carrier.util;

import encoding.ObjectEncoder;
import encoding.ProtoValueSink;

import helpers.ProtoHelpers;

import java.io.IOException;
import java.util.Map;

public final class FallbackEncoder implements ObjectEncoder {
    public final int mode;

    public FallbackEncoder(int mode) {
        this.mode = mode;
    }

    @Override
    public void encode(Object value, Object context) throws IOException {
        if (mode != 0) {
            throw ProtoHelpers.encodingError(value);
        }
        Map.Entry entry = (Map.Entry) value;
        ((ProtoValueSink) context).add(ProtoWriter.KEY_DESCRIPTOR, entry.getKey());
        ((ProtoValueSink) context).add(ProtoWriter.VALUE_DESCRIPTOR, entry.getValue());
    }
}
