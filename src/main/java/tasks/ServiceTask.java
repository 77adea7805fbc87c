/*
 * Retries the preferred-data change for a service: each run bumps the shared retry counter and
 * repeats the request with the stored eSIM id.
 */
package tasks;

import android.telephony.TelephonyManager;

import app.carrier.util.PreferenceHelper;

import com.albebex.wireless.carrierapp.DishCarrierApp;
import com.albebex.wireless.carrierapp.service.SubscriptionService;

/**
 * A task posted for a service. Mode 25 counts one more retry and asks again for the stored eSIM
 * as preferred opportunistic data.
 */
public final class ServiceTask implements Runnable {
    public final int mode;
    public final Object target;

    public ServiceTask(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void run() {
        SubscriptionService service = (SubscriptionService) target;
        // The counter is a static on the application class, so retries from any service add to the
        // same total.
        DishCarrierApp.retryCount++;
        // With no stored eSIM id this reads Integer.MAX_VALUE and passes it on unchanged.
        int eSubId = PreferenceHelper.getInt(service.context, "esim_sub_id");
        service.updateDefaultDataSubscription(
                (TelephonyManager) service.context.getSystemService("phone"), eSubId, true);
    }
}
