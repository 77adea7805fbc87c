/*
 * Logs service states as text at the app's current log level.
 */
package logging;

import android.telephony.ServiceState;

import com.albebex.wireless.carrierapp.DishCarrierApp;

/**
 * Writes each service state the monitor receives to the app's log.
 */
public abstract class ServiceStateLog {

    public static void record(ServiceState serviceState) {
        // The text comes from ServiceState.toString, the same form parseDataRegState reads.
        DishCarrierApp.log("Service state: " + serviceState);
    }
}
