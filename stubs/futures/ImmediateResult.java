// Stand-in for CameraX's ImmediateFuture (kind 0 holds a value, kind 1 a failure).
package futures;

public class ImmediateResult extends ChainedFuture {
    public static final ImmediateResult EMPTY = new ImmediateResult(0, null);

    public ImmediateResult(int kind, Object value) {
        if (kind == 1) {
            setException((Throwable) value);
        } else {
            set(value);
        }
    }
}
