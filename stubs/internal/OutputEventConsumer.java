// Stand-in for CameraX's surface output event consumer.
package internal;

import app.capture.OutputSurface;
import functions.Receiver;

public final class OutputEventConsumer implements Receiver {
    public final Object processor;
    public final int mode;
    public final OutputSurface output;

    public OutputEventConsumer(Object processor, int mode, OutputSurface output) {
        this.processor = processor;
        this.mode = mode;
        this.output = output;
    }

    @Override
    public void accept(Object event) {
        output.close();
    }
}
