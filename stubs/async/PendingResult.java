// Stand-in for the ListenableFuture that CameraX's async functions return.
package async;

import futures.ProviderFuture;

public interface PendingResult extends ProviderFuture {
}
