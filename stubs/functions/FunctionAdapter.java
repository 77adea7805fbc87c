// Stand-in for the adapter that runs a Kotlin function as a CameraX Function.
package functions;

import callbacks.CallbackDispatcher;
import reactive.ValueMapper;

public final class FunctionAdapter implements ValueMapper {
    public final int mode;
    public final CallbackDispatcher function;

    public FunctionAdapter(int mode, CallbackDispatcher function) {
        this.mode = mode;
        this.function = function;
    }

    @Override
    public Object mapValue(Object value) {
        return function.invoke(value);
    }
}
