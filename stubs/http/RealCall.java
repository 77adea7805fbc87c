// Stand-in for OkHttp's RealCall.
package http;

public class RealCall {
    public final Request request = new Request();

    public static class Request {
        public boolean canceled;

        public boolean isCanceled() {
            return canceled;
        }
    }
}
