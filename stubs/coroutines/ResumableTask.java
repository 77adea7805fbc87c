// Stand-in for kotlinx.coroutines' CancellableContinuationImpl: suspends a coroutine until one result arrives.
package coroutines;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class ResumableTask {
    private final Continuation<Object> delegate;
    /** Run when the awaiting coroutine is cancelled; that needs kotlinx.coroutines' Job, not on the class path. */
    private Runnable cancelHandler;
    private boolean done;
    private boolean suspended;
    private Object value;
    private Throwable error;

    /**
     * resumeMode is ignored in this stub.
     */
    public ResumableTask(int resumeMode, Continuation<Object> delegate) {
        this.delegate = delegate;
    }

    public void onCancel(Runnable handler) {
        cancelHandler = handler;
    }

    /** Returns the result if it has arrived, else suspends: the delegate gets it later. */
    public synchronized Object awaitResult() throws Exception {
        if (!done) {
            suspended = true;
            return IntrinsicsKt.getCOROUTINE_SUSPENDED();
        }
        if (error != null) {
            throw error instanceof Exception ? (Exception) error : new Exception(error);
        }
        return value;
    }

    public void resume(Object value, Throwable error) {
        synchronized (this) {
            // A repeat resume is dropped here, while kotlinx.coroutines throws
            // IllegalStateException unless the coroutine was cancelled.
            if (done) {
                return;
            }
            done = true;
            this.value = value;
            this.error = error;
            if (!suspended) {
                return;
            }
        }
        delegate.resumeWith(error == null ? value : ResultKt.createFailure(error));
    }
}
