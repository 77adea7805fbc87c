// Stand-in for the encoders library's registry of object encoders.
package encoderconfig;

import encoding.ObjectEncoder;

public interface EncoderConfig {
    EncoderConfig registerEncoder(Class type, ObjectEncoder encoder);
}
