// Stand-in for camera2's callback wrapper.
package camera2;

public class CallbackHolder {
    public Object target;
}
