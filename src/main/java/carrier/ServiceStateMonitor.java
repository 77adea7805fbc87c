/*
 * Listens for service-state changes and reads the data registration digit out of the state's text
 * form. It records each state in ServiceStateLog, then sends the app event 161 for states 1 and 2
 * and event 160 for state 0. Any other value sends nothing.
 */
package carrier;

import android.content.Context;
import android.telephony.ServiceState;
import android.telephony.TelephonyCallback;

import com.albebex.wireless.carrierapp.DishCarrierApp;

import logging.ServiceStateLog;

import java.util.Objects;

public final class ServiceStateMonitor extends TelephonyCallback implements TelephonyCallback.ServiceStateListener {
    public final Context context;

    public ServiceStateMonitor(Context context) {
        this.context = context;
    }

    @Override
    public final void onServiceStateChanged(ServiceState serviceState) {
        Context context = this.context;
        Objects.toString(serviceState);
        String description = serviceState.toString();
        int dataRegState;
        try {
            // the digit following "mDataRegState=" is the data registration state
            dataRegState = Character.getNumericValue(description.charAt(description.indexOf("mDataRegState") + 14));
        } catch (Exception e) {
            DishCarrierApp.log("Service State parse error: " + e.getMessage());
            // A failed parse counts as state 1, so it still sends event 161.
            dataRegState = 1;
        }
        ServiceStateLog.record(serviceState);
        if (dataRegState != 1 && dataRegState != 2) {
            if (dataRegState == 0) {
                ((DishCarrierApp) context.getApplicationContext()).sendEvent(160, null, null);
                return;
            }
            return;
        }
        ((DishCarrierApp) context.getApplicationContext()).sendEvent(161, null, null);
    }
}
