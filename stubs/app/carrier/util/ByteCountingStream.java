// Stand-in for the encoders library's output stream that only counts the bytes written to it.
package app.carrier.util;

import java.io.OutputStream;

public final class ByteCountingStream extends OutputStream {
    public long count;

    public ByteCountingStream(int initial) {
        this.count = initial;
    }

    @Override
    public void write(int b) {
        count++;
    }

    @Override
    public void write(byte[] bytes) {
        count += bytes.length;
    }

    @Override
    public void write(byte[] bytes, int offset, int length) {
        count += length;
    }
}
