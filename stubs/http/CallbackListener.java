// Stand-in for OkHttp's Callback.
package http;

public interface CallbackListener {
    void onFailure(RealCall call, Throwable error);

    void onResponse(RealCall call, Response response);
}
