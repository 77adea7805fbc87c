// Stand-in for the cancellation hook a suspended Retrofit call registers: cancels the call.
package rest;

import retrofit2.Call;

public final class CallCancellation implements Runnable {
    private final Call<?> call;

    /** kind tells which await registered the hook; both cancel the same way. */
    public CallCancellation(Call<?> call, int kind) {
        this.call = call;
    }

    @Override
    public void run() {
        call.cancel();
    }
}
