// Stand-in for CameraX's settable release future.
package adapter;

import futures.ChainedFuture;

public class SettableResult extends ChainedFuture {
}
