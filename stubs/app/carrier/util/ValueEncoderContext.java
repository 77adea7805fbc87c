// Stand-in for the encoders library's value context: the field and default-skipping flag that a value encoder writes under.
package app.carrier.util;

import encoding.FieldDescriptor;

public final class ValueEncoderContext {
    public final ProtoWriter writer;
    public final int mode;
    public boolean encoded;
    public FieldDescriptor field;
    public boolean skipDefault;

    public ValueEncoderContext(ProtoWriter writer, int mode) {
        this.writer = writer;
        this.mode = mode;
    }
}
