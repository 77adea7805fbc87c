// Stand-in for CameraX's AsyncFunction.
package futures;

import async.PendingResult;

public interface AsyncTransform {
    PendingResult apply(Object input) throws Exception;
}
