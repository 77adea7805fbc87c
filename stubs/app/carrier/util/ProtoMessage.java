// Stand-in for the logged message type that ProtoEncoderBuilder encodes with the encoder registered for it.
package app.carrier.util;

public class ProtoMessage {
}
