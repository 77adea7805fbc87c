// Stand-in for OkHttp's Call.Factory.
package transport;

public interface ConnectionProvider extends okhttp3.Call.Factory {
}
