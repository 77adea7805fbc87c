// Stand-in for Retrofit's suspend-and-throw: hands a failure to the continuation instead of throwing it.
package rest;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class CallErrors {
    private CallErrors() {
    }

    public static Object deferThrow(Exception e, Continuation<?> continuation) {
        IntrinsicsKt.intercepted(continuation).resumeWith(ResultKt.createFailure(e));
        return IntrinsicsKt.getCOROUTINE_SUSPENDED();
    }
}
