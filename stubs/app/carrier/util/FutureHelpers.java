// Stand-in for androidx.concurrent's CallbackToFutureAdapter.getFuture.
package app.carrier.util;

import adapter.FutureResolver;
import adapter.ResultCompleter;
import adapters.AdapterFuture;

public final class FutureHelpers {
    public static AdapterFuture getFuture(FutureResolver resolver) {
        ResultCompleter completer = new ResultCompleter();
        try {
            // The value the resolver returns is dropped here, while the real adapter keeps it as
            // the future's debug tag.
            resolver.attachCompleter(completer);
        } catch (Exception e) {
            completer.setException(e);
        }
        return completer.future;
    }
}
