// Stand-in for CameraX's FutureCallback that completes a completer (mode 7: with the CameraX instance).
package shared;

import adapter.ResultCompleter;

public final class ResultCallback {
    public final ResultCompleter completer;
    public final Object value;
    public final int mode;
    public final boolean flag;

    public ResultCallback(ResultCompleter completer, Object value, int mode, boolean flag) {
        this.completer = completer;
        this.value = value;
        this.mode = mode;
        this.flag = flag;
    }

    public void onSuccess(Object result) {
        completer.set(value);
    }

    public void onFailure(Throwable error) {
        completer.setException(error);
    }
}
