// Stand-in for CameraX's callback that completes a completer with a surface result.
package app.capture;

import adapter.ResultCompleter;
import functions.Receiver;

public final class CompleterRelay implements Receiver {
    public final int mode;
    public final ResultCompleter completer;

    public CompleterRelay(int mode, ResultCompleter completer) {
        this.mode = mode;
        this.completer = completer;
    }

    @Override
    public void accept(Object result) {
        completer.set(result);
    }
}
