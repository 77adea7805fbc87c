/*
 * Logs failures of the logging-event request through the app's log.
 */
package callbacks;

import com.albebex.wireless.carrierapp.DishCarrierApp;

import functions.ValueConsumer;

/**
 * Shared callback without captured state; index picks the job. Index 13 takes a failed logging
 * event request.
 */
public final class IndexedAction implements ValueConsumer {
    public final int index;

    public IndexedAction(int index) {
        this.index = index;
    }

    @Override
    public void accept(Object value) {
        // The value must be a Throwable; only its message is logged, so the stack trace is lost,
        // and a null message prints as null.
        DishCarrierApp.log("LoggingEventRequest, failed: " + ((Throwable) value).getMessage());
    }
}
