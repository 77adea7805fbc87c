// Stand-in for OkHttp's Call.Factory as the decompiled API client names it.
package transport;

public interface ConnectionProvider extends okhttp3.Call.Factory {
}
