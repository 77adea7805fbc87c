/*
 * Asks TelephonyManager, through the API 29 call, to make one subscription the preferred
 * opportunistic data subscription, passing false for validation and handing on the executor and
 * result callback unchanged.
 */
package telephony;

import android.telephony.TelephonyManager;

import java.util.concurrent.Executor;
import java.util.function.Consumer;

/**
 * TelephonyManager calls that need API 29, kept apart so older levels never load them.
 */
public abstract class SubscriptionHelper {

    /** Asks for the subscription as preferred opportunistic data, without validation. */
    public static void setPreferredOpportunistic(TelephonyManager telephonyManager, int subscriptionId,
            Executor executor, Consumer<Integer> callback) {
        telephonyManager.setPreferredOpportunisticDataSubscription(subscriptionId, false, executor, callback);
    }
}
