// Stand-in for CameraX's AsyncFunction that ignores its input and asks a supplier for the next future.
package adapters;

import async.PendingResult;
import futures.AsyncTransform;
import suppliers.FutureSupplier;

public final class SupplierFunction implements AsyncTransform {
    public final int mode;
    public final FutureSupplier supplier;

    public SupplierFunction(int mode, FutureSupplier supplier) {
        this.mode = mode;
        this.supplier = supplier;
    }

    @Override
    public PendingResult apply(Object input) {
        return supplier.get();
    }
}
