// Stand-in for OkHttp's call holder.
package common;

public class CallHolder {
    public Object call;
}
