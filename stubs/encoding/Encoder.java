// Stand-in for the encoders library's encoder: writes a value into a context.
package encoding;

import java.io.IOException;

public interface Encoder {
    void encode(Object value, Object context) throws IOException;
}
