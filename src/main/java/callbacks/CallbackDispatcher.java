/*
 * Serves as more than one callback: accept logs a logging-event response, and invoke hands a value
 * to the target's ActivityAction.
 */
package callbacks;

import actions.ActivityAction;

import com.albebex.wireless.carrierapp.DishCarrierApp;

import functions.ValueConsumer;

/**
 * Shared callback object; mode picks the job: 6 calls the camera provider's set-up action, 10
 * takes the API's answer to a logging event.
 */
public final class CallbackDispatcher implements ValueConsumer {
    public final int mode;
    public final Object target;

    public CallbackDispatcher(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void accept(Object value) {
        DishCarrierApp.log("LoggingEventRequest, response: " + value);
    }

    public Object invoke(Object value) {
        // target must be an ActivityAction here, else the cast throws ClassCastException; the
        // action's result is returned unchanged.
        return ((ActivityAction) target).invoke(value);
    }
}
