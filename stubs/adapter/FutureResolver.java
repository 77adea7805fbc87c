// Stand-in for androidx.concurrent's CallbackToFutureAdapter.Resolver.
package adapter;

public interface FutureResolver {
    Object attachCompleter(ResultCompleter completer) throws Exception;
}
