/*
 * Reacts to the Integer result of an asynchronous telephony call, picking its action from kind.
 * Kinds 0 and 1 double the app's retry backoff while it is below 64 and schedule another
 * service-state retry; kind 1 reaches the app through a NetworkSelectionConsumer. Any other kind
 * logs the result in a DSDSCarrierActivity and stores whether the result was zero.
 */
package carrier;

import app.carrier.util.PreferenceHelper;

import com.albebex.wireless.carrierapp.DishCarrierApp;
import com.albebex.wireless.carrierapp.R;
import com.albebex.wireless.carrierapp.dsds.DSDSCarrierActivity;

import java.util.function.Consumer;

public final class ActionConsumer implements Consumer {
    public final int kind;
    public final Object target;

    public ActionConsumer(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object obj) {
        Object target = this.target;
        int kind = this.kind;
        Integer num = (Integer) obj;
        // The target must have the type that the chosen case casts to, or the cast throws
        // ClassCastException.
        switch (kind) {
            case 0:
                DishCarrierApp dishCarrierApp = (DishCarrierApp) target;
                int backoff = dishCarrierApp.retryBackoff;
                // Values below 64 double, so 16 becomes 32 and then 64, after which the backoff
                // stays at 64; a backoff of 0 would stay 0.
                if (backoff < 64) {
                    dishCarrierApp.retryBackoff = backoff + backoff;
                }
                dishCarrierApp.scheduleServiceStateRetry();
                return;
            case 1:
                NetworkSelectionConsumer networkSelectionConsumer = (NetworkSelectionConsumer) target;
                DishCarrierApp consumerApp = networkSelectionConsumer.app;
                int consumerBackoff = consumerApp.retryBackoff;
                if (consumerBackoff < 64) {
                    consumerApp.retryBackoff = consumerBackoff + consumerBackoff;
                }
                consumerApp.scheduleServiceStateRetry();
                return;
            default:
                int flag = DSDSCarrierActivity.DEFAULT_FLAG;
                DSDSCarrierActivity activity = (DSDSCarrierActivity) target;
                activity.appendLog(activity.getString(R.string.nt_check_available_networks_done, new Object[]{num}));
                // A result of 0 stores true under "esim_made_dds", and any other result stores
                // false.
                PreferenceHelper.putBoolean(activity, "esim_made_dds", num.intValue() == 0);
                return;
        }
    }
}
