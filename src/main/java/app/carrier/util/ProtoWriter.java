/*
 * Writes values in the protobuf wire format to an output stream. encode picks the encoding from
 * the runtime type of each value: strings, byte arrays and nested objects are length-prefixed,
 * doubles and floats are fixed-width little-endian, and other numbers, booleans, enums and
 * Encodable values are varints. Collections repeat the field, and map entries go through
 * FALLBACK_ENCODER. Nested objects are passed back to registered ObjectEncoders, which call add on
 * this same writer, so encodeNested swaps the output stream while it measures a message. The
 * encoder maps and the fallback encoder come from ProtoEncoderBuilder.
 */
package app.carrier.util;

import encoding.EncodingException;
import encoding.FieldDescriptor;
import encoding.ObjectEncoder;
import encoding.ProtoValueSink;
import encoding.ValueEncoder;
import helpers.ProtoHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class ProtoWriter implements ProtoValueSink
{
    /**
     * One context is reused for every ValueEncoder call, and encode resets its fields before each
     * use.
     */
    public final ValueEncoderContext contextEncoder;
    /**
     * Not final, because encodeNested swaps in a counting stream while it measures a nested
     * message.
     */
    public OutputStream output;
    public final HashMap objectEncoders;
    public final HashMap valueEncoders;
    public final FallbackEncoder fallbackEncoder;
    public static final Charset UTF8;
    public static final FieldDescriptor KEY_DESCRIPTOR;
    public static final FieldDescriptor VALUE_DESCRIPTOR;
    public static final FallbackEncoder FALLBACK_ENCODER;
    
    public ProtoWriter(final ByteArrayOutputStream output, final HashMap objectEncoders, final HashMap valueEncoders, final FallbackEncoder fallbackEncoder) {
        this.contextEncoder = new ValueEncoderContext(this, 0);
        this.output = output;
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
    }
    
    /**
     * Reads the field number from the descriptor's Protobuf property; a descriptor without one
     * throws EncodingException.
     */
    public static int getTag(final FieldDescriptor fieldDescriptor) {
        final Protobuf protobuf = (Protobuf)fieldDescriptor.properties.get(Protobuf.class);
        if (protobuf != null) {
            return ((ProtobufConfig)protobuf).tag;
        }
        throw new EncodingException("Field has no @Protobuf config");
    }
    
    /**
     * With skipDefault set, a field holding its type's default is dropped: empty text or bytes,
     * zero, false, or a nested message that encodes to nothing. Branch order matters: collections
     * and maps are expanded before any encoder lookup, and exact-class lookups run before the
     * Encodable and Enum checks.
     */
    public final void encode(final FieldDescriptor fieldDescriptor, final Object o, final boolean skipDefault) throws IOException {
        if (o == null) {
            return;
        }
        if (o instanceof CharSequence) {
            final CharSequence charSequence = (CharSequence)o;
            if (skipDefault && charSequence.length() == 0) {
                return;
            }
            // The key is the field number shifted left three bits, with wire type 2. For example,
            // field 3 gives 26 (0x1A), and "hi" then follows as length 2 and its two UTF-8 bytes.
            this.writeVarint32(getTag(fieldDescriptor) << 3 | 0x2);
            final byte[] bytes = charSequence.toString().getBytes(ProtoWriter.UTF8);
            this.writeVarint32(bytes.length);
            this.output.write(bytes);
        }
        else if (o instanceof Collection) {
            final Iterator iterator = ((Collection)o).iterator();
            while (iterator.hasNext()) {
                // Elements are written with skipDefault false, so an empty string inside a list
                // still produces an entry and keeps its position.
                this.encode(fieldDescriptor, iterator.next(), false);
            }
        }
        else if (o instanceof Map) {
            final Iterator entries = ((Map)o).entrySet().iterator();
            while (entries.hasNext()) {
                // Each entry becomes a length-delimited nested message under this field number.
                this.encodeNested(ProtoWriter.FALLBACK_ENCODER, fieldDescriptor, entries.next(), false);
            }
        }
        else if (o instanceof Double) {
            final double value = (double)o;
            if (skipDefault && value == 0.0) {
                return;
            }
            // Wire type 1, followed by the eight little-endian bytes of the IEEE double.
            this.writeVarint32(getTag(fieldDescriptor) << 3 | 0x1);
            this.output.write(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putDouble(value).array());
        }
        else if (o instanceof Float) {
            final float value = (float)o;
            if (skipDefault && value == 0.0f) {
                return;
            }
            // Wire type 5, followed by four little-endian bytes.
            this.writeVarint32(getTag(fieldDescriptor) << 3 | 0x5);
            this.output.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putFloat(value).array());
        }
        else {
            if (o instanceof Number) {
                // Any remaining Number is widened to long and written as a varint with wire type
                // 0; a negative value takes ten bytes.
                final long longValue = ((Number)o).longValue();
                if (skipDefault && longValue == 0L) {
                    return;
                }
                final Protobuf protobuf = (Protobuf)fieldDescriptor.properties.get(Protobuf.class);
                if (protobuf != null) {
                    this.writeVarint32(((ProtobufConfig)protobuf).tag << 3);
                    this.writeVarint64(longValue);
                    return;
                }
                throw new EncodingException("Field has no @Protobuf config");
            }
            else if (o instanceof Boolean) {
                // true is written as 1; false counts as the default and is skipped when
                // skipDefault is set.
                this.encodeInt(fieldDescriptor, (int)((boolean)o ? 1 : 0), skipDefault);
            }
            else {
                if (!(o instanceof byte[])) {
                    final Class<?> objectClass = o.getClass();
                    // The lookup uses the exact runtime class, so a subclass of a registered class
                    // falls through to the later checks.
                    final ObjectEncoder objectEncoder = (ObjectEncoder)this.objectEncoders.get(objectClass);
                    if (objectEncoder != null) {
                        this.encodeNested(objectEncoder, fieldDescriptor, o, skipDefault);
                        return;
                    }
                    final Class<?> valueClass = o.getClass();
                    final ValueEncoder valueEncoder = (ValueEncoder)this.valueEncoders.get(valueClass);
                    if (valueEncoder != null) {
                        final ValueEncoderContext contextEncoder = this.contextEncoder;
                        // Reset so the context carries only this value's field and default rule.
                        contextEncoder.encoded = false;
                        contextEncoder.field = fieldDescriptor;
                        contextEncoder.skipDefault = skipDefault;
                        valueEncoder.encode(o, contextEncoder);
                        return;
                    }
                    if (o instanceof Encodable) {
                        // Encodable and enum values always skip zero, whatever skipDefault the
                        // caller passed.
                        this.encodeInt(fieldDescriptor, ((Encodable)o).getNumber(), true);
                        return;
                    }
                    if (o instanceof Enum) {
                        this.encodeInt(fieldDescriptor, ((Enum)o).ordinal(), true);
                        return;
                    }
                    // Any other object is encoded as a nested message by the fallback encoder.
                    this.encodeNested(this.fallbackEncoder, fieldDescriptor, o, skipDefault);
                    return;
                }
                else {
                    final byte[] array = (byte[])o;
                    if (skipDefault) {
                        if (array.length == 0) {
                            return;
                        }
                    }
                    this.writeVarint32(getTag(fieldDescriptor) << 3 | 0x2);
                    this.writeVarint32(array.length);
                    this.output.write(array);
                }
            }
        }
    }
    
    /**
     * Writes a varint field with wire type 0; a negative int goes through the 32-bit writer and so
     * takes five bytes.
     */
    public final void encodeInt(final FieldDescriptor fieldDescriptor, final int value, final boolean skipDefault) throws IOException {
        if (skipDefault && value == 0) {
            return;
        }
        final Protobuf protobuf = (Protobuf)fieldDescriptor.properties.get(Protobuf.class);
        if (protobuf != null) {
            this.writeVarint32(((ProtobufConfig)protobuf).tag << 3);
            this.writeVarint32(value);
            return;
        }
        throw new EncodingException("Field has no @Protobuf config");
    }
    
    @Override
    public final ProtoValueSink add(final FieldDescriptor fieldDescriptor, final long value) throws IOException {
        // Zero is always skipped here, unlike encode, which skips it only when asked.
        if (value == 0L) {
            return this;
        }
        final Protobuf protobuf = (Protobuf)fieldDescriptor.properties.get(Protobuf.class);
        if (protobuf != null) {
            this.writeVarint32(((ProtobufConfig)protobuf).tag << 3);
            this.writeVarint64(value);
            return this;
        }
        throw new EncodingException("Field has no @Protobuf config");
    }
    
    @Override
    public final ProtoValueSink add(final FieldDescriptor fieldDescriptor, final Object o) throws IOException {
        this.encode(fieldDescriptor, o, true);
        return this;
    }
    
    /**
     * Encodes the message twice: first into a counting stream to learn its byte length, then for
     * real after the key and length. The encoder must produce identical output both times, and
     * every nesting level measures everything below it again.
     */
    public final void encodeNested(final ObjectEncoder objectEncoder, final FieldDescriptor fieldDescriptor, final Object o, final boolean skipDefault) throws IOException {
        // the first pass only counts the bytes so the length prefix can be written
        long length;
        try (ByteCountingStream byteCountingStream = new ByteCountingStream(0)) {
            byteCountingStream.count = 0L;
            final OutputStream output = this.output;
            this.output = byteCountingStream;
            try {
                objectEncoder.encode(o, this);
            }
            finally {
                // Restored in finally, so a failing encoder does not leave the writer writing into
                // the counting stream.
                this.output = output;
            }
            length = byteCountingStream.count;
        }
        // With skipDefault set, an empty nested message is left out entirely; otherwise a key with
        // length 0 is written.
        if (skipDefault && length == 0L) {
            return;
        }
        this.writeVarint32(getTag(fieldDescriptor) << 3 | 0x2);
        this.writeVarint64(length);
        objectEncoder.encode(o, this);
    }
    
    // base-128 varint, lowest seven bits first
    public final void writeVarint32(int n) throws IOException {
        // Loops while any bits above the low seven remain, and each byte except the last has its
        // high bit set, so 300 becomes 0xAC then 0x02. The unsigned shift makes a negative n stop
        // after five bytes.
        while ((n & 0xFFFFFF80) != 0x0) {
            this.output.write((n & 0x7F) | 0x80);
            n >>>= 7;
        }
        this.output.write(n & 0x7F);
    }
    
    /**
     * Same scheme for 64-bit values; a negative long always takes ten bytes.
     */
    public final void writeVarint64(long n) throws IOException {
        while ((0xFFFFFFFFFFFFFF80L & n) != 0x0L) {
            this.output.write((0x7F & (int)n) | 0x80);
            n >>>= 7;
        }
        this.output.write(0x7F & (int)n);
    }
    
    static {
        UTF8 = Charset.forName("UTF-8");
        // Descriptors for map entries: the key is field 1 and the value is field 2.
        final HashMap keyProperties = ProtoHelpers.propertyMap(Protobuf.class, new ProtobufConfig(1));
        KEY_DESCRIPTOR = new FieldDescriptor("key", ProtoHelpers.unmodifiableMap(keyProperties));
        final HashMap valueProperties = ProtoHelpers.propertyMap(Protobuf.class, new ProtobufConfig(2));
        VALUE_DESCRIPTOR = new FieldDescriptor("value", ProtoHelpers.unmodifiableMap(valueProperties));
        FALLBACK_ENCODER = new FallbackEncoder(0);
    }
}
