// Stand-in for the Retrofit Callback that resumes a suspended call: kind 0 hands on the Response, 1 its body.
package rest;

import coroutines.ResumableTask;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public final class ResultCallback implements Callback<Object> {
    private final ResumableTask task;
    private final int kind;

    public ResultCallback(ResumableTask task, int kind) {
        this.task = task;
        this.kind = kind;
    }

    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        if (kind == 0) {
            task.resume(response, null);
        } else if (response.isSuccessful()) {
            // kind 1 passes a null body on, as Retrofit's awaitNullable does, whereas await throws
            // instead.
            task.resume(response.body(), null);
        } else {
            task.resume(null, new HttpException(response));
        }
    }

    @Override
    public void onFailure(Call<Object> call, Throwable t) {
        task.resume(null, t);
    }
}
