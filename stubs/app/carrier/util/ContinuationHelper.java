// Stand-in for Kotlin's intercepted(): hands on to the real kotlin-stdlib.
package app.carrier.util;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class ContinuationHelper {
    private ContinuationHelper() {
    }

    public static <T> Continuation<T> intercept(Continuation<? super T> continuation) {
        return IntrinsicsKt.intercepted(continuation);
    }
}
