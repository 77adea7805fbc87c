// Stand-in for CameraX's Futures helpers (transform, transformAsync, immediate, propagate).
package futures;

import adapter.ResultCompleter;
import reactive.ValueMapper;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

public final class FutureUtils {
    public static ChainedFuture transform(ProviderFuture input, ValueMapper function, Executor executor) {
        return transformAsync(input, value -> immediate(function.mapValue(value)), executor);
    }

    public static ChainedFuture transformAsync(ProviderFuture input, AsyncTransform function, Executor executor) {
        // Cancelling output here leaves input and the inner future running; CameraX's
        // transformAsync cancels them too.
        ChainedFuture output = new ChainedFuture();
        input.addListener(() -> {
            try {
                ProviderFuture next = function.apply(input.get());
                next.addListener(() -> output.copyFrom(next), Runnable::run);
            } catch (ExecutionException e) {
                output.setException(e.getCause());
            } catch (Throwable e) {
                output.setException(e);
            }
        }, executor);
        return output;
    }

    public static ImmediateResult immediate(Object value) {
        return new ImmediateResult(0, value);
    }

    public static void propagate(boolean cancelSource, ProviderFuture source, ResultCompleter completer, Executor executor) {
        source.addListener(() -> {
            try {
                completer.set(source.get());
            } catch (ExecutionException e) {
                completer.setException(e.getCause());
            } catch (Throwable e) {
                completer.setException(e);
            }
        }, executor);
        if (cancelSource) {
            completer.addCancellationListener(() -> source.cancel(true), Runnable::run);
        }
    }
}
