// Stand-in for the encoders library's object encoder context: fields are added one at a time.
package encoding;

import java.io.IOException;

public interface ProtoValueSink {
    ProtoValueSink add(FieldDescriptor field, long value) throws IOException;

    ProtoValueSink add(FieldDescriptor field, Object value) throws IOException;
}
