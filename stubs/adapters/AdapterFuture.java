// Stand-in for the future of androidx.concurrent's CallbackToFutureAdapter.
package adapters;

import futures.ChainedFuture;

public class AdapterFuture extends ChainedFuture {
}
