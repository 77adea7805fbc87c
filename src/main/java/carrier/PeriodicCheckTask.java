/*
 * A TimerTask that, when it fires, reports a timeout to the app and then cancels the app's timer,
 * in that order.
 */
package carrier;

import com.albebex.wireless.carrierapp.DishCarrierApp;

import java.util.TimerTask;

public final class PeriodicCheckTask extends TimerTask {
    public final DishCarrierApp app;

    public PeriodicCheckTask(DishCarrierApp dishCarrierApp) {
        this.app = dishCarrierApp;
    }

    @Override
    public final void run() {
        DishCarrierApp dishCarrierApp = this.app;
        DishCarrierApp.onTimeout(dishCarrierApp);
        DishCarrierApp.cancelTimer(dishCarrierApp);
    }
}
