// Stand-in for a pending WorkManager request with its future.
package futures;

public class PendingRequest {
    public ProviderFuture future;
}
