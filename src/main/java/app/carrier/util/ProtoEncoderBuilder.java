/*
 * Holds per-class object and value encoder maps plus a fallback encoder, and turns a ProtoMessage
 * into a byte array. encode hands these same maps to a new ProtoWriter over an in-memory stream,
 * then starts it with the encoder registered for ProtoMessage.
 */
package app.carrier.util;

import encoderconfig.EncoderConfig;
import encoding.Encoder;
import encoding.EncodingException;
import encoding.ObjectEncoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;

public final class ProtoEncoderBuilder implements EncoderConfig
{
    public Object objectEncoders;
    public Serializable valueEncoders;
    public Object fallbackEncoder;
    public static final FallbackEncoder DEFAULT_CONFIG;
    
    public ProtoEncoderBuilder() {
        this.objectEncoders = new HashMap();
        this.valueEncoders = new HashMap();
        this.fallbackEncoder = DEFAULT_CONFIG;
    }
    
    /**
     * Registering an object encoder removes any value encoder for the same class, so a class is
     * never in both maps.
     */
    @Override
    public EncoderConfig registerEncoder(final Class clazz, final ObjectEncoder objectEncoder) {
        ((HashMap)this.objectEncoders).put(clazz, objectEncoder);
        ((HashMap)this.valueEncoders).remove(clazz);
        return this;
    }
    
    public byte[] encode(final ProtoMessage message) {
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            final ProtoWriter protoWriter = new ProtoWriter(byteArrayOutputStream, (HashMap)this.objectEncoders, (HashMap)this.valueEncoders, (FallbackEncoder)this.fallbackEncoder);
            // If no encoder is registered for ProtoMessage, the call throws EncodingException
            // instead of returning bytes.
            final Encoder objectEncoder = (ObjectEncoder)((HashMap)this.objectEncoders).get(ProtoMessage.class);
            if (objectEncoder != null) {
                objectEncoder.encode(message, protoWriter);
            }
            else {
                throw new EncodingException("No encoder for " + ProtoMessage.class);
            }
        }
        catch (IOException e) {}
        return byteArrayOutputStream.toByteArray();
    }
    
    static {
        // The encoder the writer uses for any object whose class has no registered encoder.
        DEFAULT_CONFIG = new FallbackEncoder(1);
    }
}
