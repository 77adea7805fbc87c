package callbacks;

import actions.ActivityAction;

/**
 * Function object; mode picks what it calls (6: the camera provider's set-up action).
 */
public final class CallbackDispatcher {
    public final int mode;
    public final Object target;

    public CallbackDispatcher(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    public Object invoke(Object value) {
        return ((ActivityAction) target).invoke(value);
    }
}
