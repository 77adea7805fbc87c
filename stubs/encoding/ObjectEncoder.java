// Stand-in for the encoders library's encoder of whole messages, writing fields into a ProtoValueSink.
package encoding;

public interface ObjectEncoder extends Encoder {
}
