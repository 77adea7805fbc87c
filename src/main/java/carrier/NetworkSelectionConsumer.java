/*
 * Handles the Integer result of a network-selection request and always cancels the app's timer
 * first. On a result of 0 it reads the data registration state. It then re-reads the state until
 * it becomes 0 or four more reads have been made. If the final state is 1 or 2, it asks
 * TelephonyManager to update the available networks with an empty list, and ActionConsumer kind 1
 * handles that result by backing off and retrying. Any other final state continues setup.
 */
package carrier;

import android.os.Build;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import compat.Api33Impl;

import com.albebex.wireless.carrierapp.DishCarrierApp;

import java.util.ArrayList;
import java.util.Objects;
import java.util.function.Consumer;

public final class NetworkSelectionConsumer implements Consumer {
    public final DishCarrierApp app;
    public final TelephonyManager telephony;

    public NetworkSelectionConsumer(DishCarrierApp dishCarrierApp, TelephonyManager telephonyManager) {
        this.app = dishCarrierApp;
        this.telephony = telephonyManager;
    }

    @Override
    public final void accept(Object obj) {
        Integer num = (Integer) obj;
        DishCarrierApp dishCarrierApp = this.app;
        DishCarrierApp.cancelTimer(dishCarrierApp);
        // Any non-zero result ends the call here, with only the timer cancelled.
        if (num.intValue() == 0) {
            TelephonyManager telephonyManager = this.telephony;
            ServiceState serviceState = Build.VERSION.SDK_INT >= 33 ? Api33Impl.getServiceState(telephonyManager) : telephonyManager.getServiceState();
            Objects.toString(serviceState);
            int dataRegState = DishCarrierApp.parseDataRegState(serviceState.toString());
            int attempt = 0;
            // re-check the service state once a minute, at most four times
            while (attempt < 4 && dataRegState != 0) {
                try {
                    // The sleep blocks whichever thread delivers this callback, for up to four
                    // minutes in total. An interrupted sleep is logged and still counts as an
                    // attempt.
                    Thread.sleep(60000);
                } catch (Exception e) {
                    DishCarrierApp.log("Thread error: " + e.getMessage());
                }
                ServiceState current = Build.VERSION.SDK_INT >= 33 ? Api33Impl.getServiceState(telephonyManager) : telephonyManager.getServiceState();
                dataRegState = DishCarrierApp.parseDataRegState(current.toString());
                current.toString();
                attempt++;
            }
            // A state of 0, or any value other than 1 or 2, continues setup. Only 1 and 2 take the
            // retry path.
            if (dataRegState != 1 && dataRegState != 2) {
                dishCarrierApp.continueSetup();
            } else {
                // The result reaches ActionConsumer kind 1 on the main executor, which doubles the
                // backoff and schedules another retry.
                telephonyManager.updateAvailableNetworks(new ArrayList(), dishCarrierApp.getMainExecutor(), new ActionConsumer(1, this));
            }
        }
    }
}
